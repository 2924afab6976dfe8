/*
 * A base activity that registers itself on AppManager's stack when created and removes itself when
 * destroyed. It owns one LoadingDialog that is made lazily, and it wraps starting and finishing
 * with slide animations. Subclasses supply four setup hooks; this class does not call them, so
 * each subclass decides their order.
 */
package com.example.playwithme.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.example.playwithme.R;
import com.example.playwithme.config.AppManager;
import com.example.playwithme.utils.LoadingDialog;

/**
 * 一个抽象类，定义一些基本方法 Activity基类，每个继承自Base2Activity的子类应有以下方法
 */
public abstract class Base2Activity extends Activity {
    private LoadingDialog waittingDialog;

    // 初始化数据
    protected abstract void initData();

    // 去找组件
    protected abstract void findViewById();

    // 初始化界面
    protected abstract void initUI();

    // 设置监听事件
    protected abstract void setListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    /**
     * 显示加载progress
     */
    public void showDialog() {
        // One dialog is created on first use and reused by every later call.
        if (waittingDialog == null) {
            waittingDialog = new LoadingDialog(this);
        }
        waittingDialog.show();
    }

    /**
     * 请求数据完成，dismiss掉progress
     */
    public void dismissDialog() {
        if (waittingDialog != null && waittingDialog.isShowing()) {
            waittingDialog.dismiss();
        }
    }

    // 加载框里显示进度，如 "35%"
    public void set_progress(String progress) {
        // Does nothing until showDialog has created the dialog.
        if (waittingDialog != null) {
            waittingDialog.setText(progress);
        }
    }

    // 跳转到activity
    public void baseStartActivity(Intent intent) {
        startActivity(intent);
        // overridePendingTransition must directly follow startActivity or finish to apply to that
        // transition.
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /**
     * 跳转方法，切换动画加在 context 上
     */
    public void baseStartActivity(Intent intent, Activity context) {
        startActivity(intent);
        // The animation is set on the given activity, not on this one.
        context.overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    // 返回
    public void baseFinish() {
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}
