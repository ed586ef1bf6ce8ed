/*
 * Formats epoch milliseconds and parses the given timestamp format. Each call creates its own
 * SimpleDateFormat, so no formatter instance is shared between calls.
 */
package com.eldero.android.platform.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class TimeUtils {

    /**
     * 毫秒时间 → yyyy-MM-dd HH:mm
     */
    public static String formatTime(long millis) {
        // Uses the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    /**
     * 微博时间（如 Tue May 31 17:46:55 +0800 2011）→ 毫秒
     */
    public static Long parseTime(String time) {
        try {
            // Locale.US lets English day and month names parse whatever the device language.
            return new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
