/*
 * Drives the fuel price screen under Robolectric against the servers TestSupport.useStandInServers
 * starts, reaching it through the home screen's prices entry as a user would. The static helpers
 * hold the waits every test needs: waitLoaded polls until both fetches have ended, rows reads the
 * list rows once layout settles, and chooseCity makes a spinner pick count as user input before
 * waiting for the saved city code. Tests then check spinner items, row text, section visibility,
 * toasts and the remembered city.
 */
package com.talverel.dev.cng.pump;

import static android.os.Looper.getMainLooper;
import static com.talverel.dev.cng.pump.TestSupport.startNext;
import static com.talverel.dev.cng.pump.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.talverel.dev.cng.pump.classes.SharedPreferenceValue;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Fuel prices: the home entry, the state/city spinners, the price lists and their failure paths. */
@RunWith(RobolectricTestRunner.class)
public class PriceActivityTest {

    /**
     * Expected petrol rows for Mumbai, the city these tests start on; the last test also needs
     * them, because a failed fetch must leave these rows in place.
     */
    static final List<String> MUMBAI_PETROL = Arrays.asList(
            "Indian Oil 104.21 Rs. 15-03-2024", "Bharat Petroleum 104.19 Rs. 15-03-2024", "Hindustan Petroleum 104.25 Rs. 15-03-2024");

    @Before
    public void setUp() {
        // Runs before each test, so the app's base URLs point at the local servers and the device
        // is marked online again.
        TestSupport.useStandInServers();
    }

    /** Opens the price screen from the home entry (which copies the states/cities database). */
    static PriceActivity openFromHome() {
        // setup() takes the home activity through create, start and resume, so its start-up work
        // is done before the click.
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        home.findViewById(R.id.start_rel_prices).performClick();
        // Robolectric does not launch a started activity itself; startNext reads the intent the
        // click queued and fails if another activity was started.
        return startNext(home, PriceActivity.class);
    }

    /** Waits until the petrol and then the diesel fetch have ended. */
    static PriceActivity waitLoaded(PriceActivity prices) throws Exception {
        ListView diesel = prices.findViewById(R.id.fuelprice_diesellist);
        // Diesel is fetched after petrol, so a diesel adapter together with a hidden progress view
        // means both fetches have ended.
        waitFor(() -> diesel.getAdapter() != null && prices.findViewById(R.id.circular_progress_view).getVisibility() == View.GONE);
        return prices;
    }

