// Stand-in for the Google Maps Android API (com.google.android.gms.maps), which needs Play services and a map renderer.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * A camera move made by CameraUpdateFactory: either a whole new position, or a new target that
 * keeps the current zoom.
 */
public class CameraUpdate {

    private final CameraPosition position;
    private final LatLng target;

    CameraUpdate(CameraPosition position, LatLng target) {
        this.position = position;
        this.target = target;
    }

    CameraPosition apply(CameraPosition current) {
        return position != null ? position : new CameraPosition(target, current.zoom);
    }
}
