/*
 * Builds the screen with three entry rows, each opening its own activity, plus a left-menu button.
 * onCreateView inflates the layout and runs the base class's hooks in a fixed order. Of those
 * hooks only findViewById does any work: it sets the title and registers this fragment as the
 * click listener, so every tap is routed through onClick.
 */
package com.example.playwithme.play_what;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.playwithme.MainActivity;
import com.example.playwithme.R;
import com.example.playwithme.base.BaseFragment;
import com.example.playwithme.play_what.favour_activity.FavourActivity;
import com.example.playwithme.play_what.play_group.msquirrel.ui.GroupActivity;
import com.example.playwithme.play_what.star_all.StarAllListActivity;
import com.example.playwithme.ui.CircleMenuLayout;

public class PlayWhatFragment extends BaseFragment implements View.OnClickListener{

	private View view;//场景布置
	private CircleMenuLayout mCircleMenuLayout; 
	private ImageView image;
	private View ll_main;
	/**
	 * Paired by index with mItemImgs, so both arrays must keep the same length and order.
	 */
	private String[] mItemTexts = new String[] { "活动场", "自拍秀", "明星汇" };  
    private int[] mItemImgs = new int[] { R.drawable.pree_play_place,//活动场
            R.drawable.pree_show_self,//自拍秀
            R.drawable.star_all,};//明星汇

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the root's layout attributes are not resolved against the
		// container.
		view = inflater.inflate(R.layout.fragment_play_what, null);
		// The hooks run data, views, UI and then listeners, so findViewById fills image and
		// ll_main before anything later could use them.
		this.initData();
		this.findViewById(view);
		this.initUI();
		this.setListener();
		return view;
	}


	@Override
	protected void initData() {
	}

	@Override
	protected void findViewById(View view) {
		((TextView)view.findViewById(R.id.centen_titile)).setText(getResources().getString(R.string.play_what));
		// Every clickable view here reports to this fragment's onClick, which tells them apart by
		// id.
		view.findViewById(R.id.but_left_menu).setOnClickListener(this);
		
		view.findViewById(R.id.ll_play_place).setOnClickListener(this);
		view.findViewById(R.id.ll_show_self).setOnClickListener(this);
		view.findViewById(R.id.ll_star_all).setOnClickListener(this);
		image = (ImageView) view.findViewById(R.id.main_bg);
		ll_main = view.findViewById(R.id.ll_main);
		
	}

	@Override
	protected void initUI() {
	}

	@Override
	protected void setListener() {
		
	}
	

	@Override
	public void onClick(View v) {
		// The three entry rows open their screens; the left menu button opens the menu.
		switch (v.getId()) {
		case R.id.but_left_menu:
			// Reaches the menu through the static MainActivity.instance rather than through
			// getActivity().
			MainActivity.instance.showLeftMenu();
			break;
		case R.id.ll_play_place:
			Intent intent = new Intent(getActivity(), FavourActivity.class);
			// Each screen is opened through the base class's baseStartActivity with the hosting
			// activity, not startActivity directly.
			this.baseStartActivity(intent, getActivity());
			break;
		case R.id.ll_show_self:
			Intent intent1 = new Intent(getActivity(), GroupActivity.class);
			this.baseStartActivity(intent1, getActivity());
			break;
		case R.id.ll_star_all:
			Intent intent2 = new Intent(getActivity(), StarAllListActivity.class);
			this.baseStartActivity(intent2, getActivity());
			break;
		}
	}

}
