/*
 * Shows a circular menu of three fixed drawable icons with no titles and opens one of three
 * screens depending on the tapped position, while the back image closes this screen. onCreate does
 * all the setup: it registers the activity with MyApplication, wires the back button, initialises
 * the image loader, then fills the circle menu and attaches its click listener. Each forward
 * navigation goes through baseStartActivity, so opening a screen slides right-in/left-out, the
 * reverse of the left-in/right-out slide used when going back.
 */
package com.example.playwithme.activity.play_together;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.example.playwithme.R;
import com.example.playwithme.activity.MyApplication;
import com.example.playwithme.base.Base2Activity;
import com.example.playwithme.play_what.favour_activity.FavourActivity;
import com.example.playwithme.play_what.play_group.msquirrel.ui.GroupActivity;
import com.example.playwithme.play_what.star_all.StarAllListActivity;
import com.example.playwithme.ui.CircleMenuLayout;
import com.example.playwithme.utils.ImageLoadUtil;

// 玩什么--参加() -- 公共
public class PlayTogetherActivity extends Base2Activity {

	/**
	 * Icon order fixes the click positions: index 0 opens the star list, 1 the favour screen and 2
	 * the group screen.
	 */
	private int[] mItemImgs = new int[] { R.drawable.mxh,  R.drawable.wlc, R.drawable.wlq };

	private CircleMenuLayout mCircleMenuLayout;
	private ImageView back_player;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_play_together);
		MyApplication.getInstance().addActivity(this);
		back_player = (ImageView) findViewById(R.id.back_player);
		back_player.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				// Called right after finish() so the closing slide runs left-in/right-out,
				// mirroring the slide used when screens are opened from here.
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});

		ImageLoadUtil.init_imageLoader(this);// 图片下载工具初始化;


		mCircleMenuLayout = (CircleMenuLayout) findViewById(R.id.id_menulayout);
		// Titles are passed as null, so the menu gets only the three icons.
		mCircleMenuLayout.setMenuItemIconsAndTexts(mItemImgs,null, 0);

		mCircleMenuLayout.setOnMenuItemClickListener(new CircleMenuLayout.OnMenuItemClickListener() {
			public void itemClick(View view, int pos) {
				// pos follows the order of mItemImgs; a position outside 0 to 2 matches no case
				// and does nothing.
				switch (pos) {
				case 0://星级
					Intent intent = new Intent(PlayTogetherActivity.this, StarAllListActivity.class);// 玩什么--详细()-亿万星玩家
					baseStartActivity(intent, PlayTogetherActivity.this);
					break;
				case 1://喜好
					Intent intent2 = new Intent(PlayTogetherActivity.this, FavourActivity.class);// 玩什么--详细()-有趣的灵魂
					baseStartActivity(intent2, PlayTogetherActivity.this);
					break;
				case 2://群组
					Intent intent3 = new Intent(PlayTogetherActivity.this, GroupActivity.class);// 玩什么--详细()-玩群组
					baseStartActivity(intent3, PlayTogetherActivity.this);
					break;
				
				}
			}

			// Taps on the centre of the menu are ignored.
			public void itemCenterClick(View view) {
			}
		});
		
		

	}

	/**
	 * Starts the intent, then sets the enter and exit animation on context; both callers pass this
	 * activity itself.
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
