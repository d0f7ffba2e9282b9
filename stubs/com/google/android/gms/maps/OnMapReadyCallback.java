// Stand-in for the Google Maps Android API (com.google.android.gms.maps), which needs Play services and a map renderer.
package com.google.android.gms.maps;

/**
 * Receives the GoogleMap once SupportMapFragment has it ready.
 */
public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
