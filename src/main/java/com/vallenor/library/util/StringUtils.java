/*
 * Static null-safe string checks. Blankness treats null and whitespace-only text as blank. equals
 * compares the content of any CharSequence types, and join skips blank parts.
 */
package com.vallenor.library.util;

/**
 * Null-safe string helpers.
 */
public class StringUtils {

    private StringUtils() {
    }

    public static boolean isBlank(CharSequence s) {
        return s == null || s.toString().trim().isEmpty();
    }

    public static boolean isNotBlank(CharSequence s) {
        return !isBlank(s);
    }

    public static boolean equals(CharSequence a, CharSequence b) {
        if (a == b) {
            return true;
        }
        // Calling a.toString() lets a StringBuilder match a String with the same characters. If
        // exactly one side is null, the result is false.
        return a != null && b != null && a.toString().contentEquals(b);
    }

    /**
     * Joins the non-blank strings with the separator.
     */
    public static String join(Iterable<String> parts, String separator) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (isNotBlank(part)) {
                // The separator goes only between kept parts. For example, ["a", " ", null, "b"]
                // joined with "," gives "a,b".
                if (sb.length() > 0) {
                    sb.append(separator);
                }
                sb.append(part);
            }
        }
        return sb.toString();
    }
}
