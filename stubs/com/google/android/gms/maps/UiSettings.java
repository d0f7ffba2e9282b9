// Stand-in for the Google Maps Android API (com.google.android.gms.maps), which needs Play services and a map renderer.
package com.google.android.gms.maps;

/**
 * The map's control settings.
 */
public class UiSettings {

    private boolean zoom_controls_enabled;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoom_controls_enabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoom_controls_enabled;
    }
}
