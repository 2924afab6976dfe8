/*
 * A back-key handler that an Activity forwards onKeyDown to. The first back press shows a hint,
 * and a second press within 2000 ms finishes the activity.
 */
package com.example.playwithme.ui;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.example.playwithme.R;

/**
 * 双击退出：第一次按返回键提示，2秒内再按一次结束页面。
 */
public class DoubleClickExitHelper {
    private final Activity mActivity;
    private long mLastBackTime;

    public DoubleClickExitHelper(Activity activity) {
        mActivity = activity;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            // Returning false lets the activity handle other keys normally.
            return false;
        }
        // mLastBackTime starts at 0, so the first press always shows the hint. A press 1500 ms
        // after the hint finishes the activity.
        if (System.currentTimeMillis() - mLastBackTime > 2000) {
            Toast.makeText(mActivity, R.string.quit_next, Toast.LENGTH_SHORT).show();
            mLastBackTime = System.currentTimeMillis();
        } else {
            mActivity.finish();
        }
        // Every back press is consumed, so the default back action never runs.
        return true;
    }
}
