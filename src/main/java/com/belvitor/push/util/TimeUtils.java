package com.belvitor.push.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Push start and end times, written as "yyyy-MM-dd HH:mm:ss" in local time.
 */
public class TimeUtils {

    /**
     * Milliseconds since the epoch; 0 for an empty or unparsable time.
     */
    public static long parseTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
