/*
 * Exercises the data layer without driving whole screens: the bundled states database and its
 * copy, the favourites database with custom place types, favourites and history, the online check
 * and toast helper, the nearby-place JSON parser, the REST client and the saved state and city
 * selection. Several helpers keep results in static AppHelper fields as well as returning them, so
 * the tests reset or read those fields directly. One test opens FavouriteHistoryActivity to show
 * how a history row with a null address is drawn.
 */
package com.talverel.dev.cng.pump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talverel.dev.cng.pump.classes.AllCitiesData;
import com.talverel.dev.cng.pump.classes.CitiesByStateData;
import com.talverel.dev.cng.pump.classes.CustomPlaceTypesData;
import com.talverel.dev.cng.pump.classes.FavouritePlacesData;
import com.talverel.dev.cng.pump.classes.HistoryClass;
import com.talverel.dev.cng.pump.classes.NearByPlacesData;
import com.talverel.dev.cng.pump.classes.NearbyPlaceJSONParser;
import com.talverel.dev.cng.pump.classes.RestClient;
import com.talverel.dev.cng.pump.classes.SharedPreferenceValue;
import com.talverel.dev.cng.pump.classes.StatesData;
import com.talverel.dev.cng.pump.sqlite.SQLiteDataCopyDB;
import com.talverel.dev.cng.pump.sqlite.SQLiteDataFunctionQueries;
import com.talverel.dev.cng.pump.sqlite.SqliteFavourites;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Data calls with no screen, and the own classes: database queries, network check, toast, parser, REST client, saved selection. */
@RunWith(RobolectricTestRunner.class)
public class DataCallsTest {

    /**
     * Application context from TestSupport, shared by every helper built in these tests.
     */
    private final Context context = TestSupport.context();

    @Test
    public void statesAndCitiesFromBundledDatabase() throws Exception {
        // Building SQLiteDataCopyDB copies the bundled states database into the app's database
        // path. SQLiteDataFunctionQueries then reads it, and openToRead returns the same object so
        // the calls can be chained.
        new SQLiteDataCopyDB(context);
        SQLiteDataFunctionQueries queries = new SQLiteDataFunctionQueries(context).openToRead();
        StatesData first = (StatesData) queries.getStatesList().get(0);
        assertEquals(1, first.row_ID);
        assertEquals("Maharashtra", first.state_name);

        // State id 1 is Maharashtra's row_ID read above. Each returned city carries that id back
        // in state_ID, and the list keeps the database's row order, which the exact list check
        // depends on.
        List<CitiesByStateData> cities = queries.getCitiesByStateList(1);
        List<String> names = new ArrayList<>();
        for (CitiesByStateData city : cities) {
            names.add(city.city_name);
            assertEquals(1, city.state_ID);
        }
        assertEquals(List.of("Mumbai", "Navi Mumbai", "Pune", "Nagpur", "Thane", "Nashik"), names);

        List<AllCitiesData> all = queries.getCitiesList();
        // getCitiesList is not filtered by state, so it holds more rows than Maharashtra's six
        // while still starting with Mumbai.
        assertTrue(all.size() > cities.size());
        assertEquals("Mumbai", all.get(0).city_name);

        // a later start opens the copied file as it is, without copying it over again
        SQLiteDatabase copied = SQLiteDatabase.openDatabase(context.getDatabasePath(AppHelper.STATES_DB_NAME).getPath(),
                null, SQLiteDatabase.OPEN_READWRITE);
        // Writing a row straight into the copied file marks it, because a fresh copy from the
        // bundle would not contain row 99.
        copied.execSQL("INSERT INTO states_data (row_id, state_name) VALUES (99, 'Goa')");
        copied.close();
        new SQLiteDataCopyDB(context);
        List<StatesData> states = new SQLiteDataFunctionQueries(context).openToRead().getStatesList();
        // Goa is the last state only if the second SQLiteDataCopyDB left the edited file in place.
        assertEquals("Goa", states.get(states.size() - 1).state_name);
    }

    @Test
    public void customPlaceTypesAndFavouritesStoreAndList() {
        SqliteFavourites favourites = new SqliteFavourites(context).open();
        // Both values are padded with spaces. The reads below show they are stored trimmed, and a
        // bitmap is stored for the type although none is passed in.
        favourites.InsertCustomPlaceTypeData(" car_wash ", "Car wash ");
        CustomPlaceTypesData type = (CustomPlaceTypesData) favourites.getCustomPlaceTypesList().get(0);
        assertEquals("car_wash", type.place_type_code);
        assertEquals("Car wash", type.place_type_name);
        assertNotNull(type.place_type_bitmap);

        // the favourite list carries the coordinates FavouriteFragment reads
        favourites.InsertPlaceDetailData("cng-mum-01", "CNG", "Kalina CNG Station", "Kalina, Mumbai", "19.0752", "72.8781", "[]");
        FavouritePlacesData favourite = (FavouritePlacesData) favourites.getFavouritePlacesDataList().get(0);
        assertEquals("cng-mum-01", favourite.place_id);
        assertEquals("19.0752", favourite.place_latitude);
        assertEquals("72.8781", favourite.place_longitude);
    }

