/*
 * Shows HistoryClass entries in a ListView with each place's name and address. getView fills a
 * recycled row when the list supplies one, and otherwise inflates history_places_row. Either way
 * it then writes the trimmed name and address of the item at the requested position.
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
import com.talverel.dev.cng.pump.classes.HistoryClass;

import java.util.ArrayList;

public class HistoryPlacesAdapter extends BaseAdapter {
    private Context mContext;
    public LayoutInflater mInflater;
    /**
     * Overwritten with the item being bound on each getView call.
     */
    HistoryClass history_place_data;
    ArrayList<HistoryClass> history_array_places = new ArrayList<HistoryClass>();

    public HistoryPlacesAdapter(Context c, int tvResId, ArrayList<HistoryClass> history_places) {
        try {
            mContext = c;
            // The caller's list is kept as passed, so getCount and getItem always read its current
            // contents.
            history_array_places = history_places;
            mInflater = (LayoutInflater) mContext.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getCount() {
        return history_array_places.size();
    }

    @Override
    public HistoryClass getItem(int i) {
        return history_array_places.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every position reports id 0.
        return 0;
    }

    /**
     * Stored on the row's tag so a recycled row reuses its two text views without looking them up
     * again.
     */
    public class ViewHolder {
        RelativeLayout history_rel_main_layout;
        TextView history_txt_place_name, history_txt_place_address;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        try {
            ViewHolder holder;
            // No recycled row is available, so history_places_row is inflated and its views are
            // found and stored once.
            if (v == null) {
                holder = new ViewHolder();
                v = mInflater.inflate(R.layout.history_places_row, null);

                holder.history_rel_main_layout = v.findViewById(R.id.history_row_main_layout);

                holder.history_txt_place_name = v.findViewById(R.id.history_row_txt_place_name);
                holder.history_txt_place_address = v.findViewById(R.id.history_row_txt_place_address);

                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            history_place_data = getItem(position);

            // Name and address are trimmed, so " Main St " shows as "Main St".
            String RetrievedPlaceName = history_place_data.place_name.trim();
            String RetrievedPlaceAddress = history_place_data.place_address.trim();

            holder.history_txt_place_name.setText(RetrievedPlaceName);
            holder.history_txt_place_address.setText(RetrievedPlaceAddress);

        } catch (Exception e) {
            // An exception such as a null field is printed, and the row is still returned, keeping
            // any text it showed before.
            e.printStackTrace();
        }

        return v;
    }

}
