package com.vallenor.library.util;

import android.text.Html;

import com.vallenor.library.Config;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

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

    /** The value kept within min and max. */
    public static float minMax(float min, float max, float value) {
        return Math.max(min, Math.min(max, value));
    }

    public static CharSequence fromHtml(String html) {
        return Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_COMPACT);
    }

    /**
     * The URL a link redirects to (one hop), or the link itself when it does not redirect or
     * cannot be reached. Does network work: call it off the main thread.
     */
    public static String getRedirectUrl(String url) {
        if (StringUtils.isBlank(url) || !url.startsWith("http")) {
            return url;
        }
        try {
            URL resolved = new URL(Config.resolveUrl(url));
            HttpURLConnection connection = (HttpURLConnection) resolved.openConnection();
            connection.setInstanceFollowRedirects(false);
            connection.setRequestMethod("HEAD");
            int code = connection.getResponseCode();
            String location = connection.getHeaderField("Location");
            connection.disconnect();
            if (code >= 300 && code < 400 && location != null) {
                return new URL(resolved, location).toString();
            }
        } catch (IOException e) {
            // unreachable: the link stays as it is
        }
        return url;
    }

    /** A file name made of the text: characters that file systems refuse become '_'. */
    public static String sanitizeFilename(String name) {
        return name == null ? "" : name.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_");
    }
}