    /** The rows the list shows, as "company price date". */
    static List<String> rows(ListView list) throws Exception {
        // Rows exist only after a layout pass; an empty list never meets this condition, so it
        // times out rather than returning an empty list.
        waitFor(() -> !list.isLayoutRequested() && list.getChildCount() > 0);
        List<String> rows = new ArrayList<>();
        // Only attached children are read, so the result holds the rows on screen, not every
        // adapter item.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.pricerow_txt_company) + " " + text(row, R.id.pricerow_txt_price) + " " + text(row, R.id.pricerow_txt_date));
        }
        return rows;
    }

    static String text(View parent, int id) {
        // Throws NullPointerException when parent has no view with this id, and ClassCastException
        // when the view is not a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            // Items are compared by their toString text, so the expected lists hold plain names.
            items.add(spinner.getItemAtPosition(i).toString());
        }
        return items;
    }

    /** Picks a city as a user would, and waits until its fetch has ended. */
    static void chooseCity(PriceActivity prices, String city, String code) throws Exception {
        Spinner cities = prices.findViewById(R.id.price_spinner_city);
        // first the selection callbacks that layout fires by itself, which fetch nothing
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        // Called by hand because setSelection does not pass through the touch dispatch that would
        // call it.
        prices.onUserInteraction();
        // The name must match an item's text exactly for indexOf to find it.
        cities.setSelection(items(cities).indexOf(city));
        // The code is given as the tests pass it, for example navi%20mumbai for Navi Mumbai;
        // together with the hidden progress view this means the pick was saved and its fetch
        // ended.
        waitFor(() -> code.equals(SharedPreferenceValue.getSelectedCityCode("CITY_CODE", prices))
                && prices.findViewById(R.id.circular_progress_view).getVisibility() == View.GONE);
    }

    @Test
    public void pricesFromHomeShowPetrolThenDieselOfSavedCity() throws Exception {
        // Opened through home rather than directly, so the state and city database is in place
        // before the spinners are filled.
        PriceActivity prices = waitLoaded(openFromHome());
        Spinner states = prices.findViewById(R.id.price_spinner_state);
        Spinner cities = prices.findViewById(R.id.price_spinner_city);
        // The expected order is not alphabetical, so a sorted adapter would fail here.
        assertEquals(Arrays.asList("Maharashtra", "Delhi", "Karnataka", "Gujarat", "Tamil Nadu"), items(states));
        assertEquals("Maharashtra", states.getSelectedItem());
        assertEquals(Arrays.asList("Mumbai", "Navi Mumbai", "Pune", "Nagpur", "Thane", "Nashik"), items(cities));
        assertEquals("Mumbai", cities.getSelectedItem());
        // The heading joins state and city with a spaced hyphen.
        assertEquals("Maharashtra - Mumbai", text(prices.getWindow().getDecorView(), R.id.fuelprice_txt_city));

        ListView petrol = prices.findViewById(R.id.fuelprice_petrollist);
        ListView diesel = prices.findViewById(R.id.fuelprice_diesellist);
        // Petrol is the section shown when the screen opens.
        assertEquals(MUMBAI_PETROL, rows(petrol));

        // No fetch is awaited after this tap, so the diesel rows must already be loaded from the
        // opening.
        prices.findViewById(R.id.fuelprice_rel_dieselsection).performClick();
        assertEquals(View.GONE, petrol.getVisibility());
        assertEquals(View.VISIBLE, diesel.getVisibility());
        assertEquals(View.VISIBLE, prices.findViewById(R.id.fuelprice_rel_diesel).getVisibility());
        assertEquals(Arrays.asList("Indian Oil 92.15 Rs. 15-03-2024", "Bharat Petroleum 92.12 Rs. 15-03-2024",
                "Hindustan Petroleum 92.18 Rs. 15-03-2024"), rows(diesel));

        prices.findViewById(R.id.fuelprice_rel_petrolsection).performClick();
        assertEquals(View.VISIBLE, petrol.getVisibility());
        assertEquals(View.GONE, diesel.getVisibility());
    }

    @Test
    public void choosingAnotherCityFetchesItsPricesAndIsRemembered() throws Exception {
        PriceActivity prices = waitLoaded(openFromHome());
        chooseCity(prices, "Navi Mumbai", "navi%20mumbai");
        ListView petrol = prices.findViewById(R.id.fuelprice_petrollist);
        // The first row is enough: Indian Oil reads 104.36 here against 104.21 for Mumbai, so the
        // new city's page was read.
        assertEquals("Indian Oil 104.36 Rs. 15-03-2024", rows(petrol).get(0));
        prices.findViewById(R.id.fuelprice_rel_dieselsection).performClick();
        assertEquals("Indian Oil 92.28 Rs. 15-03-2024", rows(prices.findViewById(R.id.fuelprice_diesellist)).get(0));

        // reopened, the screen starts on the saved city and fetches its prices
        PriceActivity again = Robolectric.buildActivity(PriceActivity.class).setup().get();
        // Built directly instead of through home, so the selected city can only come from what the
        // first instance saved.
        waitLoaded(again);
        assertEquals("Navi Mumbai", ((Spinner) again.findViewById(R.id.price_spinner_city)).getSelectedItem());
        assertEquals("Maharashtra - Navi Mumbai", text(again.getWindow().getDecorView(), R.id.fuelprice_txt_city));
        assertEquals("Indian Oil 104.36 Rs. 15-03-2024", rows(again.findViewById(R.id.fuelprice_petrollist)).get(0));
    }

    @Test
    public void offlineOpeningOrChoosingToastsAndFetchesNothing() throws Exception {
        // Only the device's network state changes; the servers keep running.
        TestSupport.setOnline(false);
        PriceActivity prices = openFromHome();
        // This toast comes from opening alone, and the progress view is not left showing.
        assertEquals("Please check your internet connection...", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, prices.findViewById(R.id.circular_progress_view).getVisibility());

        // chooseCity still waits for the code to be saved, so the choice is remembered even though
        // nothing is fetched.
        chooseCity(prices, "Pune", "pune");
        // Two toasts: one from opening and one from the city choice.
        assertEquals(2, ShadowToast.shownToastCount());
        // Null adapters show neither list was ever filled, at opening or after the choice.
        assertNull(((ListView) prices.findViewById(R.id.fuelprice_petrollist)).getAdapter());
        assertNull(((ListView) prices.findViewById(R.id.fuelprice_diesellist)).getAdapter());
    }

    @Test
    public void pageWithoutPriceTableKeepsListsAndHidesProgress() throws Exception {
        PriceActivity prices = waitLoaded(openFromHome());
        ListView petrol = prices.findViewById(R.id.fuelprice_petrollist);
        // Kept so the check below can compare by identity that the failed fetch did not replace
        // the adapter.
        Object shown = petrol.getAdapter();
        // Nashik is in the database but not in the stand-in's data: 404, a page without the price table
        chooseCity(prices, "Nashik", "nashik");
        assertSame(shown, petrol.getAdapter());
        prices.findViewById(R.id.fuelprice_rel_dieselsection).performClick();
        // Diesel still shows Mumbai's 92.15, so neither list was cleared by the failed fetch.
        assertEquals("Indian Oil 92.15 Rs. 15-03-2024", rows(prices.findViewById(R.id.fuelprice_diesellist)).get(0));
        prices.findViewById(R.id.fuelprice_rel_petrolsection).performClick();
        assertEquals(MUMBAI_PETROL, rows(petrol));
    }
}
