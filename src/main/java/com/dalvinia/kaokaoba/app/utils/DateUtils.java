package com.dalvinia.kaokaoba.app.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 日期格式化
 */
public class DateUtils {
    /**
     * Turns the server's "yyyy-MM-dd HH:mm:ss" into "MM-dd HH:mm"; other text is returned as it is.
     */
    public static String formatDate(String date) {
        try {
            return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)
                    .format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(date));
        } catch (Exception e) {
            // A null or unparsable date is caught here and handed back as it came, null included.
            return date;
        }
    }
}