    @Test
    public void historyRowWithMissingAddressIsListedWithoutFailing() throws Exception {
        HistoryClass missing_address = new HistoryClass();
        missing_address.place_name = "Kalina";
        missing_address.place_address = null;
        missing_address.place_latitude = "19.07";
        missing_address.place_longitude = "72.87";
        // A fresh instance is used without calling open() first, both for the history insert and
        // for the read below.
        new SqliteFavourites(context).InsertHistoryData(missing_address);

        HistoryClass row = (HistoryClass) new SqliteFavourites(context).gethistoryDataList().get(0);
        assertEquals("Kalina", row.place_name);
        // The null address comes back as Java null, not as the text "null".
        assertNull(row.place_address);

        FavouriteHistoryActivity screen = Robolectric.buildActivity(FavouriteHistoryActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.history_places_list);
        // The history list is filled after setup returns, so the test polls until its single row
        // is attached.
        TestSupport.waitFor(() -> list.getChildCount() == 1);
        View only = list.getChildAt(0);
        // the adapter catches the row's failure: the row stays, without text
        assertEquals("", ((TextView) only.findViewById(R.id.history_row_txt_place_name)).getText().toString());
    }

    @Test
    public void onlineCheckAndToast() {
        TestSupport.setOnline(true);
        // isOnline returns the result and also stores it in the static AppHelper.is_online.
        assertTrue(AppHelper.isOnline(context));
        assertTrue(AppHelper.is_online);
        TestSupport.setOnline(false);
        assertFalse(AppHelper.isOnline(context));
        assertFalse(AppHelper.is_online);

        AppHelper.showToast(context, "Please check your internet connection...");
        assertEquals("Please check your internet connection...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void parserReadsPlacesWithAndWithoutOptionalParts() throws Exception {
        // The parser prefixes each photo URL with places_base_url, as the prefix check on
        // place_photo_url shows.
        AppHelper.places_base_url = "http://127.0.0.1:9/maps/";
        // getPlaces appends to the static AppHelper.array_nearby_places, so the list is emptied
        // first and the size check counts only these two results.
        AppHelper.array_nearby_places.clear();
        // The first result has every optional part (rating, opening hours, two photos), and the
        // second has only id, name, vicinity and location. org.json accepts the unquoted keys and
        // single quotes.
        JSONArray results = new JSONArray()
                .put(new JSONObject("{place_id:'a', name:'Kalina CNG', vicinity:'Kalina', geometry:{location:{lat:19.07,lng:72.87}},"
                        + " rating:4.3, opening_hours:{open_now:true}, photos:[{photo_reference:'ph-1'},{photo_reference:'ph-2'}]}"))
                .put(new JSONObject("{place_id:'b', name:'Khar CNG', vicinity:'Khar', geometry:{location:{lat:19.06,lng:72.83}}}"));

        List<HashMap<String, String>> places = new NearbyPlaceJSONParser().getPlaces(results, context);
        assertEquals("Kalina", places.get(0).get("place_address"));
        assertEquals("4.3", places.get(0).get("place_rating"));
        assertEquals("true", places.get(0).get("place_open_now"));
        // With two photos, only the first photo_reference is used, and the photo URL ends with it.
        assertEquals("ph-1", places.get(0).get("place_photo_reference"));
        assertTrue(places.get(0).get("place_photo_url").startsWith("http://127.0.0.1:9/maps/photo?"));
        assertTrue(places.get(0).get("place_photo_url").endsWith("photoreference=ph-1"));

        // Missing parts get default values rather than absent keys: rating "0", and empty strings
        // for open_now and the photo URL.
        assertEquals("0", places.get(1).get("place_rating"));
        assertEquals("", places.get(1).get("place_open_now"));
        assertEquals("", places.get(1).get("place_photo_url"));

        assertEquals(2, AppHelper.array_nearby_places.size());
        NearByPlacesData second = AppHelper.array_nearby_places.get(1);
        assertEquals("Khar CNG", second.place_name);
        // NearByPlacesData keeps coordinates as strings, here the JSON number 19.06 written as
        // "19.06".
        assertEquals("19.06", second.place_latitude);
        assertTrue(AppHelper.array_nearby_places.get(0).place_is_open_now);
    }

    @Test
    public void restClientFetchesAndFailsOnError() throws Exception {
        TestSupport.useStandInServers();
        RestClient client = new RestClient(AppHelper.places_base_url + "details/json?placeid=cng-mum-01");
        // The response is read right after execute returns, so the request has finished on the
        // calling thread and getResponse holds the body.
        client.execute(0);
        assertEquals("Kalina CNG Station", new JSONObject(client.getResponse()).getJSONObject("result").getString("name"));

        try {
            // A path the server does not know gets an error status, and execute must throw rather
            // than leave an empty response. Any Exception type is accepted.
            new RestClient(AppHelper.places_base_url + "no/such/path").execute(0);
            fail("an error status must throw");
        } catch (Exception expected) {
        }
    }

    @Test
    public void savedSelectionStartsAtMumbai() {
        // With nothing saved, each getter returns its default selection. The caller passes in the
        // preference key.
        assertEquals("Maharashtra", SharedPreferenceValue.getSelectedState("STATE_NAME", context));
        assertEquals("mumbai", SharedPreferenceValue.getSelectedCityCode("CITY_CODE", context));
        assertEquals("Mumbai", SharedPreferenceValue.getSelectedCity("CITY_NAME", context));
        // A value set under CITY_NAME is returned by the next read with the same key.
        SharedPreferenceValue.setSelectedCity("CITY_NAME", "Pune", context);
        assertEquals("Pune", SharedPreferenceValue.getSelectedCity("CITY_NAME", context));
    }
}
