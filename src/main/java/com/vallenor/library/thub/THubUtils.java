/*
 * Keeps the sign-in state in the given SharedPreferences under two keys: the raw token, and the
 * user as Moshi JSON. Whether the user counts as signed in depends only on the token. After signIn
 * the user is absent until setUser stores one. Each getter reads the preferences again, so it
 * always sees the latest stored values.
 */
package com.vallenor.library.thub;

import android.content.SharedPreferences;
import android.util.Log;

import com.vallenor.library.model.User;
import com.vallenor.library.repository.RetrofitServiceBuilder;

import java.util.Collections;
import java.util.Map;

/**
 * The sign-in state, kept in the app's settings: the account token and the user's details.
 */
public class THubUtils {

    private static final String TAG = THubUtils.class.getSimpleName();
    private static final boolean DEBUG = false;

    private static final String PREFS_TOKEN = "PREFS_THUB_TOKEN";
    private static final String PREFS_USER = "PREFS_THUB_USER";

    private final SharedPreferences settings;

    public THubUtils(SharedPreferences settings) {
        this.settings = settings;
    }

    public boolean isIdentified() {
        return settings.getString(PREFS_TOKEN, null) != null;
    }

    /** The Authorization header value; null when signed out. */
    public String getBearerToken() {
        String token = settings.getString(PREFS_TOKEN, null);
        // A stored token abc gives "Bearer abc".
        return token == null ? null : "Bearer " + token;
    }

    public Map<String, String> getBearerHeaders() {
        String bearer = getBearerToken();
        // An empty map when signed out, so callers can pass the result as headers in either case.
        return bearer == null ? Collections.emptyMap() : Collections.singletonMap("Authorization", bearer);
    }

    public User getUser() {
        String json = settings.getString(PREFS_USER, null);
        try {
            // Unreadable JSON is logged and treated as no user instead of being thrown.
            return json == null ? null : RetrofitServiceBuilder.getMoshi().adapter(User.class).fromJson(json);
        } catch (Exception e) {
            Log.w(TAG, "getUser() " + e);
            return null;
        }
    }

    public String getEmail() {
        User user = getUser();
        return user == null ? null : user.getEmail();
    }

    public void setUser(User user) {
        settings.edit().putString(PREFS_USER, RetrofitServiceBuilder.getMoshi().adapter(User.class).toJson(user)).apply();
    }

    /** Keeps the token of a signed-in account; the user's details follow by setUser. */
    public void signIn(String token) {
        // Removing the user in the same edit keeps the previous account's details from appearing
        // alongside the new token.
        settings.edit().putString(PREFS_TOKEN, token).remove(PREFS_USER).apply();
    }

    public void signOut() {
        // Both keys are removed in one edit, so the token and the user go together.
        settings.edit().remove(PREFS_TOKEN).remove(PREFS_USER).apply();
    }
}
