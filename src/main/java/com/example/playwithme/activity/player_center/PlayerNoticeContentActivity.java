/*
 * Displays one system notice whose title, date and body come in as intent string extras. initView
 * binds the three text views, bolds the title and wires the back button, then getData copies the
 * extras into those views.
 */
package com.example.playwithme.activity.player_center;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.playwithme.R;
import com.example.playwithme.activity.MyApplication;
import com.example.playwithme.modle.NoticeList;

/**
 * 
 *         [陪玩方]系统公告界面
 * 
 */
public class PlayerNoticeContentActivity extends Activity {
	public static PlayerNoticeContentActivity instance;
	private TextView mTitle, mDate, mNoticeContent;
	private NoticeList data;
	private String content, title, creatTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player_notice);
		MyApplication.getInstance().addActivity(this);
		// initView must run before getData, which writes into the views it finds.
		initView();
		getData();
		instance = this;
	}

	/**
	 * 设置控件
	 */
	@SuppressWarnings("deprecation")
	private void initView() {
		mTitle = (TextView) findViewById(R.id.title);
		// Fake bold draws the title text thicker through the paint, whatever typeface the layout
		// gives it.
		mTitle.getPaint().setFakeBoldText(true); // 加粗
		mDate = (TextView) findViewById(R.id.date);
		mNoticeContent = (TextView) findViewById(R.id.notice_content);
		TextView title_center_text = ((TextView) this
				.findViewById(R.id.title_center_text));
		title_center_text.setText("系统公告");
		this.findViewById(R.id.layout_back).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View arg0) {
						PlayerNoticeContentActivity.this.finish();
						PlayerNoticeContentActivity.this.overridePendingTransition(
								R.anim.left_in, R.anim.right_out);
					}
				});
	}

	/**
	 * 获取页面数据
	 */
	private void getData() {
		// Reads the "title", "date" and "content" extras; a missing one reaches setText as null,
		// which shows as empty text.
		title = getIntent().getStringExtra("title");
		creatTime = getIntent().getStringExtra("date");
		content = getIntent().getStringExtra("content");
		mTitle.setText(title);
		mDate.setText(creatTime);
		mNoticeContent.setText(content);
	}
}
