package com.oblalio.core.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    private TimeUtil() {
    }

    /**
     * @return the seconds since 1970-01-01 UTC, as text
     */
    public static String unixTimeString() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * @return the current local date and time as "yyyy-MM-dd HH:mm:ss", for logs
     */
    public static String nowYYDDMM() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }
}
