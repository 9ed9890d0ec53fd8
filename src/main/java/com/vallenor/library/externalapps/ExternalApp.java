package com.vallenor.library.externalapps;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * An app on the device opened by its own link scheme (scheme:... URLs that are not web, phone,
 * text, e-mail or area links).
 */
public class ExternalApp {

    private static final String TAG = ExternalApp.class.getSimpleName();

    private final String scheme;

    public ExternalApp(String scheme) {
        this.scheme = scheme;
    }

    public String getScheme() {
        return scheme;
    }

    public String normalizeUrl(String url) {
        return url.trim();
    }

    /** Opens the link in the app; false when no app on the device takes it. */
    public boolean openUrl(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(normalizeUrl(url))));
            return true;
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "openUrl() no app for " + url);
            return false;
        }
    }
}
