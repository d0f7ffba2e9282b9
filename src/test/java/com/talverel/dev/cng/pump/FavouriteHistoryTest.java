/*
 * Drives FavouriteHistoryActivity, whose pager holds the history list on page 0 and the favourites
 * list on page 1, with rows written straight into SqliteFavourites. It checks three things: the
 * delete menu clears only the table of the page on screen, tapping a history row reruns the nearby
 * search around that row's coordinates, and a favourite row opens FavouritePlaceDetailsActivity,
 * which loads the place again and can remove it. Before each test, TestSupport.useStandInServers
 * sets the servers the screens call.
 */
package com.talverel.dev.cng.pump;

import static com.talverel.dev.cng.pump.TestSupport.startNext;
import static com.talverel.dev.cng.pump.TestSupport.waitFor;
import static com.talverel.dev.cng.pump.TestSupport.waitGone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.talverel.dev.cng.pump.classes.HistoryClass;
import com.talverel.dev.cng.pump.sqlite.SqliteFavourites;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** History and favourite tabs, searching again from history, and a favourite's details. */
@RunWith(RobolectricTestRunner.class)
public class FavouriteHistoryTest {

    @Before
    public void setUp() {
        TestSupport.useStandInServers();
    }

    /**
     * Opens the tabs on the given page without animation. It then waits until that page's fragment
     * has a view, because the pager creates fragment views after setup returns.
     */
    static FavouriteHistoryActivity openTabs(int page) throws Exception {
        FavouriteHistoryActivity tabs = Robolectric.buildActivity(FavouriteHistoryActivity.class).setup().get();
        ViewPager pager = tabs.findViewById(R.id.saved_learning_pager);
        pager.setCurrentItem(page, false);
        waitFor(() -> tabs.getFragment(page).getView() != null);
        return tabs;
    }

    /**
     * Looks the list up inside the fragment's own view, so it works for either page once openTabs
     * has waited for it.
     */
    static ListView list(FavouriteHistoryActivity tabs, int page, int id) {
        return tabs.getFragment(page).getView().findViewById(id);
    }

    /**
     * The saved detail JSON is an empty array, so any phone number a details screen shows must
     * come from a new request.
     */
    static void addKalinaFavourite() {
        new SqliteFavourites(TestSupport.context()).open().InsertPlaceDetailData("cng-mum-01", "CNG",
                "Kalina CNG Station", "Shop 3, CST Road, Kalina, Mumbai", "19.0752", "72.8781", "[]");
    }

    @Test
    public void tabsListRowsAndDeleteClearsTheShownTable() throws Exception {
        HistoryClass history = new HistoryClass();
        history.place_name = "Kalina";
        history.place_address = "Kalina, Mumbai";
        history.place_latitude = "19.0752";
        history.place_longitude = "72.8781";
        SqliteFavourites favourites = new SqliteFavourites(TestSupport.context());
        favourites.InsertHistoryData(history);
        addKalinaFavourite();

        FavouriteHistoryActivity tabs = openTabs(1);
        assertEquals(1, list(tabs, 0, R.id.history_places_list).getAdapter().getCount());
        assertEquals(1, list(tabs, 1, R.id.favourite_places_list).getAdapter().getCount());

        // Page 1 is showing, so delete asks about favourites. Confirming empties that table,
        // leaves the history row and finishes the activity.
        tabs.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure want to clear favourites ?",
                ((TextView) ask.findViewById(R.id.txt_dilog)).getText().toString());
        ask.findViewById(R.id.rltv_btn_yes).performClick();
        assertTrue(favourites.getFavouritePlacesDataList().isEmpty());
        assertEquals(1, favourites.gethistoryDataList().size());
        assertTrue(tabs.isFinishing());

        // Reopened on page 0, the favourites page shows its no-data text, and the same menu now
        // clears history.
        tabs = openTabs(0);
        assertEquals(View.VISIBLE, tabs.getFragment(1).getView().findViewById(R.id.txt_nodata).getVisibility());
        tabs.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        ShadowDialog.getLatestDialog().findViewById(R.id.rltv_btn_yes).performClick();
        assertTrue(favourites.gethistoryDataList().isEmpty());
    }

    @Test
    public void historyRowSearchesAgainAroundItsCoordinates() throws Exception {
        // The search writes a history row for Pune. The current coordinates are then zeroed, so
        // the current_latitude check passes only if the history tap set them again.
        NearbyPlacesTest.searchFromHome(18.5204, 73.8567); // Pune, recorded in the history
        AppHelper.current_latitude = 0;
        AppHelper.current_longitude = 0;

        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        home.findViewById(R.id.start_rel_history).performClick();
        FavouriteHistoryActivity tabs = startNext(home, FavouriteHistoryActivity.class);
        waitFor(() -> tabs.getFragment(0).getView() != null);
        ListView history = list(tabs, 0, R.id.history_places_list);
        // performItemClick needs a row view, and it is taken from the adapter itself rather than
        // from the list's laid-out children.
        history.performItemClick(history.getAdapter().getView(0, null, history), 0, 0);

        PlacesListActivity places = startNext(tabs, PlacesListActivity.class);
        assertEquals(18.5204, AppHelper.current_latitude, 1e-9);
        RecyclerView rows = places.findViewById(R.id.rv_cng_pump_list);
        waitFor(() -> rows.getChildCount() > 0);
        // This is the first result of the search around Pune's coordinates, as the places server
        // answers it.
        assertEquals("Shivajinagar CNG Station", AppHelper.array_nearby_places.get(0).place_name);
    }

    @Test
    public void favouriteRowShowsFreshDetailsAndItsButtonRemovesIt() throws Exception {
        addKalinaFavourite();
        FavouriteHistoryActivity tabs = openTabs(1);
        ListView favourites = list(tabs, 1, R.id.favourite_places_list);
        favourites.performItemClick(favourites.getAdapter().getView(0, null, favourites), 0, 0);
        FavouritePlaceDetailsActivity details = startNext(tabs, FavouritePlaceDetailsActivity.class);
        // The details screen hides av_loading when its request finishes, and waitGone polls for
        // that before any field is read.
        waitGone(details.findViewById(R.id.av_loading));

        assertEquals("+91 22 2345 6789",
                ((TextView) details.findViewById(R.id.placedetail_txt_calldetail)).getText().toString());
        assertEquals(1, details.mGoogleMap.getMarkers().size());
        ImageView icon = details.findViewById(R.id.placedetail_img_place_favourite);
        // The place is already saved, so the favourite icon starts filled.
        assertEquals(R.drawable.icon_favourite, shadowOf(icon.getDrawable()).getCreatedFromResId());

        details.findViewById(R.id.placedetail_rel_place_website).performClick();
        PlaceWebsiteActivity website = startNext(details, PlaceWebsiteActivity.class);
        assertEquals("https://www.example.in/kalina-cng",
                shadowOf((android.webkit.WebView) website.findViewById(R.id.placeweb_webView)).getLastLoadedUrl());

        // On this screen the same button removes the favourite: the row is deleted, the icon
        // switches to the unfilled drawable and a toast confirms it.
        details.findViewById(R.id.placedetail_rel_place_favourite).performClick();
        assertFalse(new SqliteFavourites(details).CheckPlaceDetailExist("cng-mum-01"));
        assertEquals(R.drawable.icon_unfavourite_dark, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals("Place remove from your favourite one successfully...", ShadowToast.getTextOfLatestToast());
    }
}
