/*
 * Formats epoch milliseconds as date strings and compares two "yyyy-MM-dd" strings by the whole
 * days between them. Formatting and parsing both use SimpleDateFormat in the device's default time
 * zone, with a new formatter built on each call.
 */
package com.belvitor.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    public static String getCurrentDate() {
        return formatDate(System.currentTimeMillis());
    }

    public static String formatDate(long timeInMillis) {
        return formatDateWithPattern(timeInMillis, "yyyy-MM-dd");
    }

    public static String formatDateWithPattern(long timeInMillis, String pattern) {
        Date date = new Date(timeInMillis);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        return simpleDateFormat.format(date);
    }

    /**
     * True only when date1 is at least one whole day later than date2, and false when it is
     * earlier.
     */
    public static boolean isDateBefore(String date1, String date2) {
        return isAtLeastDaysAfter(date1, date2, 1);
    }

    public static boolean isAtLeastDaysAfter(String dateStr1, String dateStr2, int aheadDays) {
        if (dateStr1 == null || "".equals(dateStr1)) {
            return false;
        }
        if (dateStr2 == null || "".equals(dateStr2)) {
            return false;
        }
        Date date1 = null;
        Date date2 = null;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            date1 = format.parse(dateStr1);
            date2 = format.parse(dateStr2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date1 != null && date2 != null) {
            // The millisecond gap is divided by 86,400,000 and truncated, so dates two days apart
            // give 2 and pass for aheadDays up to 2. An unparseable string leaves a date null and
            // yields false.
            return date1.getTime() > date2.getTime() && ((date1.getTime() - date2.getTime()) / (24 * 60 * 60 * 1000)) >= aheadDays;
        }
        return false;
    }
}
