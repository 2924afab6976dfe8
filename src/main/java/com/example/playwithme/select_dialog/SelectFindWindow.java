/*
 * A full-screen popup that inflates a selection layout with seven option TextViews plus OK and
 * cancel. All nine share one listener passed in by the caller, which tells them apart by view id.
 * The window is focusable and drawn over a translucent background. A touch listener on the root
 * view closes the window when a finger lifts above the panel with id play_find_select.
 */
package com.example.playwithme.select_dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.playwithme.R;

public class SelectFindWindow extends PopupWindow {

	private TextView mTvSelect1;
	private TextView mTvSelect2;
	private TextView mTvSelect3;
	private TextView mTvSelect4;
	private TextView mTvSelect5;
	private TextView mTvSelect6;
	private TextView mTvSelect7;
	private TextView mSelectOk;
	private TextView mSelectCencel;
	private View mMenuView;

	/**
	 * Suppresses the deprecation warning for LayoutParams.FILL_PARENT, which is used for the size
	 * below.
	 */
	@SuppressWarnings("deprecation")
	public SelectFindWindow(Activity context, View.OnClickListener itemsOnClick) {
		super();
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with a null root, so the layout's own root params are not applied; the width
		// and height are set explicitly afterwards.
		mMenuView = inflater.inflate(R.layout.activity_play_find_map_dialog,
				null);
		mTvSelect1 = (TextView) mMenuView.findViewById(R.id.tv_select_1);
		mTvSelect2 = (TextView) mMenuView.findViewById(R.id.tv_select_2);
		mTvSelect3 = (TextView) mMenuView.findViewById(R.id.tv_select_3);
		mTvSelect4 = (TextView) mMenuView.findViewById(R.id.tv_select_4);
		mTvSelect5 = (TextView) mMenuView.findViewById(R.id.tv_select_5);
		mTvSelect6 = (TextView) mMenuView.findViewById(R.id.tv_select_6);
		mTvSelect7 = (TextView) mMenuView.findViewById(R.id.tv_select_7);
		mSelectOk = (TextView) mMenuView.findViewById(R.id.select_ok);
		mSelectCencel= (TextView) mMenuView.findViewById(R.id.select_cencel);
		
		mTvSelect1.setOnClickListener(itemsOnClick);
		mTvSelect2.setOnClickListener(itemsOnClick);
		mTvSelect3.setOnClickListener(itemsOnClick);
		mTvSelect4.setOnClickListener(itemsOnClick);
		mTvSelect5.setOnClickListener(itemsOnClick);
		mTvSelect6.setOnClickListener(itemsOnClick);
		mTvSelect7.setOnClickListener(itemsOnClick);
		mSelectOk.setOnClickListener(itemsOnClick);
		mSelectCencel.setOnClickListener(itemsOnClick);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽和高
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.FILL_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// The panel's top is read on each touch, so it uses the position after layout
				// rather than a value captured before measuring.
				int panelTop = mMenuView.findViewById(R.id.play_find_select).getTop();
				int y = (int) event.getY();
				// Dismisses only on finger lift, and only when the lift is above the panel's top
				// edge. Touches on or below that edge leave the window open.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < panelTop) {
						dismiss();
					}
				}
				// Returning true consumes every touch on the root, including ACTION_DOWN, which is
				// what lets the later ACTION_UP reach this listener.
				return true;
			}
		});
	}
}
