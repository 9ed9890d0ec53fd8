package com.vallenor.library.util.maps;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * Map helpers.
 */
public class Maps {

    private static final String TAG = Maps.class.getSimpleName();

    private Maps() {
    }

    /**
     * Looks up the position of an address with the device's geocoder. Blocks; null when the
     * address is unknown or there is no geocoder.
     */
    public static LatLng getLocationFromAddress(Context context, String address) {
        if (context == null || address == null || !Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> found = new Geocoder(context).getFromLocationName(address, 1);
            if (found != null && !found.isEmpty()) {
                return new LatLng(found.get(0).getLatitude(), found.get(0).getLongitude());
            }
        } catch (Exception e) {
            Log.w(TAG, "getLocationFromAddress() " + e);
        }
        return null;
    }
}
