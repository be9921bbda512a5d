/*
 * Parses the text as an epoch number and formats it with the pattern in the CHINA locale; an
 * unreadable input comes back unchanged.
 */
package com.solleza.greenindfair.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /** Formats a time given in seconds (or milliseconds) since the epoch; other text is returned as it is. */
    public static String convTime(String time, String pattern) {
        try {
            long t = Long.parseLong(time.trim());
            // Values below the cutoff are taken as seconds and multiplied by 1000, and larger
            // values are used as milliseconds. A null time or a bad pattern throws and returns
            // time as it is.
            return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(t < 100000000000L ? t * 1000 : t));
        } catch (Exception e) {
            return time;
        }
    }
}
