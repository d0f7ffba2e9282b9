// Stand-in for the Google Maps Android API (com.google.android.gms.maps), which needs Play services and a map renderer.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * A map that keeps the markers and camera position it is given; its fragment's TextView lists the
 * markers' titles, one a line. The camera starts at (0, 0), zoom 0.
 */
public class GoogleMap {

    private final TextView map_view;
    private final ArrayList<Marker> markers = new ArrayList<>();
    private final UiSettings ui_settings = new UiSettings();
    private CameraPosition camera_position = new CameraPosition(new LatLng(0, 0), 0);
    private boolean my_location_enabled;

    GoogleMap(TextView map_view) {
        this.map_view = map_view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options.getPosition(), options.getTitle());
        markers.add(marker);
        StringBuilder titles = new StringBuilder();
        for (Marker each : markers) {
            titles.append(each.getTitle()).append('\n');
        }
        map_view.setText(titles.toString().trim());
        return marker;
    }

    public void animateCamera(CameraUpdate update) {
        camera_position = update.apply(camera_position);
    }

    public void moveCamera(CameraUpdate update) {
        camera_position = update.apply(camera_position);
    }

    public UiSettings getUiSettings() {
        return ui_settings;
    }

    /** As on a device, the my-location layer needs a location permission. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && map_view.getContext().checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && map_view.getContext().checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location needs ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        my_location_enabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return my_location_enabled;
    }

    public CameraPosition getCameraPosition() {
        return camera_position;
    }

    /** The markers added so far, oldest first. */
    public List<Marker> getMarkers() {
        return markers;
    }
}
