/*
 * Shows DieselPriceData items in a ListView, one row per item, with company, date, and the price
 * followed by " Rs.", on backgrounds that alternate by position. The list calls getCount and then
 * getView for each visible position. getView inflates price_row only when no recycled row is
 * offered, and keeps that row's views in a ViewHolder on its tag.
 */
package com.talverel.dev.cng.pump.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talverel.dev.cng.pump.R;
import com.talverel.dev.cng.pump.classes.DieselPriceData;

import java.util.ArrayList;

public class DieselAdapter extends BaseAdapter {
    private Context mContext;
    public LayoutInflater mInflater;
    /**
     * Holds the item bound by the latest getView call, and each call overwrites it.
     */
    DieselPriceData diesel_price_data;
    ArrayList<DieselPriceData> array_diesel_prices = new ArrayList<DieselPriceData>();

    int[] raw_colors = {R.color.list_row_color_1, R.color.list_row_color_2};

    public DieselAdapter(Context c, int tvResId, ArrayList<DieselPriceData> diesel_prices) {
        try {
            mContext = c;
            // Keeps the caller's list by reference in place of the empty initial list, so getCount
            // and getItem read whatever it holds when they are called.
            array_diesel_prices = diesel_prices;
            mInflater = (LayoutInflater) mContext.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getCount() {
        return array_diesel_prices.size();
    }

    @Override
    public DieselPriceData getItem(int i) {
        return array_diesel_prices.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every position reports id 0.
        return 0;
    }

    public class ViewHolder {
        LinearLayout lin_main_layout;
        TextView txt_company, txt_date, txt_price;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        try {
            ViewHolder holder;
            // A null v means there is no row to recycle, so one is inflated and its views are
            // found once. A recycled row gets its holder back from the tag.
            if (v == null) {
                holder = new ViewHolder();
                v = mInflater.inflate(R.layout.price_row, null);

                holder.lin_main_layout = v.findViewById(R.id.pricerow_lin_main);
                holder.txt_company = v.findViewById(R.id.pricerow_txt_company);
                holder.txt_price = v.findViewById(R.id.pricerow_txt_price);
                holder.txt_date = v.findViewById(R.id.pricerow_txt_date);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            diesel_price_data = getItem(position);

            // Positions 0, 2, 4 get list_row_color_1 and 1, 3, 5 get list_row_color_2. The colour
            // is set on every bind because a recycled row keeps the colour of the position it last
            // showed.
            if (position % 2 == 0) {
                holder.lin_main_layout.setBackgroundColor(mContext.getResources().getColor(R.color.list_row_color_1));
            } else {
                holder.lin_main_layout.setBackgroundColor(mContext.getResources().getColor(R.color.list_row_color_2));
            }

            String RetrievedCompany = diesel_price_data.fuel_company.trim();
            // A stored price of " 95.50 " is shown as "95.50 Rs.".
            String RetrievedPrice = diesel_price_data.diesel_price.trim() + " Rs.";
            String RetrievedDate = diesel_price_data.date.trim();

            holder.txt_company.setText(RetrievedCompany);
            holder.txt_price.setText(RetrievedPrice);
            holder.txt_date.setText(RetrievedDate);

        } catch (Exception e) {
            // A null field makes trim throw. The error is printed and the row comes back holding
            // its earlier text.
            e.printStackTrace();
        }

        return v;
    }

}
