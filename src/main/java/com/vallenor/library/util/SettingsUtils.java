package com.vallenor.library.util;

import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * The user's notification choices, kept in the app's settings: push notifications on or off, and
 * per church the notification groups chosen (all of the church's groups until the user chooses).
 */
public class SettingsUtils {

    private static final String PREFS_PUSH_NOTIFICATIONS_ENABLED = "PREFS_PUSH_NOTIFICATIONS_ENABLED";
    private static final String PREFS_NOTIFICATION_GROUPS = "PREFS_NOTIFICATION_GROUPS_";
    private static final String PREFS_DEVICE_ID = "PREFS_DEVICE_ID";

    private final SharedPreferences settings;

    public SettingsUtils(SharedPreferences settings) {
        this.settings = settings;
    }

    public boolean isPushNotificationsEnabled() {
        return settings.getBoolean(PREFS_PUSH_NOTIFICATIONS_ENABLED, true);
    }

    public void setPushNotificationsEnabled(boolean enabled) {
        settings.edit().putBoolean(PREFS_PUSH_NOTIFICATIONS_ENABLED, enabled).apply();
    }

    /** The chosen group ids; null while the user has not chosen. */
    public Set<String> getNotificationGroups(String churchId) {
        Set<String> groups = settings.getStringSet(PREFS_NOTIFICATION_GROUPS + churchId, null);
        return groups == null ? null : new HashSet<>(groups);
    }

    public void setNotificationGroups(String churchId, Set<String> groupIds) {
        settings.edit().putStringSet(PREFS_NOTIFICATION_GROUPS + churchId, new HashSet<>(groupIds)).apply();
    }

    /** This installation's id for the push server, made once. */
    public String getDeviceId() {
        String id = settings.getString(PREFS_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            settings.edit().putString(PREFS_DEVICE_ID, id).apply();
        }
        return id;
    }
}
