/*
 * A dialog without a title whose three views callers set up themselves; it binds them in the
 * constructor and adds no listeners.
 */
package com.example.playwithme.select_dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.example.playwithme.R;

/**
 * 确认框：提示文字 tv_del（调用者可改），确定 delete_yes / 取消 delete_no。
 * 控件在构造时就绑定，show() 之前即可使用。
 */
public class DeletePhotoDialog extends Dialog {
    public TextView tv_del;
    public View delete_yes;
    public View delete_no;

    public DeletePhotoDialog(Context context) {
        super(context);
        // Must run before setContentView, because requesting a window feature after the content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_delete_photo);
        tv_del = (TextView) findViewById(R.id.tv_del);
        delete_yes = findViewById(R.id.delete_yes);
        delete_no = findViewById(R.id.delete_no);
    }
}
