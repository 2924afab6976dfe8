/*
 * Formats and parses dates with a new SimpleDateFormat on each call, so the methods share no
 * formatter state. Patterns use the default locale and time zone.
 */
package com.example.playwithme.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间格式转换
 */
public class TimeUtil {

    // Date 转 "yyyy-MM-dd"
    public static String ConverToString(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    // "yyyy-MM-dd" 转 Date，格式不对时抛异常
    public static Date ConverToDate(String strDate) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd").parse(strDate);
    }

    // "yyyy-MM-dd HH:mm:ss" 转 Date，格式不对时返回 null
    public static Date strToDate(String strDate) {
        // The ParsePosition form returns null instead of throwing, and any text after the seconds
        // is ignored.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(strDate, new ParsePosition(0));
    }

    /**
     * 相对 now 显示的时间：当天 "HH:mm"，前一天 "昨天 HH:mm"，同年 "MM-dd HH:mm"，否则 "yyyy-MM-dd"
     */
    public static String getTimeStr(Date date, Date now) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        Calendar n = Calendar.getInstance();
        n.setTime(now);
        String pattern;
        // The year is checked first, so the day-of-year comparisons below only compare days within
        // the same year. For example, now on day 61 and date on day 60 gives the 昨天 pattern.
        if (c.get(Calendar.YEAR) != n.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd";
        } else if (c.get(Calendar.DAY_OF_YEAR) == n.get(Calendar.DAY_OF_YEAR)) {
            pattern = "HH:mm";
        } else if (n.get(Calendar.DAY_OF_YEAR) - c.get(Calendar.DAY_OF_YEAR) == 1) {
            pattern = "昨天 HH:mm";
        } else {
            pattern = "MM-dd HH:mm";
        }
        return new SimpleDateFormat(pattern).format(date);
    }
}
