/*
 * Shows an event's place on a full-screen map. onCreate builds a bare frame and puts a map
 * fragment in it; when the map is ready, onMapReady looks up the event through the church using
 * the area and entry ids from the intent, then sets the title, adds a marker and moves the camera
 * there. If any lookup step gives null, the map is left without a marker.
 */
package com.vallenor.library;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.vallenor.library.area.AbstractBasicFeedArea;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Entry;
import com.vallenor.library.model.Event;
import com.vallenor.library.util.maps.GMapV2Fragment;

/**
 * A full-screen map of an event's place; the extras are the event's arguments.
 */
public class EventDetailMapActivity extends LibAbstractActivity<LibApplication> implements GMapV2Fragment.OnGoogleMapFragmentListener {

    private static final String TAG = EventDetailMapActivity.class.getSimpleName();
    private static final boolean DEBUG = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setUpActivity(savedInstanceState, true);
        FrameLayout frame = new FrameLayout(this);
        // The fragment transaction below finds its container by this id, so the frame must carry
        // it.
        frame.setId(R.id.fragment_container);
        setContentView(frame);
        // On recreation the fragment manager restores the map fragment itself, so adding it again
        // would put a second map in the frame.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new GMapV2Fragment()).commit();
        }
    }

    /** The event of the extras, once the church is known; null if it is not. */
    Event getEvent() {
        Church church = getChurch();
        AbstractBasicFeedArea<?> area = church == null ? null : church.getAreaById(getIntent().getStringExtra(LibApplication.XTRA_AREA_ID));
        Entry entry = area == null ? null : area.getEntryById(getIntent().getStringExtra(LibApplication.XTRA_ENTRY_ID));
        // A missing entry, or an entry that is not an Event, gives null.
        return entry instanceof Event ? (Event) entry : null;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        Event event = getEvent();
        LatLng position = event == null ? null : event.getLatLng();
        if (map != null && position != null) {
            setTitle(event.getTitle());
            map.addMarker(new MarkerOptions().position(position).title(event.getTitle()));
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 16));
        }
    }
}
