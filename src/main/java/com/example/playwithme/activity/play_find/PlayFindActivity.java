/*
 * Shows a circular menu of business types handed in by the caller, and opens a selection screen
 * for the tapped type. onCreate reads the serialized list from the intent extras and copies each
 * entry's name and image URL into two parallel arrays in list order. It passes those arrays to
 * circle, which fills the menu and wires its click listener. Because the menu is built from the
 * list in order, a tapped position indexes straight back into empTypeList.
 */
package com.example.playwithme.activity.play_find;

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

/**
 * Function:完美动态 
 */
public class PlayFindActivity extends Base2Activity {

	private CircleMenuLayout mCircleMenuLayout;

	private String[] mItemTitles;

	private String[] mItemImgs;
	
	private Handler mHandler;
	private ImageView back_player;
	private ArrayList<BusinessTypeList> empTypeList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_find);
		MyApplication.getInstance().addActivity(this);
		ImageLoadUtil.init_imageLoader(this);		
		mHandler = new Handler();
		back_player=(ImageView)findViewById(R.id.back_player);
		// The back arrow closes the screen with the left-in/right-out slide, the reverse of the
		// transition used when opening the next screen.
		back_player.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PlayFindActivity.this.finish();
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});
		showDialog();
		empTypeList = new ArrayList<BusinessTypeList>();
		// The caller must supply a serialized ArrayList of BusinessTypeList under the key "list",
		// because getExtras and size are called on it directly.
		empTypeList=(ArrayList<BusinessTypeList>) getIntent().getExtras().getSerializable("list");
		// With an empty list no menu is built; the dialog opened above is closed either way.
		if(empTypeList.size()>0){
			mItemImgs = new String[empTypeList.size()];
			mItemTitles = new String[empTypeList.size()];
			for(int i=0;i<empTypeList.size();i++){
				mItemTitles[i]=empTypeList.get(i).name;
				mItemImgs[i]=empTypeList.get(i).getImageUrl();
			}
			circle(mItemImgs, mItemTitles);
		}
		dismissDialog();

	}

	@Override
	protected void findViewById() {
		
	}

	@Override
	protected void initUI() {

	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void initData() {

	}
	private void circle(String[] imgs,String[] titles){
		mCircleMenuLayout = (CircleMenuLayout) findViewById(R.id.id_menulayout);
		mCircleMenuLayout.setMenuItemIconsAndTexts(imgs, titles, 1);

		mCircleMenuLayout.setOnMenuItemClickListener(new CircleMenuLayout.OnMenuItemClickListener() {

			@Override
			public void itemClick(View view, int pos) {
				// pos is used as an index into empTypeList, which lines up because both menu
				// arrays were filled in list order; the id is turned into a string by
				// concatenation before it is put in the extras.
				BusinessTypeList empTypeItem=empTypeList.get(pos);
				Intent intent_select = new Intent(PlayFindActivity.this,PlayFindSelectActivity.class);
				intent_select.putExtra("typeId", ""+empTypeItem.id);
				intent_select.putExtra("typeName", empTypeItem.name);
				baseStartActivity(intent_select,PlayFindActivity.this);
			}

			@Override
			public void itemCenterClick(View view) {
			}
		});
	
	}
	/**
	 * Starts the intent from this activity but applies the right-in/left-out transition on the
	 * given activity, which in circle is this same screen.
	 */
	public  void baseStartActivity(Intent intent,Activity context) {
		this.startActivity(intent);
		context.overridePendingTransition(R.anim.right_in, R.anim.left_out);   
	}
}
