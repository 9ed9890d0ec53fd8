/*
 * Recognizes mailto: links and starts the device's mail app with a new message. sendEmail takes
 * the recipient as a mailto: link, a bare address or null, and adds only the extras it is given.
 * It logs the area to Stats before starting the app. When no app takes the intent, it logs a
 * warning instead of failing.
 */
package com.vallenor.library.externalapps;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.util.StringUtils;

/**
 * E-mail links: mailto:ADDRESS.
 */
public class Email {

    private static final String TAG = Email.class.getSimpleName();
    private static final String SCHEME = "mailto:";

    private Email() {
    }

    public static boolean isValidUrl(String url) {
        return StringUtils.isNotBlank(url) && url.trim().toLowerCase().startsWith(SCHEME);
    }

    public static String normalizeUrl(String url) {
        // The scheme is written back in lower case and spaces after it are dropped. The input must
        // already pass isValidUrl, since the first seven characters are cut off unchecked.
        return SCHEME + url.trim().substring(SCHEME.length()).trim();
    }

    /**
     * Opens the user's mail app with a new message; the address may be a mailto: URL or a plain
     * address, or null to let the user fill it in.
     */
    public static void sendEmail(Activity activity, String to, String subject, String body, String areaId, AbstractArea area) {
        // A mailto: link is reduced to the part after the scheme. Any other text is taken as the
        // address, trimmed, and null becomes an empty address that adds no recipient.
        String address = to == null ? "" : isValidUrl(to) ? Uri.parse(normalizeUrl(to)).getSchemeSpecificPart() : to.trim();
        // ACTION_SENDTO with a bare mailto: URI is answered only by mail apps, and the recipient
        // goes in EXTRA_EMAIL rather than in the URI.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(SCHEME));
        if (StringUtils.isNotBlank(address)) {
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        }
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (body != null) {
            intent.putExtra(Intent.EXTRA_TEXT, body);
        }
        if (area != null) {
            Stats.logArea(area.getChurch(), area);
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "sendEmail() no mail app for area " + areaId);
        }
    }
}
