package com.vallenor.library.util;

import android.content.SharedPreferences;

import com.vallenor.library.model.PrayRequest;

import java.util.Collections;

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
}
