/*
 * Message screen with two pages in a ViewPager, the chat session list at position 0 and system
 * notices at position 1, plus a switch icon for moving between them. The flag onChatPage is
 * shared: the page listener and the adapter's getItem write it and redraw the icon through
 * setSwitchUI, while the click handler only reads it. onCreateView runs initData, findViewById,
 * initUI and setListener in that order, because initUI and setListener use the views found in
 * between.
 */
package com.example.playwithme.news;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.playwithme.MainActivity;
import com.example.playwithme.R;
import com.example.playwithme.base.BaseFragment;
import com.example.playwithme.session.SessionListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息界面
 *
 */
public class NewsFragment  extends BaseFragment implements View.OnClickListener{
	private View view;
	private ViewPager mViewPager;
	private ImageView iv_switch;
	private List<Fragment> mpagerItem;
	private MyAdapter mAdapter;
	private NewsSystemFragment mNewsSystemFragment;//通知
	private SessionListFragment mSessionListFragment;//聊天
	/**
	 * Set from the position in getItem, but in onPageSelected it is flipped instead of being read
	 * from the position.
	 */
	private boolean onChatPage;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_news, null);
		initData();
		findViewById(view);
		initUI();
		setListener();
		// Page 0 is set before onChatPage is forced to true, so the flip from onPageSelected is
		// overwritten here.
		mViewPager.setCurrentItem(0);
		onChatPage=true;
		return view;
	}
	@Override
	protected void initData() {
	}
	@Override
	protected void findViewById(View view) {
		view.findViewById(R.id.but_left_menu).setOnClickListener(this);
		mViewPager=(ViewPager) view.findViewById(R.id.view_pager);
		iv_switch=(ImageView) view.findViewById(R.id.iv_switch);
	}
	@Override
	protected void initUI() {
		mpagerItem=new  ArrayList<Fragment>();
		mNewsSystemFragment =new NewsSystemFragment();
		mSessionListFragment=new SessionListFragment();
		// Insertion order fixes the positions: index 0 is the session list and index 1 the
		// notices, which getItem and the switch click rely on.
		mpagerItem.add(mSessionListFragment);
		mpagerItem.add(mNewsSystemFragment);
		mAdapter=new MyAdapter(getFragmentManager());
		mViewPager.setAdapter(mAdapter);
		
		// onChatPage still holds its field value, false on first creation, until onCreateView sets
		// it afterwards.
		setSwitchUI(onChatPage);
	}
	
	/**
	 * The icon shows the other page: the notices image while on chat, the chat image otherwise.
	 */
	private void setSwitchUI(boolean onChatPage) {
		if(onChatPage){
			iv_switch.setImageResource(R.drawable.news_system);
		}else{
			iv_switch.setImageResource(R.drawable.news_chat);
		}
	}
	
	@Override
	protected void setListener() {
		iv_switch.setOnClickListener(this);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
					// Flips instead of using position: moving from chat (true) to notices gives
					// false, and moving back gives true again.
					onChatPage=!onChatPage;
					setSwitchUI(onChatPage);
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.but_left_menu:
			MainActivity.instance.showLeftMenu();
			break;
		case R.id.iv_switch:
			// The click reads onChatPage, so when it is true it asks for page 0; the icon is updated only
			// by the resulting page change.
			if(onChatPage){
				mViewPager.setCurrentItem(0);
			}else{
				mViewPager.setCurrentItem(1);
			}
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Serves the two prebuilt fragments; getCount reads mpagerItem, so that list must exist before
	 * the pager queries the adapter.
	 */
	public class MyAdapter extends FragmentStatePagerAdapter {
		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return mpagerItem.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Besides returning the fragment, this sets onChatPage and the icon from the position;
			// ViewPager may create the neighbouring page in advance, so this can run for a page
			// that is not on screen.
			Fragment fragment;
			if(position==0){
				 fragment = mpagerItem.get(0);
				onChatPage=true;
				setSwitchUI(onChatPage);
			}else{
				fragment = mpagerItem.get(1); // 页卡2
				onChatPage=false;
				setSwitchUI(onChatPage);
			}
			return fragment;
		}
	}
}
