/*
 * Shows a modal dialog with a DatePicker for choosing a birthday, and derives from it either a
 * year-month-day string or an age in whole years. The constructor sizes the window to the screen
 * width less 40dp and gives the picker its initial values. It also routes the back key to dismiss,
 * which closes the dialog only while the owning activity exists and is not finishing. Callers
 * attach their own click handlers to the two public buttons.
 */
package com.example.playwithme.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;

import com.example.playwithme.R;
import com.example.playwithme.config.AppManager;
import com.example.playwithme.utils.DensityUtil;
import com.example.playwithme.utils.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**自定义dialog为了显示datepicker选择生日和年龄
 * 
 */
public class CustomDialogDate {
	private Dialog mDialog;
	private Activity currentActivity;
	private DatePicker dp_birthday;
	public Button btn_custom, btn_cancel;
	public CustomDialogDate(Context context) {
		// The context must be an Activity, or this cast throws.
		currentActivity = (Activity) context;
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_custom_date, null);
		mDialog = new Dialog(context, R.style.MyDialog);
	    mDialog.setContentView(view);	   	
	    
	    DisplayMetrics dm = new DisplayMetrics();
		AppManager.getAppManager().currentActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		Window dialogWindow = mDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		mDialog.setCanceledOnTouchOutside(false);
		// The width is the current activity's screen width minus 40dp converted to pixels, and the
		// height wraps the content.
		lp.width = dm.widthPixels - DensityUtil.dip2px(context, 40);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
		
		dp_birthday = (DatePicker) view.findViewById(R.id.dp_birthday);
		btn_custom = (Button) view.findViewById(R.id.btn_custom);
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		
		// DatePicker months are zero-based, so month index 0 is the first month of the year.
		dp_birthday.init(1990, 0, 1, null);
		
		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            	boolean res = false;
    			if (keyCode == KeyEvent.KEYCODE_BACK) {
    				dismiss();
    				res = true;
    			}
    			return res;
            }
        });
	}
	
	public void show() {
		mDialog.show();
	}
	
	public void dismiss() {
		if (currentActivity != null && !currentActivity.isFinishing()) {
			mDialog.dismiss();
		}
	}
	//返回生日
	public String getBirthday(){
		// The month gets +1 to undo the picker's zero-based index, and parts are not zero-padded,
		// so month index 0 and day 5 give year-1-5.
		return dp_birthday.getYear()+"-"+(dp_birthday.getMonth()+1)+"-"+dp_birthday.getDayOfMonth() ;
	}
	//返回年龄
	public String getAge(){
		String birthday = dp_birthday.getYear()+"-"+(dp_birthday.getMonth()+1)+"-"+dp_birthday.getDayOfMonth() ;
		String nowDate = TimeUtil.ConverToString(new Date());
		int differDay = 0;
		try {
			 // If either string fails to parse with the yyyy-MM-dd pattern, the exception is
			 // caught and differDay stays 0, giving an age of 0.
			 differDay = (int) date2Date(birthday,nowDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Whole years come from dividing by 365 with truncation, so 7300 days give 20 and 7299
		// give 19.
		int age = differDay/365;
		return age+"";
	}
	//两个时间差（天）
	public long date2Date(String sdate1,String sdate2) throws Exception{
		SimpleDateFormat smft=new SimpleDateFormat("yyyy-MM-dd");
		Date date1=smft.parse(sdate1);
		Date date2=smft.parse(sdate2);		
			// Each date's milliseconds are turned into a whole-day count before subtracting, so
			// two dates 12 days apart give 12.
			return (date2.getTime()/(1000*60*60*24))-(date1.getTime()/(1000*60*60*24));
	}
	
	public void testDate2Date() throws Exception{
		long x = CustomDialogDate.this.date2Date("2012-4-11","2012-4-23");
		System.out.println("相差："+x);
		
	}
	
}
