/*
 * A dialog without a title whose four text views are public fields; it sets no text and no
 * listeners, and leaves both to callers.
 */
package com.example.playwithme.select_dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.example.playwithme.R;

/**
 * 代玩类型选择框：四个选项 tv_type1..tv_type4，文字和点击事件由调用者设置。
 */
public class EmployeeTypeDialog extends Dialog {
    public TextView tv_type1, tv_type2, tv_type3, tv_type4;

    public EmployeeTypeDialog(Context context) {
        super(context);
        // requestWindowFeature has to come before setContentView, which is why the layout is set
        // second.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_employee_type);
        tv_type1 = (TextView) findViewById(R.id.tv_type1);
        tv_type2 = (TextView) findViewById(R.id.tv_type2);
        tv_type3 = (TextView) findViewById(R.id.tv_type3);
        tv_type4 = (TextView) findViewById(R.id.tv_type4);
    }
}
