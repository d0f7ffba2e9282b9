/*
 * Covers PlaceDetailsActivity and the screens it opens. A place is reached either through a nearby
 * search and a row tap, or by filling the AppHelper.selected_place fields and starting the
 * activity directly. Either way the screen fetches the place's details, fills rating, opening
 * state, phone, website and reviews, and marks the place on its map. The tests check rows hidden
 * for missing data, an unknown place and a failed request, a favourite added only once, the call
 * confirmation and dial intent, the website screen and the map screen's marker.
 */
package com.talverel.dev.cng.pump;

import static com.talverel.dev.cng.pump.TestSupport.clickThroughDexter;
import static com.talverel.dev.cng.pump.TestSupport.startNext;
import static com.talverel.dev.cng.pump.TestSupport.waitFor;
import static com.talverel.dev.cng.pump.TestSupport.waitGone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.talverel.dev.cng.pump.classes.FavouritePlacesData;
import com.talverel.dev.cng.pump.sqlite.SqliteFavourites;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Place details, adding a favourite, call, website and map. */
@RunWith(RobolectricTestRunner.class)
public class PlaceDetailsTest {

    @Before
    public void setUp() {
        TestSupport.useStandInServers();
    }

    /** Opens the nearest station's details by tapping the first row of a nearby search. */
    static PlaceDetailsActivity openFromList() throws Exception {
        PlacesListActivity list = NearbyPlacesTest.searchFromHome(19.0760, 72.8777);
        RecyclerView rows = list.findViewById(R.id.rv_cng_pump_list);
        waitFor(() -> rows.getChildCount() > 0);
        TestSupport.tapRow(rows, 0);
        PlaceDetailsActivity details = startNext(list, PlaceDetailsActivity.class);
        waitGone(details.findViewById(R.id.av_loading));
        return details;
    }

    /**
     * Starts the details screen as if a row had been tapped, by setting the selected place fields
     * the activity reads. The latitude 19.0 differs from the place's saved 19.0752, and it
     * reappears on PlaceMapActivity's marker in mapButtonMarksThePlace.
     */
    static PlaceDetailsActivity open(String place_id) throws Exception {
        TestSupport.setLocation(19.0760, 72.8777);
        AppHelper.selected_place_ID = place_id;
        AppHelper.selected_place_latitude = "19.0";
        AppHelper.selected_place_longitude = "72.8";
        AppHelper.selected_place_rating = "";
        PlaceDetailsActivity details = Robolectric.buildActivity(PlaceDetailsActivity.class).setup().get();
        waitGone(details.findViewById(R.id.av_loading));
        return details;
    }

    /**
     * Reads a TextView's text under a root view, which may be an activity's or a dialog's decor
     * view.
     */
    static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void detailsShowRatingPhoneWebsiteReviewsAndMarker() throws Exception {
        PlaceDetailsActivity details = openFromList();
        View screen = details.getWindow().getDecorView();
        // The rating and opening state shown here come from the details response.
        assertEquals(4.3f, ((RatingBar) details.findViewById(R.id.placedetail_place_rating)).getRating(), 0.01f);
        assertEquals("Open Now", text(screen, R.id.placedetail_txt_opennow));
        assertEquals("+91 22 2345 6789", text(screen, R.id.placedetail_txt_calldetail));
        assertEquals(View.VISIBLE, details.findViewById(R.id.placedetail_rel_place_call).getVisibility());
        assertEquals("https://www.example.in/kalina-cng", text(screen, R.id.placedetail_txt_webdetail));
        // Three reviews in the response give three rows in the reviews list.
        assertEquals(3, ((ListView) details.findViewById(R.id.placedetail_reviews_list)).getAdapter().getCount());
        Marker marker = details.mGoogleMap.getMarkers().get(0);
        // The marker title starts with the place name followed by " - ", and the rest of the title
        // is not checked.
        assertTrue(marker.getTitle().startsWith("Kalina CNG Station - "));
        assertEquals(AppHelper.map_zoom_value, details.mGoogleMap.getCameraPosition().zoom, 0);
    }

