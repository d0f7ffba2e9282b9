/*
 * Runs the nearby-station flow. The home screen's nearby entry passes the location permission
 * prompt and opens PlacesListActivity, which fetches places around the current location, lists
 * them in a RecyclerView and records the search in history. The tests cover the first page and
 * load more, a further page with no results, a row's maps intent, rows reused by
 * NearByPlacesAdapter, and the empty and offline cases. searchFromHome and openList are also used
 * by the other screen tests.
 */
package com.talverel.dev.cng.pump;

import static com.talverel.dev.cng.pump.TestSupport.clickThroughDexter;
import static com.talverel.dev.cng.pump.TestSupport.startNext;
import static com.talverel.dev.cng.pump.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talverel.dev.cng.pump.adapter.NearByPlacesAdapter;
import com.talverel.dev.cng.pump.classes.HistoryClass;
import com.talverel.dev.cng.pump.classes.NearByPlacesData;
import com.talverel.dev.cng.pump.sqlite.SqliteFavourites;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Nearby stations from the home screen, and the history row that search writes. */
@RunWith(RobolectricTestRunner.class)
public class NearbyPlacesTest {

    @Before
    public void setUp() {
        TestSupport.useStandInServers();
    }

    /**
     * Sets the device location and taps the nearby entry through the permission prompt. It returns
     * the list screen once its loading view is gone.
     */
    static PlacesListActivity searchFromHome(double latitude, double longitude) throws Exception {
        TestSupport.setLocation(latitude, longitude);
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        clickThroughDexter(home, home.findViewById(R.id.start_rel_nearby));
        PlacesListActivity list = startNext(home, PlacesListActivity.class);
        TestSupport.waitGone(list.findViewById(R.id.av_loading_view));
        return list;
    }

    @Test
    public void nearbySearchListsNearestStationsAndLoadsMore() throws Exception {
        PlacesListActivity list = searchFromHome(19.0760, 72.8777);
        RecyclerView rows = list.findViewById(R.id.rv_cng_pump_list);
        waitFor(() -> rows.getAdapter() != null && rows.getChildCount() > 0);
        // The first page holds 20 places.
        assertEquals(20, rows.getAdapter().getItemCount());
        View first = rows.getChildAt(0);
        assertEquals("Kalina CNG Station", ((TextView) first.findViewById(R.id.place_row_txt_place_name)).getText().toString());
        assertEquals("Open Now", ((TextView) first.findViewById(R.id.place_row_txt_place_open)).getText().toString());
        // about 100 m from the searched location
        assertEquals("0.1 km", ((TextView) first.findViewById(R.id.place_row_txt_place_distance)).getText().toString());

        View load_more = list.findViewById(R.id.rltv_load_more);
        assertEquals(View.VISIBLE, load_more.getVisibility());
        // Load more fetches the next page and appends it, giving 26 rows. The button then turns
        // INVISIBLE once that page is in.
        load_more.performClick();
        waitFor(() -> rows.getAdapter().getItemCount() == 26);
        assertEquals(View.INVISIBLE, load_more.getVisibility());

        // a next page without results keeps the places shown
        AppHelper.nextPageToken = Base64.getUrlEncoder().encodeToString("0,0||0".getBytes(StandardCharsets.UTF_8));
        load_more.performClick();
        TestSupport.waitGone(list.findViewById(R.id.av_loading_view));
        assertEquals(View.VISIBLE, rows.getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.txt_nodata).getVisibility());
        assertEquals(26, rows.getAdapter().getItemCount());

        // the search was recorded in the history
        List<HistoryClass> history = new SqliteFavourites(list).gethistoryDataList();
        assertEquals(1, history.size());
        // The latitude is stored through its double value, so 19.0760 loses its trailing zero and
        // becomes "19.076".
        assertEquals("19.076", history.get(0).place_latitude);

        // a row's navigation icon asks for directions in a maps app
        first.findViewById(R.id.place_row_img_navigation).performClick();
        Intent maps = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        // The destination is the place name, percent-encoded, so each space appears as %20.
        assertTrue(maps.getDataString().contains("daddr=Kalina%20CNG%20Station"));
    }

    @Test
    public void recycledRowOfUnratedPlaceNavigatesToThatPlace() throws Exception {
        ArrayList<NearByPlacesData> places = new ArrayList<>();
        // Two places are built, the second with an empty rating, so that a row made for position 0
        // can be reused for position 1.
        for (String[] name_rating : new String[][] {{"Kalina CNG Station", "4.3"}, {"Kurla West CNG Station", ""}}) {
            NearByPlacesData place = new NearByPlacesData();
            place.place_name = name_rating[0];
            place.place_rating = name_rating[1];
            places.add(place);
        }
        StartActivity screen = Robolectric.buildActivity(StartActivity.class).setup().get();
        NearByPlacesAdapter adapter = new NearByPlacesAdapter(screen, R.layout.places_row, places);
        ListView parent = new ListView(screen);
        // The view from position 0 is passed back as convertView for position 1, as a ListView
        // does when it recycles rows.
        View row = adapter.getView(1, adapter.getView(0, null, parent), parent);
        // An empty rating string shows as zero stars.
        assertEquals(0f, ((RatingBar) row.findViewById(R.id.place_row_place_rating)).getRating(), 0);
        row.findViewById(R.id.place_row_img_navigation).performClick();
        // The navigation click uses the place bound last, Kurla, not the one the row was first
        // made for.
        assertTrue(shadowOf(screen).getNextStartedActivity().getDataString().contains("Kurla"));
    }

    static PlacesListActivity openList(double latitude, double longitude) throws Exception {
        // Sets the current coordinates directly and starts the list screen without the home screen
        // or the permission prompt.
        AppHelper.current_latitude = latitude;
        AppHelper.current_longitude = longitude;
        PlacesListActivity list = Robolectric.buildActivity(PlacesListActivity.class).setup().get();
        TestSupport.waitGone(list.findViewById(R.id.av_loading_view));
        return list;
    }

    @Test
    public void noResultsShowNoDataAndOfflineFetchesNothing() throws Exception {
        // Coordinates 0,0 yield no places, so the no-data text replaces the list.
        PlacesListActivity list = openList(0, 0);
        waitFor(() -> list.findViewById(R.id.txt_nodata).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.findViewById(R.id.rv_cng_pump_list).getVisibility());

        TestSupport.setOnline(false);
        // Offline, nothing is fetched: no adapter is set, the no-data text stays hidden and load
        // more is not offered.
        PlacesListActivity offline = openList(19.0760, 72.8777);
        assertNull(((RecyclerView) offline.findViewById(R.id.rv_cng_pump_list)).getAdapter());
        assertEquals(View.GONE, offline.findViewById(R.id.txt_nodata).getVisibility());
        assertEquals(View.INVISIBLE, offline.findViewById(R.id.rltv_load_more).getVisibility());
    }
}
