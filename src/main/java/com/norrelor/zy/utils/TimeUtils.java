package com.norrelor.zy.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Current-time strings and date parsing, all in the device's default time zone.
 */
public class TimeUtils {

    /**
     * The current time as "yyyyMMdd_HHmmss_SSS": digits and underscores only, so it is safe as a
     * file name.
     */
    public static String getCurrentTimeInString() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }

    /**
     * Today's date as "yyyy-MM-dd".
     */
    public static String getCurrentTimeInStringpm() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /**
     * Parses time with the SimpleDateFormat pattern format and returns it in milliseconds since
     * the epoch. A null time or a time that does not match the pattern throws ParseException.
     */
    public static long stringToLong(String time, String format) throws ParseException {
        if (time == null) {
            throw new ParseException("time is null", 0);
        }
        return new SimpleDateFormat(format, Locale.US).parse(time).getTime();
    }

    /**
     * The current time in milliseconds since the epoch.
     */
    public static long getCurrentTimeInLong() {
        return System.currentTimeMillis();
    }
}
