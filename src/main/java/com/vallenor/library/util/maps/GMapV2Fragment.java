/*
 * Puts a SupportMapFragment into a frame it creates and passes the ready map up to its parent.
 * onCreateView makes the frame with a fixed id. onViewCreated fills that frame through the child
 * fragment manager and asks for the map. The map then goes to the parent fragment, or to the
 * activity when there is no parent fragment.
 */
package com.vallenor.library.util.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.vallenor.library.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

/**
 * Hosts a Google map and hands it, when ready, to its parent fragment or activity.
 */
public class GMapV2Fragment extends Fragment {

    /** The parent that wants the map. */
    public interface OnGoogleMapFragmentListener {
        void onMapReady(GoogleMap map);
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.setId(R.id.map_frame);
        return frame;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // After recreation the child fragment manager already holds the map in this frame, and
        // reusing it keeps a second map from being added.
        SupportMapFragment map = (SupportMapFragment) getChildFragmentManager().findFragmentById(view.getId());
        if (map == null) {
            map = SupportMapFragment.newInstance();
            getChildFragmentManager().beginTransaction().replace(view.getId(), map).commit();
        }
        map.getMapAsync(googleMap -> {
            Object parent = getParentFragment() != null ? getParentFragment() : getActivity();
            // A parent that does not implement the interface never receives the map.
            if (parent instanceof OnGoogleMapFragmentListener) {
                ((OnGoogleMapFragmentListener) parent).onMapReady(googleMap);
            }
        });
    }
}
