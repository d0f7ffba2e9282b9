/*
 * Turns the results array of a Places nearby search into NearByPlacesData objects and matching
 * string maps. For each result it copies the text fields and computes the distance from
 * AppHelper's current coordinates. It also defaults a missing rating to "0" and builds a photo URL
 * from the first photo reference. Every place goes into the returned list, in the array's order,
 * and into the shared AppHelper.array_nearby_places, which this class only appends to.
 */
package com.talverel.dev.cng.pump.classes;

import android.content.Context;
import android.location.Location;

import com.talverel.dev.cng.pump.AppHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Reads the results of a Places nearby search. Each place is appended to
 * AppHelper.array_nearby_places and also returned as a map of the same values.
 */
public class NearbyPlaceJSONParser {

    public List<HashMap<String, String>> getPlaces(JSONArray results, Context context) throws JSONException {
        List<HashMap<String, String>> places_list = new ArrayList<>();
        // An empty array returns an empty list and adds nothing to the shared list.
        for (int i = 0; i < results.length(); i++) {
            JSONObject result = results.getJSONObject(i);
            NearByPlacesData place = new NearByPlacesData();

            place.place_id = getText(result, "place_id");
            place.place_name = getText(result, "name");
            place.place_address = getText(result, "vicinity");
            // geometry.location is required: a result without it throws JSONException, and places
            // already appended to the shared list stay there.
            JSONObject location = result.getJSONObject("geometry").getJSONObject("location");
            // getString turns the number into text, so 19.0752 becomes "19.0752".
            place.place_latitude = location.getString("lat");
            place.place_longitude = location.getString("lng");
            // Straight-line distance from the searched location, in km.
            float[] distance = new float[1];
            // distanceBetween writes the result in metres into distance[0].
            Location.distanceBetween(AppHelper.current_latitude, AppHelper.current_longitude,
                    location.getDouble("lat"), location.getDouble("lng"), distance);
            // For example, 2345.6 m / 1000 gives "2.3 km"; Locale.US keeps a dot as the decimal
            // separator on any device.
            place.place_distance = String.format(Locale.US, "%.1f km", distance[0] / 1000);
            place.place_reference = getText(result, "reference");
            place.place_icon_url = getText(result, "icon");
            // The list's rating bar parses this as a float, so an unrated place gets "0".
            place.place_rating = result.isNull("rating") ? "0" : result.getString("rating");

            // Without opening_hours or open_now the place keeps place_open_now as "" and
            // place_is_open_now as false, so the boolean cannot tell unknown from closed.
            if (!result.isNull("opening_hours")) {
                JSONObject opening_hours = result.getJSONObject("opening_hours");
                if (!opening_hours.isNull("open_now")) {
                    place.place_is_open_now = opening_hours.getBoolean("open_now");
                    place.place_open_now = String.valueOf(place.place_is_open_now);
                }
            }

            // Only the first photo is used, with the same URL the details screens build.
            if (!result.isNull("photos") && result.getJSONArray("photos").length() > 0) {
                place.place_photo_reference = getText(result.getJSONArray("photos").getJSONObject(0), "photo_reference");
                if (place.place_photo_reference.length() > 0) {
                    place.place_photo_url = AppHelper.places_base_url + "photo?" + "key=" + AppHelper.google_browser_key
                            + "&maxwidth=200&maxheight=200&photoreference=" + place.place_photo_reference;
                }
            }

            AppHelper.array_nearby_places.add(place);

            // The map repeats the object's values under its field names; place_duration is never
            // set here, so it is always "".
            HashMap<String, String> place_map = new HashMap<>();
            place_map.put("place_id", place.place_id);
            place_map.put("place_name", place.place_name);
            place_map.put("place_address", place.place_address);
            place_map.put("place_latitude", place.place_latitude);
            place_map.put("place_longitude", place.place_longitude);
            place_map.put("place_reference", place.place_reference);
            place_map.put("place_icon_url", place.place_icon_url);
            place_map.put("place_rating", place.place_rating);
            place_map.put("place_open_now", place.place_open_now);
            place_map.put("place_photo_reference", place.place_photo_reference);
            place_map.put("place_photo_url", place.place_photo_url);
            place_map.put("place_distance", place.place_distance);
            place_map.put("place_duration", place.place_duration);
            places_list.add(place_map);
        }
        return places_list;
    }

    // An absent or null key gives "", since the list trims every field.
    private String getText(JSONObject object, String key) throws JSONException {
        return object.isNull(key) ? "" : object.getString(key);
    }
}
