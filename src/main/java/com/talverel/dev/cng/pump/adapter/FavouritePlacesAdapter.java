/*
 * Shows FavouritePlacesData items in a ListView with each place's name, address and type. The list
 * calls getCount, then getView for each visible position. getView reuses a recycled row when one
 * is offered, otherwise it inflates favourite_places_row, and it fills the three text views from
 * the item at that position.
 */
package com.talverel.dev.cng.pump.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talverel.dev.cng.pump.R;
import com.talverel.dev.cng.pump.classes.FavouritePlacesData;

import java.util.ArrayList;

public class FavouritePlacesAdapter extends BaseAdapter {
    private Context mContext;
    public LayoutInflater mInflater;
    /**
     * Last item bound by getView, replaced on every call.
     */
    FavouritePlacesData favourite_place_data;
    ArrayList<FavouritePlacesData> array_favourite_places = new ArrayList<FavouritePlacesData>();

    public FavouritePlacesAdapter(Context c, int tvResId, ArrayList<FavouritePlacesData> favourite_places) {
        try {
            mContext = c;
            // The list passed in is kept by reference, so changes the caller makes to it are what
            // getCount and getItem report.
            array_favourite_places = favourite_places;
            mInflater = (LayoutInflater) mContext.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getCount() {
        return array_favourite_places.size();
    }

    @Override
    public FavouritePlacesData getItem(int i) {
        return array_favourite_places.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every position reports id 0.
        return 0;
    }

    /**
     * Caches the row's looked-up views on its tag so that rebinding a recycled row needs no
     * findViewById.
     */
    public class ViewHolder {
        RelativeLayout rel_main_layout;
        TextView txt_place_name, txt_place_address, txt_place_type;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        try {
            ViewHolder holder;
            // A null v means there is nothing to recycle, so a row is inflated and its holder is
            // built once. Otherwise the tag supplies the holder.
            if (v == null) {
                holder = new ViewHolder();
                v = mInflater.inflate(R.layout.favourite_places_row, null);

                holder.rel_main_layout = v.findViewById(R.id.favourite_row_main_layout);
                holder.txt_place_name = v.findViewById(R.id.favourite_row_txt_place_name);
                holder.txt_place_address = v.findViewById(R.id.favourite_row_txt_place_address);
                holder.txt_place_type = v.findViewById(R.id.favourite_row_txt_place_type);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            favourite_place_data = getItem(position);

            // Each of the three fields is trimmed before display, so " Home " shows as "Home".
            String RetrievedPlaceName = favourite_place_data.place_name.trim();
            String RetrievedPlaceAddress = favourite_place_data.place_address.trim();
            String RetrievedPlaceType = favourite_place_data.place_type.trim();

            holder.txt_place_name.setText(RetrievedPlaceName);
            holder.txt_place_address.setText(RetrievedPlaceAddress);
            holder.txt_place_type.setText(RetrievedPlaceType);

        } catch (Exception e) {
            // If trim meets a null field, the error is printed and the row is returned with the
            // text views already set before that point.
            e.printStackTrace();
        }

        return v;
    }

}
