/*
 * Hosts the app's main screen: a sliding left menu behind a content area that shows one fragment
 * at a time. onCreate builds the menu fragment first, then puts the Who fragment in the content
 * area, starts the location and push services, and runs an update check. The static instance lets
 * the menu fragment call changeRightView and hideLeftMenu. The back key is taken over for a
 * press-twice-to-quit exit, and a loading dialog can be shown and dismissed on request.
 */
package com.example.playwithme;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.Toast;

import com.example.playwithme.config.AppManager;
import com.example.playwithme.news.NewsFragment;
import com.example.playwithme.play_what.PlayWhatFragment;
import com.example.playwithme.play_who.PlayWhoFragment;
import com.example.playwithme.utils.ImageLoadUtil;
import com.example.playwithme.utils.LoadingDialog;
import com.example.playwithme.utils.LocationService;
import com.example.playwithme.utils.mqtt.MyMqttSet;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.umeng.update.UmengUpdateAgent;

public class MainActivity extends SlidingFragmentActivity {
	protected Fragment leftFrag;
	private PlayWhoFragment m_fragment_who;
	private PlayWhatFragment m_fragment_what;
	private NewsFragment m_fragment_news;
	public FragmentTransaction transaction = null;
	private long exitTime;
	private SlidingMenu leftRightSlidingMenu;
	/**
	 * Set as the last step of onCreate; callers that read it earlier get null.
	 */
	public static MainActivity instance = null;
	private LoadingDialog waittingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// initSlidingMenu must run before init_data, because init_data casts and calls leftFrag,
		// which is created there; reversing the order would dereference null.
		initSlidingMenu();

		init_data();
		start_service();
		UmengUpdateAgent.update(getApplication());
		 instance=this;
	}

	private void start_service() {
		Intent service = new Intent(this, LocationService.class);
		startService(service);
		// Stopping before starting makes each activity creation restart the push service rather
		// than stack a second start.
		MyMqttSet.stop_PushService(this);
		MyMqttSet.start_PushService(this);
	}

	private void init_data() {
		ImageLoadUtil.init_imageLoader(this);
		m_fragment_who = new PlayWhoFragment();
		((LeftSlidingMenuFragment) leftFrag).showindex();
		// The content fragment is only placed when the layout has the container view.
		if (findViewById(R.id.container_fragment) != null) {


			transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.container_fragment, m_fragment_who);
			transaction.addToBackStack(null);
			transaction.commit();
		}
	}

	private void initSlidingMenu() {
		setBehindContentView(R.layout.left_menu_layout);
		FragmentTransaction leftFragementTransaction = getSupportFragmentManager()
				.beginTransaction();
		leftFrag = new LeftSlidingMenuFragment();
		leftFragementTransaction.replace(R.id.main_left_fragment, leftFrag);
		leftFragementTransaction.commit();
		leftRightSlidingMenu = getSlidingMenu();
		// The menu opens from the left only and stays back by the slidingmenu_offset dimension.
		// While sliding, the menu moves at half the content's scroll speed and fades slightly,
		// with a 10-pixel shadow at its edge.
		leftRightSlidingMenu.setMode(SlidingMenu.LEFT);
		leftRightSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		leftRightSlidingMenu.setFadeDegree(0.11f);
		leftRightSlidingMenu.setShadowDrawable(R.drawable.shadow);
		leftRightSlidingMenu.setFadeEnabled(true);
		leftRightSlidingMenu.setBehindScrollScale(0.5f);
		leftRightSlidingMenu.setShadowWidth(10);
	}

	

	/**
	 * Only indices 1, 3 and 4 replace the content; any other value leaves it as it is. The What
	 * fragment is created once and reused, while Who and News are rebuilt on each call.
	 */
	public void changeRightView(int menu) {
		switch (menu) {
		case 1:
			m_fragment_who = new PlayWhoFragment();
			transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.container_fragment, m_fragment_who);
			transaction.addToBackStack(null);
			transaction.commit();
			break;
		case 3:
			if(m_fragment_what==null){
				m_fragment_what = new PlayWhatFragment();
			}
			transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.container_fragment, m_fragment_what);
			transaction.addToBackStack(null);
			transaction.commit();
			break;
		case 4:
			m_fragment_news = new NewsFragment();
			transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.container_fragment, m_fragment_news);
			transaction.addToBackStack(null);
			transaction.commit();
			break;
		}

	}

	/**
	 * Back never reaches the default handling here, so it neither pops fragment transactions nor
	 * closes the activity directly.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			exit();
			return false;

		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	/**
	 * exitTime starts at 0, so the first press always shows the toast. A second press within 2000
	 * ms (for example 1500 ms later) finishes all activities; a press after 2500 ms shows the
	 * toast again and resets the timer.
	 */
	public void exit() {
		if ((System.currentTimeMillis() - exitTime) > 2000) {

			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.quit_next),
					Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();

		} else {
			AppManager.getAppManager().finishAllActivity();
			finish();
		}
	}

	public void showLeftMenu() {
		leftRightSlidingMenu.showMenu();
	}

	public void hideLeftMenu() {
		
		// toggle closes the menu when it is open, which is the case when a menu entry is clicked,
		// but would open a closed menu.
		leftRightSlidingMenu.toggle();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	public void showDialog(){
		// Each call creates a new dialog and replaces the reference, so dismissDialog closes only
		// the most recent one.
		waittingDialog = new LoadingDialog(this);
		waittingDialog.show();
	}
	public void dismissDialog(){
		if(waittingDialog!=null){
			waittingDialog.dismiss();
		}
	}
}
