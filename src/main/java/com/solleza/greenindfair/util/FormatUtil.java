/*
 * Formats counts for labels. The TextView form keeps the exact number in the label's tag, so later
 * calls can fall back to that tag and add one to it.
 */
package com.solleza.greenindfair.util;

import android.widget.TextView;

import java.util.Locale;

/**
 * Counts for display: 10000 and more show as "1.2万". The exact count is kept as the label's tag,
 * so a label that already shows "1.2万" can still be advanced by one.
 */
public class FormatUtil {

    public static String Wan(String count) {
        return Wan(parse(count, 0));
    }

    public static String Wan(String count, TextView view, boolean increment) {
        // An unreadable count uses the tag. For example, with "abc" and tag 12345, an increment
        // makes 12346, which is stored and shown as "1.2万".
        long n = parse(count, view.getTag() instanceof Long ? (Long) view.getTag() : 0);
        if (increment) {
            n++;
        }
        view.setTag(n);
        return Wan(n);
    }

    private static String Wan(long n) {
        // Rounds to one decimal with '.' as the separator: 9999 gives "9999", 15000 gives "1.5万",
        // and 12999 gives "1.3万".
        return n < 10000 ? String.valueOf(n) : String.format(Locale.CHINA, "%.1f万", n / 10000.0);
    }

    private static long parse(String count, long fallback) {
        try {
            // A null or non-numeric count throws and is caught, so the fallback is returned.
            return Long.parseLong(count.trim());
        } catch (Exception e) {
            return fallback;
        }
    }
}
