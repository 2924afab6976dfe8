/*
 * A dialog with no title, built from dialog_custom_photo, that exposes two text views. Callers
 * attach their own click listeners to tv_see and tv_delet after construction.
 */
package com.example.playwithme.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.example.playwithme.R;

/**
 * 点击照片后的选择框：查看(tv_see) / 删除(tv_delet)，点击事件由调用者设置。
 */
public class CustomDialog extends Dialog {
    public TextView tv_see;
    public TextView tv_delet;

    public CustomDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom_photo);
        tv_see = (TextView) findViewById(R.id.tv_see);
        tv_delet = (TextView) findViewById(R.id.tv_delet);
    }
}
