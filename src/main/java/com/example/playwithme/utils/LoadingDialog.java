/*
 * A dialog without a title that shows the dialog_loading layout; its text can be changed while it
 * is open.
 */
package com.example.playwithme.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.example.playwithme.R;

/**
 * 请求网络时的加载框
 */
public class LoadingDialog extends Dialog {
    private TextView tv_loading;

    public LoadingDialog(Context context) {
        super(context);
        // requestWindowFeature has to come before setContentView, or Android rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
        tv_loading = (TextView) findViewById(R.id.tv_loading);
    }

    // 显示上传进度等文字
    public void setText(String text) {
        tv_loading.setText(text);
    }
}
