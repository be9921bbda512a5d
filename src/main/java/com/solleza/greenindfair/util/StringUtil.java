/*
 * Fills placeholders in text. Braces are part of each match, and each value replaces every
 * occurrence of its placeholder. Null text stays null and null values leave the text unchanged.
 */
package com.solleza.greenindfair.util;

import java.util.List;
import java.util.Map;

/**
 * Text replacement for ResourceUtil: placeholders are {name} for a map and {0}, {1}, ... for a list.
 */
public class StringUtil {

    public static String replace(String text, String from, String to) {
        return text == null ? null : text.replace(from, to);
    }

    /**
     * For example, "Hi {name}" with name=Li gives "Hi Li". A null value becomes the text "null".
     * Replacements follow the map's order, so a value that itself contains a placeholder may be
     * filled by a later entry.
     */
    public static String replace(String text, Map<String, String> values) {
        if (text != null && values != null) {
            for (Map.Entry<String, String> e : values.entrySet()) {
                text = text.replace("{" + e.getKey() + "}", String.valueOf(e.getValue()));
            }
        }
        return text;
    }

    public static String replace(String text, String[] values) {
        if (text != null && values != null) {
            for (int i = 0; i < values.length; i++) {
                // For example, "{0} of {1}" with ["3","5"] gives "3 of 5". Because braces are
                // matched, "{1}" never touches "{10}".
                text = text.replace("{" + i + "}", String.valueOf(values[i]));
            }
        }
        return text;
    }

    public static String replace(String text, List<String> values) {
        return values == null ? text : replace(text, values.toArray(new String[0]));
    }
}
