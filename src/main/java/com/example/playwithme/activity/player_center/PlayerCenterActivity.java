/*
 * Shows the player centre as a circular menu of seven icons; each icon opens a different screen
 * with a right-in, left-out transition through baseStartActivity. Two icons have badge variants.
 * setCircle switches one on unread messages, and setCircleAppoint switches the other on a
 * pending-appointment flag. Both run once in onCreate and again when the matching message code
 * reaches getMsgHander. The static instance field and the public handler expose the live screen so
 * those refresh messages can be posted to it.
 */
package com.example.playwithme.activity.player_center;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.example.playwithme.R;
import com.example.playwithme.activity.MyApplication;
import com.example.playwithme.config.Constants;
import com.example.playwithme.personal.PersonalActivity;
import com.example.playwithme.player_centrality.FeedBackActivity;
import com.example.playwithme.session.db.DBUtils;
import com.example.playwithme.ui.CircleMenuLayout;
import com.example.playwithme.utils.PreferencesUtils;

public class PlayerCenterActivity extends Activity {
	private CircleMenuLayout mCircleMenuLayout;
	private ImageView back_player;
	private int[] mItemImgs = { 
			R.drawable.c_grzl,  R.drawable.c_wdyy, R.drawable.c_wljl,
			R.drawable.c_wdsl,R.drawable.c_wdxx,R.drawable.c_wdsz,R.drawable.c_yjfk };
	private int[] mItemImgs1 = { 
			R.drawable.c_grzl,  R.drawable.c_wdyy, R.drawable.c_wljl,
			R.drawable.c_wdsl,R.drawable.c_wdxx_1,R.drawable.c_wdsz,R.drawable.c_yjfk };
	public Handler getMsgHander;
	public static PlayerCenterActivity instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player_center);
		// instance is set on each creation and is not cleared in this class, so it refers to the
		// most recently created screen.
		instance = this;
		MyApplication.getInstance().addActivity(this);
		back_player = (ImageView)findViewById(R.id.back_player);
		back_player.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				PlayerCenterActivity.this.overridePendingTransition(
						R.anim.left_in, R.anim.right_out);
			}
		});

		mCircleMenuLayout = (CircleMenuLayout) findViewById(R.id.id_menulayout);
		// The menu starts with the plain icon set; the two calls below then swap in badge icons
		// where needed.
		mCircleMenuLayout.setMenuItemIconsAndTexts(mItemImgs, null, 0);
		setCircle();
		setCircleAppoint();
		mCircleMenuLayout.setOnMenuItemClickListener(new CircleMenuLayout.OnMenuItemClickListener() {
			@Override
			public void itemClick(View view, int pos) {
				switch (pos) {
				case 0:
					// 我的资料页面跳转
					Intent intent = new Intent(PlayerCenterActivity.this, 
							PersonalActivity.class);
					baseStartActivity(intent, PlayerCenterActivity.this);
					break;
				case 1:
					// 我的预约页面跳转
					baseStartActivity(new Intent(PlayerCenterActivity.this,
							PlayerAppointmentActivity.class),
							PlayerCenterActivity.this);
					// Clearing play_appoint after opening appointments makes the next
					// setCircleAppoint show the plain icon.
					PreferencesUtils.putIntToSPMap(PlayerCenterActivity.this, "play_appoint", 0);
					break;
				case 2:
					// 玩乐记录页面跳转
					baseStartActivity(new Intent(PlayerCenterActivity.this,
							PlayRecordActivity.class), PlayerCenterActivity.this);
					break;
				case 3:
					// 我的私聊页面跳转
					baseStartActivity(new Intent(PlayerCenterActivity.this,
							PlayerMyOrder.class), PlayerCenterActivity.this);
					break;
				case 4:
					// 消息通知页面跳转
					baseStartActivity(new Intent(PlayerCenterActivity.this,
							PlayerMessageActivity.class), PlayerCenterActivity.this);
					break;
				case 5:
					// 系统设置页面跳转
					baseStartActivity(new Intent(PlayerCenterActivity.this,
							PlayerSettingActivity.class), PlayerCenterActivity.this);
					break;
				case 6:
					// 意见反馈页面跳转
					baseStartActivity(new Intent(PlayerCenterActivity.this,FeedBackActivity.class),
							PlayerCenterActivity.this);
					break;
				}
			}

			@Override
			public void itemCenterClick(View view) {
			}
		});
		// Other components post GET_MESSAGE to refresh the message badge and PLAY_APPOINT to
		// refresh the appointment badge; other codes are ignored.
		getMsgHander = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case Constants.MessageWhat.GET_MESSAGE:
					setCircle();
					break;
				case Constants.MessageWhat.PLAY_APPOINT:
					setCircleAppoint();
					break;
				}
			}
		};
	}

	/**
	 * 设置圆圈图片
	 */
	public void setCircle() {
		// The unread total is the database count for the uid preference plus the note_num
		// preference; 2 + 0 = 2 selects the badge icon, and only a total of 0 selects the plain
		// one.
		int num = DBUtils.get_allNum(this, PreferencesUtils.getValueFromSPMap(
				this, "uid"));
		int note_num = PreferencesUtils.getIntFromSPMap(this, "note_num");
		int total = num + note_num;
		if (total != 0) {
			mCircleMenuLayout.setView(5, R.drawable.c_wdxx_1);
		} else {
			mCircleMenuLayout.setView(5, R.drawable.c_wdxx);
		}
	}
	/**
	 * 设置圆圈图片
	 */
	public void setCircleAppoint() {
		int flag = PreferencesUtils.getIntFromSPMap(this,
				"play_appoint");
		// Any non-zero flag, not just 1, shows the badge icon.
		if (flag == 0) {
			mCircleMenuLayout.setView(2, R.drawable.c_wdyy);
		} else {
			mCircleMenuLayout.setView(2, R.drawable.c_wdyy_1);
		}
	}
	/**
	 * 跳转页面通用方法，添加切换动画
	 */
	public void baseStartActivity(Intent intent, Activity context) {
		// The new screen is started from this activity, while the transition is applied to the
		// given context; every call here passes this screen.
		this.startActivity(intent);
		context.overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}
}
