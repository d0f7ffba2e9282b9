// Stand-in for the Google Maps Android API (com.google.android.gms.maps), which needs Play services and a map renderer.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Makes CameraUpdates for GoogleMap.animateCamera and moveCamera.
 */
public class CameraUpdateFactory {

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate(cameraPosition, null);
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(null, latLng);
    }
}
