/*
 * Recognizes tel: links and rewrites them into a compact form, using static methods only.
 */
package com.vallenor.library.externalapps;

import com.vallenor.library.util.StringUtils;

/**
 * Phone links: tel:NUMBER.
 */
public class Call {

    private static final String SCHEME = "tel:";

    private Call() {
    }

    public static boolean isValidUrl(String url) {
        // The match ignores case and surrounding spaces, so " TEL:123" passes.
        return StringUtils.isNotBlank(url) && url.trim().toLowerCase().startsWith(SCHEME);
    }

    /** "tel:" followed by the number without spaces. */
    public static String normalizeUrl(String url) {
        // Expects a URL that isValidUrl accepted. For example " TEL: 555 12 " is trimmed, loses
        // its first four characters and its spaces, and becomes tel:55512.
        return SCHEME + url.trim().substring(SCHEME.length()).replaceAll("\\s", "");
    }
}
