/*
 * Lists the places kept in the history that SqliteFavourites returns, or shows an empty-state text
 * when there are none. onCreateView inflates the layout, then findID loads the rows once and wires
 * up the list. A tap writes that row's coordinates into AppHelper twice, as trimmed strings for
 * the selected place and as doubles for the current position, then opens PlacesListActivity.
 */
package com.talverel.dev.cng.pump.fragments;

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

import com.talverel.dev.cng.pump.AppHelper;
import com.talverel.dev.cng.pump.PlacesListActivity;
import com.talverel.dev.cng.pump.R;
import com.talverel.dev.cng.pump.adapter.HistoryPlacesAdapter;
import com.talverel.dev.cng.pump.classes.HistoryClass;
import com.talverel.dev.cng.pump.sqlite.SqliteFavourites;

import java.util.ArrayList;

public class HistoryFragment extends Fragment {

    Context context;
    View sentView;
    ListView history_places_list;
    TextView txt_no_data;
    SqliteFavourites sqlite_favourites;
    /**
     * Static, so it is shared by every instance; it is replaced only when a load finds rows.
     */
    public static HistoryPlacesAdapter history_places_adapter;
    ArrayList<HistoryClass> array_history_places = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();
        // Inflate the layout for this fragment
        sentView = inflater.inflate(R.layout.fragment_history, container, false);
        findID();
        return sentView;
    }

    public void findID() {
        sqlite_favourites = new SqliteFavourites(context);
        sqlite_favourites.openToRead();

        txt_no_data = sentView.findViewById(R.id.txt_nodata);
        txt_no_data.setVisibility(View.GONE);

        history_places_list = sentView.findViewById(R.id.history_places_list);
        // The raw cast assumes the helper hands back an ArrayList; another List type would throw
        // ClassCastException.
        array_history_places = (ArrayList) sqlite_favourites.gethistoryDataList();

        if (array_history_places.size() > 0) {
            txt_no_data.setVisibility(View.GONE);
            history_places_adapter = new HistoryPlacesAdapter(context, R.layout.history_places_row, array_history_places);
            history_places_list.setAdapter(history_places_adapter);
        } else {
            txt_no_data.setVisibility(View.VISIBLE);
        }

        // Attached even when the list is empty; with no adapter there is nothing to tap.
        history_places_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {

                AppHelper.selected_place_latitude = array_history_places.get(i).place_latitude.trim();
                AppHelper.selected_place_longitude = array_history_places.get(i).place_longitude.trim();

                // Parses the same trimmed text, so " 28.61 " becomes 28.61. A non-numeric value
                // throws NumberFormatException before the new screen starts, after the
                // selected-place strings have already been changed.
                AppHelper.current_latitude = Double.parseDouble(array_history_places.get(i).place_latitude.trim());
                AppHelper.current_longitude = Double.parseDouble(array_history_places.get(i).place_longitude.trim());

                PlaceListscreen();
            }
        });
    }
    private void PlaceListscreen() {

        Intent intent = new Intent(context, PlacesListActivity.class);
        startActivity(intent);
    }
}
