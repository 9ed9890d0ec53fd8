package com.vallenor.library.util;

import android.content.SharedPreferences;

import com.vallenor.library.model.PrayRequest;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps on the device which prayer requests the user has committed to pray for, and the commits
 * made since the wall was last loaded, per church.
 */
public class PrayerWallUtils {

    private final SharedPreferences prefs;

    public PrayerWallUtils(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public boolean isPrayerWallRequestCommitted(String churchId, String requestId) {
        return prefs.getStringSet("prayerwall_committed_" + churchId, Collections.emptySet()).contains(requestId);
    }

    /** The count to show: the request's own count plus the commits not yet in the feed. */
    public int getPrayerWallPostCommits(String churchId, PrayRequest request) {
        return request.getPrayCount() + prefs.getInt("prayerwall_commits_" + churchId + "_" + request.getId(), 0);
    }

    /**
     * The user prays for the request: it is kept as committed and counted once until the wall is
     * loaded again. False when the user had already committed to it.
     */
    public boolean commitPrayerWallRequest(String churchId, PrayRequest request) {
        if (isPrayerWallRequestCommitted(churchId, request.getId())) {
            return false;
        }
        Set<String> committed = new HashSet<>(prefs.getStringSet("prayerwall_committed_" + churchId, Collections.emptySet()));
        committed.add(request.getId());
        String key = "prayerwall_commits_" + churchId + "_" + request.getId();
        prefs.edit().putStringSet("prayerwall_committed_" + churchId, committed)
                .putInt(key, prefs.getInt(key, 0) + 1).apply();
        return true;
    }

    /** The wall was loaded again: its counts hold the commits made so far. */
    public void resetPrayerWallPostCommits(String churchId) {
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : prefs.getAll().keySet()) {
            if (key.startsWith("prayerwall_commits_" + churchId + "_")) {
                editor.remove(key);
            }
        }
        editor.apply();
    }
}