    @Test
    public void missingPhoneWebsiteAndReviewsHideTheirRows() throws Exception {
        PlaceDetailsActivity details = open("cng-mum-23");
        // This place has no phone, website or reviews, so both call rows, the website row and the
        // reviews list are hidden.
        assertEquals(View.GONE, details.findViewById(R.id.placedetail_rel_place_call).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.placedetail_rel_map_calldetail).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.placedetail_rel_place_website).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.placedetail_reviews_list).getVisibility());
    }

    @Test
    public void unknownPlaceOrFailedRequestOnlyHidesProgress() throws Exception {
        PlaceDetailsActivity details = open("no-such-place");
        // An unknown id leaves the data list empty and does not show the no-data text. Only the
        // progress view goes.
        assertTrue(details.array_place_data.isEmpty());
        assertEquals(View.GONE, details.findViewById(R.id.txt_nodata).getVisibility());

        AppHelper.places_base_url = TestSupport.price_server.petrolBaseUrl(); // answers 404
        details = open("cng-mum-01");
        assertTrue(details.array_place_data.isEmpty());
        // With the request failing, nothing is parsed and no marker is placed.
        assertTrue(details.mGoogleMap.getMarkers().isEmpty());
    }

    @Test
    public void favouriteIsAddedOnceThenReportedAsThere() throws Exception {
        PlaceDetailsActivity details = openFromList();
        View favourite = details.findViewById(R.id.placedetail_rel_place_favourite);
        ImageView icon = details.findViewById(R.id.placedetail_img_place_favourite);
        // The place is not saved yet, so the icon starts unfilled.
        assertEquals(R.drawable.icon_unfavourite_dark, shadowOf(icon.getDrawable()).getCreatedFromResId());

        favourite.performClick();
        assertTrue(new SqliteFavourites(details).CheckPlaceDetailExist("cng-mum-01"));
        FavouritePlacesData saved = (FavouritePlacesData) new SqliteFavourites(details).getFavouritePlacesDataList().get(0);
        // The stored detail JSON holds the fetched response, so it contains the phone number. The
        // message argument prints the JSON if the check fails.
        assertTrue(saved.place_detail_json, saved.place_detail_json.contains("+91 22 2345 6789"));
        assertEquals(R.drawable.icon_favourite, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals("Place add successfully as your favourite...", ShadowToast.getTextOfLatestToast());

        favourite.performClick();
        // A second tap finds the id already saved, shows a toast and adds no second row.
        assertEquals("Place is already in your favourite list...", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new SqliteFavourites(details).getFavouritePlacesDataList().size());
    }

    @Test
    public void callAsksPermissionThenConfirmsAndDials() throws Exception {
        PlaceDetailsActivity details = open("cng-mum-01");
        // clickThroughDexter answers the call permission prompt, and the click then shows a
        // confirm dialog instead of dialling at once.
        clickThroughDexter(details, details.findViewById(R.id.placedetail_rel_place_call));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Call", text(confirm.getWindow().getDecorView(), R.id.dialog_conform_txt_header));
        confirm.findViewById(R.id.dialog_conform_btn_no).performClick();
        assertFalse(confirm.isShowing());
        // Declining closes the dialog and starts nothing.
        assertNull(shadowOf(details).getNextStartedActivity());

        // The call row by the map opens the same confirmation. Accepting it dials the number as
        // displayed, spaces included.
        clickThroughDexter(details, details.findViewById(R.id.placedetail_rel_map_calldetail));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_yes).performClick();
        Intent call = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+91 22 2345 6789", call.getDataString());
    }

    @Test
    public void websiteButtonLoadsThePlaceUrl() throws Exception {
        PlaceDetailsActivity details = open("cng-mum-01");
        details.findViewById(R.id.placedetail_rel_place_website).performClick();
        PlaceWebsiteActivity website = startNext(details, PlaceWebsiteActivity.class);
        WebView web = website.findViewById(R.id.placeweb_webView);
        assertEquals("https://www.example.in/kalina-cng", shadowOf(web).getLastLoadedUrl());

        // a place without a website loads nothing, so no spinner is left turning
        AppHelper.selected_place_web_url = "";
        // The second screen is built after the URL is cleared, so it starts with no website to
        // load.
        PlaceWebsiteActivity empty = Robolectric.buildActivity(PlaceWebsiteActivity.class).setup().get();
        assertEquals(View.GONE, empty.findViewById(R.id.av_loading).getVisibility());
    }

    @Test
    public void mapScreensOpenWithoutLocationPermission() throws Exception {
        AppHelper.selected_place_ID = "cng-mum-01";
        AppHelper.selected_place_latitude = "19.0752";
        AppHelper.selected_place_longitude = "72.8781";
        AppHelper.selected_place_rating = "";
        // No location is set and no permission is granted here, so each map screen must still get
        // its map and place the selected place's marker.
        for (Class<? extends Activity> type : Arrays.asList(PlaceMapActivity.class, PlaceDetailsActivity.class, FavouritePlaceDetailsActivity.class)) {
            Activity screen = Robolectric.buildActivity(type).setup().get();
            View loading = screen.findViewById(R.id.av_loading);
            // mGoogleMap is read by reflection because the loop only knows the Activity type.
            // findViewById returns null where a layout has no av_loading, and that counts as
            // finished.
            waitFor(() -> ReflectionHelpers.getField(screen, "mGoogleMap") != null && (loading == null || loading.getVisibility() == View.GONE));
            GoogleMap map = ReflectionHelpers.getField(screen, "mGoogleMap");
            // The screen's class name is the assertion message, so a failure names which screen
            // had the wrong marker count.
            assertEquals(type.getSimpleName(), 1, map.getMarkers().size());
        }
    }

    @Test
    public void mapButtonMarksThePlace() throws Exception {
        PlaceDetailsActivity details = open("cng-mum-01");
        // The name is set explicitly, so the title check below does not depend on what the details
        // screen stored.
        AppHelper.selected_place_name = "Kalina CNG Station";
        details.findViewById(R.id.placedetail_rel_place_map).performClick();
        PlaceMapActivity map = startNext(details, PlaceMapActivity.class);
        waitFor(() -> map.mGoogleMap != null);
        assertEquals(1, map.mGoogleMap.getMarkers().size());
        Marker marker = map.mGoogleMap.getMarkers().get(0);
        // Latitude 19.0 is the selected_place_latitude set by open, so the map screen places its
        // marker from the selected fields.
        assertEquals(19.0, marker.getPosition().latitude, 0);
        assertTrue(marker.getTitle().startsWith("Kalina CNG Station"));
        // Both the details map and this map screen start at AppHelper.map_zoom_value.
        assertEquals(AppHelper.map_zoom_value, map.mGoogleMap.getCameraPosition().zoom, 0);
    }
}
