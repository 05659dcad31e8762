/*
 * Formats durations and the current date and time as strings, and normalizes date text. Most
 * methods build a new SimpleDateFormat per call. getSystemDateTime uses Android's Time class with
 * a fixed zone instead.
 */
package com.belvefen.bjce.phone.util;

import android.annotation.SuppressLint;
import android.text.format.Time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ToolsUtil {
    private static final String DEFAULT_DATE_PATTERN = "yyyy-MM-dd";

    public final static int CONNECTION_TIMEOUT = 3000;

    public final static int SO_TIMEOUT = 5000;

    /**
     * 3725 seconds gives h=1, m=2, s=5, so "01:02:05". 125 seconds gives "02:05" because a zero
     * hour part is dropped.
     */
    public static String getTime(int second) {
        int h = second / 3600;
        int m = (second - 3600 * h) / 60;
        int s = second - 3600 * h - 60 * m;
        String hh;
        if (h < 10) {
            hh = "0" + h;
        } else {
            hh = h + "";
        }
        String mm;
        if (m < 10) {
            mm = "0" + m;
        } else {
            mm = m + "";
        }
        String ss;
        if (s < 10) {
            ss = "0" + s;
        } else {
            ss = s + "";
        }

        if (hh.equals("00")) {
            return mm + ":" + ss;
        }
        return hh + ":" + mm + ":" + ss;
    }

    public static String getDate() {
        return formatDate(new Date(), DEFAULT_DATE_PATTERN);
    }

    @SuppressLint("SimpleDateFormat")
    public synchronized static String getTimeFormat() {
        Date dateTest = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        return df.format(dateTest);
    }

    public static String getSystemDateTime() {
        // The zone is fixed to Asia/Hong_Kong whatever the device zone, unlike the
        // SimpleDateFormat methods, which use the default zone.
        Time localTime = new Time("Asia/Hong_Kong");
        localTime.setToNow();
        return localTime.format("%Y-%m-%d %H:%M:%S");
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatDate(Date date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(date);
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatDate(String dateStr) {
        SimpleDateFormat temp = new SimpleDateFormat("yyyy-MM-dd");
        String str;
        try {
            str = temp.format(temp.parse(dateStr));
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
        return str;
    }

}
