/*
 * Holds app-wide static state that the screens share. This includes the last connectivity result,
 * the current coordinates, Places API URL parts and the paging token, and the nearby results list.
 * It also holds every field of the currently selected place, the favourites list, and the pieces
 * used to fetch and parse fuel price pages. Values written here by one screen are read by another,
 * for example the selected place's coordinates, which PlaceMapActivity parses.
 */
package com.talverel.dev.cng.pump;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talverel.dev.cng.pump.classes.NearByPlacesData;
import com.talverel.dev.cng.pump.classes.SinglePlaceData;
import com.valdesekamdem.library.mdtoast.MDToast;

import java.util.ArrayList;

public class AppHelper {

    /**
     * Last result of isOnline, kept so other code can read it without a Context; false until
     * isOnline first runs.
     */
    public static boolean is_online;

    /**
     * Returns true only when there is an active network that is connected or connecting, available
     * and connected; a null active network gives false. Each call also overwrites is_online.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnectedOrConnecting() && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {

            is_online = true;

            return is_online;
        } else {

            is_online = false;

            return is_online;
        }
    }

    public static double current_latitude;
    public static double current_longitude;

    public static String google_browser_key = "YOUR_GOOGLE_BROWSER_KEY";
    /**
     * Base URL of the Places web API. The nearby search, details and photo URLs are built on it.
     */
    public static String places_base_url = "https://maps.googleapis.com/maps/api/place/";
    public static String nextPageToken;
    public static ArrayList<NearByPlacesData> array_nearby_places = new ArrayList<>();
    /**
     * Camera zoom level used when PlaceMapActivity centres on a place.
     */
    public static int map_zoom_value = 10;

    public static String selected_place_type_name = "";
    public static String selected_place_type_code = "cng";

    public static String selected_place_ID = "";
    public static String selected_place_name = "";
    public static String selected_place_address = "";
    /**
     * PlaceMapActivity parses these two with Double.parseDouble, so they must hold decimal numbers
     * before that screen opens; the empty default makes the parse throw.
     */
    public static String selected_place_latitude = "";
    public static String selected_place_longitude = "";
    public static String selected_place_reference = "";
    public static String selected_place_icon_url = "";
    public static String selected_place_rating = "";
    public static String selected_place_open_now = "";
    public static String selected_place_photo_reference = "";
    public static Bitmap selected_place_photo_bitmap = null;
    public static String selected_place_distance = "";
    public static String selected_place_duration = "";
    public static String selected_place_web_url = "";
    public static boolean selected_place_is_open_now = true;

    public static ArrayList<SinglePlaceData> array_favourite_place_detail = new ArrayList<>();

    public static String STATES_DB_NAME = "states_data.db";

    public static String petrol_base_url = "http://www.indianpetrolprice.com/latest-petrol-price-in-";
    public static String diesel_base_url = "http://www.indianpetrolprice.com/latest-diesel-price-in-";
    public static String fuel_end_url = "-today/";
    /**
     * CSS-style selectors: the table whose id is historicaltablerecent, then its rows, then each
     * row's cells.
     */
    public static String price_table = "table[id=historicaltablerecent]";
    public static String table_row = "tr";
    public static String table_data = "td";

    public static void showToast(Context context, String message) {

        // Shows the message with the long duration and type 0.
        MDToast mdToast = MDToast.makeText(context, message, MDToast.LENGTH_LONG, 0);
        mdToast.show();
    }
}
