package com.vallenor.library;

import android.content.Context;

import com.vallenor.library.util.DeviceUtil;

/**
 * App configuration. The app's servers are on hosts under ".example"; the system property
 * {@value #SERVER_PROPERTY} (e.g. http://127.0.0.1:8080), when set, points them all at one server
 * that takes the host as the first path segment: https://feeds.example/a → {server}/feeds.example/a.
 */
public class Config {

    public static final String SERVER_PROPERTY = "vallenor.server";
    /** The Pusher-protocol socket the live chat uses instead of the hosted one: key@host:port (no TLS). */
    public static final String PUSHER_PROPERTY = "vallenor.pusher";

    private final Context context;

    public Config(Context context) {
        this.context = context;
    }

    public String getChurchId() {
        return context.getString(R.string.church_id);
    }

    public String getChurchConfigUrl() {
        return context.getString(R.string.church_config_url, getChurchId());
    }

    /** The prayer wall API of a church; its posts feed is "posts" under it. */
    public String getPrayerWallApiUrl(String churchId) {
        return context.getString(R.string.prayerwall_api_url, churchId);
    }

    public String getPrayerWallPostsGetUrl(String churchId) {
        return getPrayerWallApiUrl(churchId) + "posts";
    }

    /**
     * Returns the URL to fetch for one of the app's server URLs, after the server setting.
     */
    public static String resolveUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        return url.replaceFirst("^https?://([^/:]+\\.example)(?=/|$)", server + "/$1");
    }

    /** The Pusher setting {key, host, port}, or null for the app's own. */
    public static String[] getPusherSetting() {
        String setting = System.getProperty(PUSHER_PROPERTY);
        return setting == null || setting.isEmpty() ? null : setting.split("[@:]");
    }

    /** Width of a banner: the display width. */
    public static int getBannerViewWidth(LibAbstractActivity activity) {
        return DeviceUtil.getDisplayWidth(activity);
    }

    /** Height given to a banner before its image is known: a 16:9 share of the width. */
    public static int getBannerViewHeight(LibAbstractActivity activity) {
        return getBannerViewWidth(activity) * 9 / 16;
    }
}
