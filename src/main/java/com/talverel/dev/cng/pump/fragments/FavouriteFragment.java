/*
 * Shows the favourite places stored through SqliteFavourites as a list, or an empty-state text
 * when there are none. onCreateView inflates the layout and sets the context, then findID reads
 * the rows once and wires up the list. A tap copies that row's place id, coordinates and parsed
 * detail list into static AppHelper fields. Only after that does it start
 * FavouritePlaceDetailsActivity, so those fields already hold the tapped place when the new screen
 * is launched.
 */
package com.talverel.dev.cng.pump.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talverel.dev.cng.pump.AppHelper;
import com.talverel.dev.cng.pump.FavouritePlaceDetailsActivity;
import com.talverel.dev.cng.pump.R;
import com.talverel.dev.cng.pump.adapter.FavouritePlacesAdapter;
import com.talverel.dev.cng.pump.classes.FavouritePlacesData;
import com.talverel.dev.cng.pump.classes.SinglePlaceData;
import com.talverel.dev.cng.pump.sqlite.SqliteFavourites;

import java.util.ArrayList;

public class FavouriteFragment extends Fragment {
    String TAG = "FavouritePlacesActivity";
    Context context;
    View sentView;
    ListView favourite_places_list;
    TextView txt_no_data;
    SqliteFavourites sqlite_favourites;
    /**
     * Static, so one adapter is shared by every instance of this fragment. It is replaced only
     * when a load finds rows, so after an empty load it still points at the adapter from an
     * earlier one.
     */
    public static FavouritePlacesAdapter favourite_places_adapter;
    public static Activity favourite_places_activity;
    ArrayList<FavouritePlacesData> array_favourite_places = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Must be set before findID runs, because the database helper and the adapter are both
        // built from it.
        context = getActivity();
        // Inflate the layout for this fragment
        sentView = inflater.inflate(R.layout.fragment_favourite, container, false);
        findID();
        return sentView;
    }

    public void findID() {
        sqlite_favourites = new SqliteFavourites(context);
        sqlite_favourites.openToRead();

        txt_no_data = sentView.findViewById(R.id.txt_nodata);
        // Hidden first; the branch below then decides whether it shows.
        txt_no_data.setVisibility(View.GONE);

        favourite_places_list = sentView.findViewById(R.id.favourite_places_list);
        // The raw cast assumes the helper returns an ArrayList; any other List type would throw
        // ClassCastException here.
        array_favourite_places = (ArrayList) sqlite_favourites.getFavouritePlacesDataList();

        if (array_favourite_places.size() > 0) {
            txt_no_data.setVisibility(View.GONE);
            favourite_places_adapter = new FavouritePlacesAdapter(context, R.layout.favourite_places_row, array_favourite_places);
            favourite_places_list.setAdapter(favourite_places_adapter);
        } else {
            txt_no_data.setVisibility(View.VISIBLE);
        }

        // The listener is attached even when no adapter was set; an empty list simply has no rows
        // to tap.
        favourite_places_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {

                // Every field read is trimmed, so a null one throws inside the click handler.
                String place_detail_json = array_favourite_places.get(i).place_detail_json.trim();

                AppHelper.selected_place_ID = array_favourite_places.get(i).place_id.trim();
                AppHelper.selected_place_latitude = array_favourite_places.get(i).place_latitude.trim();
                AppHelper.selected_place_longitude = array_favourite_places.get(i).place_longitude.trim();

                Gson gson = new Gson();

                // The anonymous TypeToken subclass keeps the generic type, so Gson builds an
                // ArrayList of SinglePlaceData. The stored JSON must therefore be an array, such
                // as "[{...}]".
                AppHelper.array_favourite_place_detail = gson.fromJson(place_detail_json, new TypeToken<ArrayList<SinglePlaceData>>() {
                }.getType());
                ShowFavouritePlaceDetailScreen();
            }
        });
    }

    private void ShowFavouritePlaceDetailScreen(){

        Intent intent = new Intent(context, FavouritePlaceDetailsActivity.class);
        startActivity(intent);
    }
}
