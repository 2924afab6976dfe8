/*
 * Shows a booking dialog with a date row and a time row, each opening a system picker, plus an
 * address field. The stored year, month, day, hour and minute start half an hour after
 * construction time, and the picker listeners overwrite them and refresh the shown text. Each time
 * show() opens the dialog, it formats those fields into strDate and strTime and clears the
 * address. Picked values therefore survive between shows, while the address does not. getTime,
 * getAddress and isNull read the result once the caller handles the public buttons.
 */
package com.example.playwithme.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.example.playwithme.R;
import com.example.playwithme.config.AppManager;
import com.example.playwithme.utils.DensityUtil;

import java.util.Calendar;

/**自定义dialog 用于选择预约的日期、时间和地点
 * 
 */
public class CustomDialogOrder {
	private Dialog mDialog;
	private Activity currentActivity;
	public Button btn_custom, btn_cancel;
	public LinearLayout ll_date, ll_time;
	private EditText et_address;
	private TextView tv_date, tv_time;
	private int mYear, mMonth, mDay;
	private int mHour, mMinute;
	private DatePickerDialog mDatePickerDialog;
	private TimePickerDialog mTimePickerDialog;
	private StringBuilder strDate, strTime;
	
	public CustomDialogOrder(Context context) {
		currentActivity = (Activity) context;
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_custom_order, null);
		mDialog = new Dialog(context, R.style.MyDialog);
	    mDialog.setContentView(view);	   	
	    // 获取半小时后的时间
        final Calendar c = Calendar.getInstance();
        // Calendar rolls over hour, day, month and year when the 30 minutes are added, so 23:45
        // becomes 00:15 on the next day.
        c.add(Calendar.MINUTE,30);
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
	    
	    // The listener fields are initialised before the constructor body runs, so both pickers
	    // get non-null callbacks, and the time picker is told to use a 24-hour clock to match
	    // HOUR_OF_DAY.
	    mDatePickerDialog = new DatePickerDialog(context, mDateSetListener, mYear, mMonth, mDay);
	    // 时间选择器
        mTimePickerDialog = new TimePickerDialog(context, mTimeSetListener, mHour, mMinute, true);
	    
	    DisplayMetrics dm = new DisplayMetrics();
		AppManager.getAppManager().currentActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		Window dialogWindow = mDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Tapping outside the window cancels this dialog.
		mDialog.setCanceledOnTouchOutside(true);
		// The width is the current activity's screen width minus 40dp in pixels.
		lp.width = dm.widthPixels - DensityUtil.dip2px(context, 40);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
		
		btn_custom = (Button) view.findViewById(R.id.btn_custom);
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		ll_date = (LinearLayout) view.findViewById(R.id.ll_date);
		ll_time = (LinearLayout) view.findViewById(R.id.ll_time);
		
		tv_date = (TextView) view.findViewById(R.id.tv_date);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		et_address = (EditText) view.findViewById(R.id.et_address);
		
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
		ll_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDatePickerDialog.show();
			}
		});
		ll_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTimePickerDialog.show();
			}
		});
	}
	
	public void show() {
		mDialog.show();

		// The month gets +1 for its zero-based index, and month and day are padded to two digits,
		// so month index 2 and day 5 give year-03-05.
		strDate = new StringBuilder()
        .append(mYear).append("-")
        .append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append("-")
        .append((mDay < 10) ? "0" + mDay : mDay);
		// The hour is not padded but the minute is, so 9 and 7 give 9:07.
		strTime = new StringBuilder()
        .append(mHour).append(":")
        .append((mMinute < 10) ? "0" + mMinute : mMinute);
		tv_date.setText(strDate);
		tv_time.setText(strTime);
		// The address is cleared on every show, unlike the date and time.
		et_address.setText("");
	}
	
	public void dismiss() {
		// Dismisses only while the owning activity exists and is not finishing.
		if (currentActivity != null && !currentActivity.isFinishing()) {
			mDialog.dismiss();
		}
	}
	
	// 日期监听
    private DatePickerDialog.OnDateSetListener mDateSetListener = 
        new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            // Uses the same format as show(), so the label and getTime agree after a new pick.
            strDate = new StringBuilder()
            .append(mYear).append("-")
            .append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append("-")
            .append((mDay < 10) ? "0" + mDay : mDay);
            tv_date.setText(strDate);
        }
    };
    
    // 时间监听
    private TimePickerDialog.OnTimeSetListener mTimeSetListener = 
        new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            mHour = hourOfDay;
            mMinute = minute;
            // Same minute padding as show(), so 14 and 5 give 14:05.
            strTime = new StringBuilder()
            .append(mHour).append(":")
            .append((mMinute < 10) ? "0" + mMinute : mMinute);
            tv_time.setText(strTime);
        }
    };
    
    public String getTime(){
    	// Appends seconds to give date, space, hour:minute:00, for example year-03-05 9:07:00;
    	// show() must have run first so that both builders exist.
    	return strDate + " " + strTime + ":00";
    }
    
    public String getAddress(){
    	return et_address.getText().toString();
    }

	public boolean isNull(){
    	// Returns true when any of the three texts is empty; show() and the listeners always fill
    	// the date and time labels, so the address usually decides.
    	return tv_time.getText().toString().equals("") || 
    			tv_date.getText().toString().equals("") || 
    			et_address.getText().toString().equals("");
    }
}
