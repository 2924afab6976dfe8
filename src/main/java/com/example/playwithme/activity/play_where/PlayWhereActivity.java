/*
 * Builds a circular menu from the list of business types passed in the launching intent under the
 * key "list", one item per type, with the type's image URL as its icon and its name as its title.
 * Tapping an item opens PlayWhereSelectActivity with that type's id as a string and its name.
 * onCreate reads the list and, only when it is non-empty, fills the title and image arrays, calls
 * circle and dismisses the dialog. Menu positions index straight into businessType, so the list
 * and the two arrays must keep the same order.
 */
package com.example.playwithme.activity.play_where;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.example.playwithme.R;
import com.example.playwithme.activity.MyApplication;
import com.example.playwithme.base.Base2Activity;
import com.example.playwithme.modle.BusinessTypeList;
import com.example.playwithme.ui.CircleMenuLayout;
import com.example.playwithme.utils.ImageLoadUtil;

import java.util.ArrayList;

// 玩什么--到哪(地点) -- 公共
public class PlayWhereActivity extends Base2Activity  {
	private Handler mHandler;
	private CircleMenuLayout mCircleMenuLayout;
	private ImageView back_player;
	/**
	 * Parallel to mItemTitles and businessType: index i holds the image URL of businessType
	 * element i.
	 */
	private String[] mItemImgs;
	private String[] mItemTitles;
	private ArrayList<BusinessTypeList> businessType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_where);
		MyApplication.getInstance().addActivity(this);
		back_player = (ImageView) findViewById(R.id.back_player);
		back_player.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});

		ImageLoadUtil.init_imageLoader(this);// 图片下载工具初始化;
		businessType = new ArrayList<BusinessTypeList>(); 
		// The extras must hold a serialized ArrayList of BusinessTypeList under the key "list".
		businessType = (ArrayList<BusinessTypeList>) getIntent().getExtras().getSerializable("list");
		// With an empty list the arrays stay null, circle is not called and dismissDialog is not
		// called here.
		if(businessType.size()>0){
			mItemImgs= new String[businessType.size()];
			mItemTitles= new String[businessType.size()];
			// Example: two types give two-element arrays, with titles [name0, name1] and images
			// [url0, url1] in list order.
			for (int i = 0; i < businessType.size(); i++) {
				mItemTitles[i] = businessType.get(i).name; 					//名称数组
				mItemImgs[i] =businessType.get(i).getImageUrl(); //为图片数组
			}
			circle(mItemImgs,mItemTitles);
			dismissDialog();//关闭dialog;
		}

		MyApplication.getInstance().addActivity(this);
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
	}
	
	//圆圈变换 
	private void circle(final String[] mItemImgs2, final String[] mItemTitles2) {
		mCircleMenuLayout = (CircleMenuLayout) findViewById(R.id.id_menulayout);
		// Passes the fields mItemImgs and mItemTitles, which onCreate filled just before calling
		// circle.
		mCircleMenuLayout.setMenuItemIconsAndTexts(mItemImgs,mItemTitles, 1);
		mCircleMenuLayout.setOnMenuItemClickListener(new CircleMenuLayout.OnMenuItemClickListener() {
					public void itemClick(View view, int pos) {

						// pos indexes businessType directly, which holds because the menu items
						// were built from this list in the same order.
						BusinessTypeList typeItem = businessType.get(pos);
						Intent intent_select = new Intent(PlayWhereActivity.this, PlayWhereSelectActivity.class);
						// The numeric id is turned into a String by concatenation, so the
						// receiving screen must read typeId as a String extra.
						intent_select.putExtra("typeId", typeItem.id+"");
						intent_select.putExtra("typeName", typeItem.name);
						baseStartActivity(intent_select, PlayWhereActivity.this);

	
					}

					public void itemCenterClick(View view) {

					}
				});

	}

	/**
	 * Starts the intent, then sets the right-in/left-out animation on context, the reverse of the
	 * back button's slide.
	 */
	public void baseStartActivity(Intent intent, Activity context) {
		startActivity(intent);
		context.overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}

	/**
	 * The Base2Activity hooks are left empty; all setup is done in onCreate.
	 */
	@Override
	protected void initData() {

	}

	@Override
	protected void initUI() {

	}

	@Override
	protected void findViewById() {

	}

	@Override
	protected void setListener() {

	}

}
