/*
 * Builds and shows a dialog made of a DatePicker and a 24-hour TimePicker, both preset from the
 * numbers in the initial string. The flag chooses which pickers appear and which text the positive
 * button writes back to the TextView.
 */
package com.example.playwithme.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Locale;

/**
 * 日期时间选择框，选好后写回 TextView：
 * "date" 写 "yyyy年MM月dd日"，"time" 写 " HH:mm"（前面一个空格），"ALL" 写 "yyyy年MM月dd日 HH:mm"
 */
public class DateDialogUtil {
    private Activity activity;
    private String initDateTime;
    private String flag;

    /**
     * @param initDateTime 初始时间，如 "2024年05月01日    13:45"
     * @param flag "date"、"time" 或 "ALL"
     */
    public DateDialogUtil(Activity activity, String initDateTime, String flag) {
        this.activity = activity;
        this.initDateTime = initDateTime;
        this.flag = flag;
    }

    public AlertDialog dateTimePicKDialog(final TextView inputDate) {
        // 依次取出 年 月 日 时 分
        String[] fields = initDateTime.split("\\D+");
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        final DatePicker datePicker = new DatePicker(activity);
        // DatePicker months are zero-based, hence the - 1 here and the + 1 when reading back.
        datePicker.init(Integer.parseInt(fields[0]), Integer.parseInt(fields[1]) - 1, Integer.parseInt(fields[2]), null);
        final TimePicker timePicker = new TimePicker(activity);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(Integer.parseInt(fields[3]));
        timePicker.setCurrentMinute(Integer.parseInt(fields[4]));
        // "time" leaves out the date picker and "date" leaves out the time picker; any other flag,
        // "ALL" included, shows both.
        if (!"time".equals(flag)) {
            layout.addView(datePicker);
        }
        if (!"date".equals(flag)) {
            layout.addView(timePicker);
        }
        // show() runs before returning, so the caller receives a dialog that is already visible.
        return new AlertDialog.Builder(activity).setView(layout)
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Both strings are always built, even from a picker that isn't shown,
                        // which still holds its initial value. Zero padding turns month 5 into
                        // "05".
                        String date = String.format(Locale.CHINA, "%04d年%02d月%02d日", datePicker.getYear(),
                                datePicker.getMonth() + 1, datePicker.getDayOfMonth());
                        String time = String.format(Locale.CHINA, " %02d:%02d",
                                timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                        if ("date".equals(flag)) {
                            inputDate.setText(date);
                        } else if ("time".equals(flag)) {
                            inputDate.setText(time);
                        } else {
                            inputDate.setText(date + time);
                        }
                    }
                }).setNegativeButton("取消", null).show();
    }
}
