/*
 * Static helpers that write one info-level log line for each opened area or item, and do nothing
 * when any argument is null.
 */
package com.vallenor.library.analytics;

import android.util.Log;

import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Entry;

/**
 * Usage statistics: the areas and items the user opens, written to the log.
 */
public class Stats {

    private static final String TAG = Stats.class.getSimpleName();

    /**
     * The class holds only static methods, so its constructor is private and it is never
     * instantiated.
     */
    private Stats() {
    }

    public static void logArea(Church church, AbstractArea area) {
        if (church != null && area != null) {
            Log.i(TAG, "area church=" + church.getId() + " type=" + area.getType() + " id=" + area.getId());
        }
    }

    public static void logItem(Church church, AbstractArea area, Entry entry) {
        if (church != null && area != null && entry != null) {
            // The item part of the line is the entry's own statLogParameters map, appended in its
            // string form.
            Log.i(TAG, "item church=" + church.getId() + " area=" + area.getId() + " " + entry.getStatLogParameters());
        }
    }
}
