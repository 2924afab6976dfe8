package com.example.playwithme.base;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.example.playwithme.R;

/**
 * 一个抽象类，定义一些基本方法 Fragment基类，每个继承自Fragment的子类应有以下方法
 */

public abstract class BaseFragment extends Fragment {
	// 初始化界面
	protected abstract void initUI();

	// 初始化数据
	protected abstract void initData();

	// 设置监听事件
	protected abstract void setListener();

	/**
	 * 去找组件
	 *
	 * @param fatherView
	 *            该组件父类布局
	 */
	protected abstract void findViewById(View fatherView);

	/**
	 * 跳转方法
	 * 
	 * @param intent
	 *            跳转到的类
	 * @param context
	 *            当前类
	 */
	public void baseStartActivity(Intent intent, Activity context) {
		startActivity(intent);
		// The transition override has to follow startActivity at once, on the host activity;
		// otherwise the platform plays its default animation instead of right_in/left_out.
		context.overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}
}
