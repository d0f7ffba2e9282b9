/*
 * Shows the selected place from AppHelper on a Google map. onCreate parses the stored coordinates,
 * checks that Play Services is available, then requests the map asynchronously. When the map is
 * ready, the user's location layer is switched on if fine location permission is held. A marker is
 * added at the place, and the camera animates to it at the shared zoom level. The home button and
 * the back button both finish the screen.
 */
package com.talverel.dev.cng.pump;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class PlaceMapActivity extends AppCompatActivity implements OnMapReadyCallback {
    GoogleMap mGoogleMap;

    public Activity place_map_activity;

    /**
     * Stay 0 until setview parses the selected place's coordinates.
     */
    double place_latitude = 0;
    double place_longitude = 0;
    String place_name = "";
    String place_address = "";
    SupportMapFragment mapFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setview();
    }

    private void setview() {
        try {
            setContentView(R.layout.activity_place_map);

            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getResources().getString(R.string.app_name));

            place_map_activity = this;

            // An empty or non-numeric value throws NumberFormatException, caught below; the map is
            // then never requested, so no marker appears.
            place_latitude = Double.parseDouble(AppHelper.selected_place_latitude);
            place_longitude = Double.parseDouble(AppHelper.selected_place_longitude);

            place_name = AppHelper.selected_place_name;
            place_address = AppHelper.selected_place_address;

            int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());

            if (status != ConnectionResult.SUCCESS) { // Google Play Services are not available
                // Shows the standard Play Services error dialog with request code 10 instead of
                // loading the map.
                GooglePlayServicesUtil.getErrorDialog(status, this, 10).show();
            } else { // Google Play Services are available
                // The layout must hold a SupportMapFragment with id placemap_map; onMapReady runs
                // once the map is ready.
                mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.placemap_map);
                mapFragment.getMapAsync(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) BackScreen();

        return super.onOptionsItemSelected(item);
    }

    @Override
    @SuppressLint("MissingPermission")
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;

        // The my-location layer and the location lookup need the location permission, and the
        // lookup an enabled provider; without them the place is still marked.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mGoogleMap.setMyLocationEnabled(true);

            LocationManager Loc_Manager = (LocationManager)
                    getSystemService(Context.LOCATION_SERVICE);

            String provider = Loc_Manager.getBestProvider(new Criteria(), true);
            if (provider != null) Loc_Manager.getLastKnownLocation(provider);
        }

        SetUpMap();
    }

    private void SetUpMap() {
        try {
            MarkerOptions markerOptions = new MarkerOptions();

            LatLng latLng = new LatLng(place_latitude, place_longitude);

            markerOptions.position(latLng);
            // Title is name and address joined by " - ": "City CNG" at "MG Road" gives "City CNG -
            // MG Road".
            markerOptions.title(place_name + " - " + place_address);

            // Adding marker on the Google Map
            mGoogleMap.addMarker(markerOptions);

            // The zoom comes from AppHelper.map_zoom_value, 10 unless other code has changed it.
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(latLng)
                    .zoom(AppHelper.map_zoom_value)
                    .build();
            mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            // Zoom buttons are enabled after the camera starts moving, so the user can adjust from
            // the initial zoom.
            mGoogleMap.getUiSettings().setZoomControlsEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }

    private void BackScreen() {
        // Closes the screen; shared by the home button and the back key.
        finish();
    }
}
