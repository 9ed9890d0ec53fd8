package com.vallenor.library.util;

import android.text.Html;

/**
 * Text helpers.
 */
public class Utils {

    private Utils() {
    }

    /**
     * Returns feed text as shown: trimmed, with its line breaks kept.
     */
    public static String getPreformattedFromXML(String value) {
        return value == null ? "" : value.trim();
    }

    public static CharSequence fromHtml(String html) {
        return Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_COMPACT);
    }
}
