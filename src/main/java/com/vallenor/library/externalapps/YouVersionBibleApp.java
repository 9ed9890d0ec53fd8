/*
 * Opens the Bible app through the link in the string resources, or its store page when no app
 * takes that link. getExternalApp creates the single instance on its first call and returns that
 * same instance afterwards.
 */
package com.vallenor.library.externalapps;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.vallenor.library.R;
import com.vallenor.library.model.Church;

/**
 * The external Bible app: opened by its link scheme, or its store page when it is not installed.
 */
public class YouVersionBibleApp {

    private static YouVersionBibleApp instance;

    public static YouVersionBibleApp getExternalApp(Church church) {
        if (instance == null) {
            instance = new YouVersionBibleApp();
        }
        return instance;
    }

    public void openApp(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.bible_app_url))));
        } catch (ActivityNotFoundException e) {
            // This fallback start is outside the try, so if no app takes the store link either,
            // ActivityNotFoundException reaches the caller.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.bible_app_store_url))));
        }
    }
}
