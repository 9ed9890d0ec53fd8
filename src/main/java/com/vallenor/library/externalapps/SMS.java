package com.vallenor.library.externalapps;

import com.vallenor.library.util.StringUtils;

/**
 * Text message links: sms:NUMBER or smsto:NUMBER.
 */
public class SMS {

    private SMS() {
    }

    public static boolean isValidUrl(String url) {
        String lower = StringUtils.isBlank(url) ? "" : url.trim().toLowerCase();
        return lower.startsWith("sms:") || lower.startsWith("smsto:");
    }

    /** "smsto:" followed by the number without spaces. */
    public static String normalizeUrl(String url) {
        String number = url.trim().substring(url.trim().indexOf(':') + 1);
        return "smsto:" + number.replaceAll("\\s", "");
    }
}
