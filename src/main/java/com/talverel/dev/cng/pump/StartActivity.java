/*
 * Home screen that sends the user to three features and copies the bundled database when it is
 * created. The nearby entry first passes a Dexter permission check. It then reads the last known
 * location and stores it in the shared AppHelper coordinates that NearbyPlaceJSONParser measures
 * distances from. Next it writes a history row through SqliteFavourites, and only then starts the
 * places list.
 */
package com.talverel.dev.cng.pump;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.talverel.dev.cng.pump.classes.HistoryClass;
import com.talverel.dev.cng.pump.sqlite.SQLiteDataCopyDB;
import com.talverel.dev.cng.pump.sqlite.SqliteFavourites;

import java.io.IOException;
import java.util.List;

/**
 * Home screen with three entries: nearby CNG stations, fuel prices, and history & favourites.
 * Creating it copies the bundled states/cities database that PriceActivity reads.
 */
public class StartActivity extends AppCompatActivity {

    RelativeLayout rel_nearby, rel_prices, rel_history;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        // The copy runs in the constructor on the main thread during onCreate; an IOException is
        // only printed, so the home screen still opens.
        try {
            new SQLiteDataCopyDB(StartActivity.this);
        } catch (IOException e) {
            e.printStackTrace();
        }

        rel_nearby = findViewById(R.id.start_rel_nearby);
        rel_prices = findViewById(R.id.start_rel_prices);
        rel_history = findViewById(R.id.start_rel_history);

        rel_nearby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionDilogLocation();
            }
        });

        rel_prices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StartActivity.this, PriceActivity.class));
            }
        });

        rel_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StartActivity.this, FavouriteHistoryActivity.class));
            }
        });
    }

    /**
     * Dexter asks for the location, and the search starts once it is granted.
     */
    private void PermissionDilogLocation() {
        // check() asks the system only for a permission that is not yet granted; either way the
        // listener below receives the report.
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            NearbyPlacesScreen();
                        } else {
                            AppHelper.showToast(StartActivity.this, "Location permission is needed to find nearby stations...");
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continuing the token shows the system dialog without any rationale
                        // screen of the app's own.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * Searches around the last known location of the best enabled provider, and records that
     * location in the search history. Without a known location nothing opens.
     */
    @SuppressLint("MissingPermission")
    private void NearbyPlacesScreen() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // With enabledOnly true the call returns null when no provider is switched on, and the
        // next line treats that like a missing location.
        String provider = locationManager.getBestProvider(new Criteria(), true);
        // No new fix is requested, so a device that has never located gives null here and the
        // search stops.
        Location location = provider == null ? null : locationManager.getLastKnownLocation(provider);
        if (location == null) {
            AppHelper.showToast(StartActivity.this, "Current location is not available...");
            return;
        }
        // These shared coordinates are the origin that NearbyPlaceJSONParser measures each
        // result's distance from, so they must be set before the list loads.
        AppHelper.current_latitude = location.getLatitude();
        AppHelper.current_longitude = location.getLongitude();

        HistoryClass history = new HistoryClass();
        // For 19.0752, 72.8781 the fallback name and address are both "19.0752, 72.8781".
        history.place_latitude = String.valueOf(location.getLatitude());
        history.place_longitude = String.valueOf(location.getLongitude());
        history.place_name = history.place_latitude + ", " + history.place_longitude;
        history.place_address = history.place_name;
        try {
            // At most one address is asked for; an IOException, such as having no network, leaves
            // the coordinate text in place.
            List<Address> addresses = new Geocoder(this).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);
                // Each field is replaced only when the address supplies it, so one row can mix a
                // geocoded name with a coordinate address.
                if (address.getFeatureName() != null) history.place_name = address.getFeatureName();
                if (address.getAddressLine(0) != null) history.place_address = address.getAddressLine(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The history row is written before the list opens, so every search that found a location
        // is recorded whatever the list later shows.
        new SqliteFavourites(this).InsertHistoryData(history);

        // The search type is set in shared AppHelper state before the list screen starts.
        AppHelper.selected_place_type_name = "CNG";
        startActivity(new Intent(StartActivity.this, PlacesListActivity.class));
    }
}
