/*
 * Shows PetrolPriceData items in a ListView as price_row rows giving company, price with " Rs."
 * appended, and date, on backgrounds that alternate between two colours. getView reuses a recycled
 * row when one is offered and inflates a new one otherwise. The row's views are kept in a
 * ViewHolder on its tag, then filled from the item at the position.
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
import com.talverel.dev.cng.pump.classes.PetrolPriceData;

import java.util.ArrayList;

public class PetrolAdapter extends BaseAdapter {
    private Context mContext;
    public LayoutInflater mInflater;
    /**
     * Replaced by each getView call with the item it binds.
     */
    PetrolPriceData petrol_price_data;
    ArrayList<PetrolPriceData> array_petrol_prices = new ArrayList<PetrolPriceData>();

    int[] raw_colors = {R.color.list_row_color_1, R.color.list_row_color_2};

    public PetrolAdapter(Context c, int tvResId, ArrayList<PetrolPriceData> petrol_prices) {
        try {
            mContext = c;
            // The given list replaces the empty initial one by reference, so getCount and getItem
            // read its contents as they are at call time.
            array_petrol_prices = petrol_prices;
            mInflater = (LayoutInflater) mContext.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return array_petrol_prices.size();
    }

    @Override
    public PetrolPriceData getItem(int i) {
        return array_petrol_prices.get(i);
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
            // When v is null, a row is inflated and its views are looked up once into the holder.
            // A recycled row gives back its holder from the tag.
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

            petrol_price_data = getItem(position);

            // Even positions use list_row_color_1 and odd ones list_row_color_2, so row 3 gets
            // colour 2. Setting it every bind stops a recycled row keeping its old shade.
            if (position % 2 == 0) {
                holder.lin_main_layout.setBackgroundColor(mContext.getResources().getColor(R.color.list_row_color_1));
            } else {
                holder.lin_main_layout.setBackgroundColor(mContext.getResources().getColor(R.color.list_row_color_2));
            }

            String RetrievedCompany = petrol_price_data.fuel_company.trim();
            // " 102.30 " is shown as "102.30 Rs.".
            String RetrievedPrice = petrol_price_data.petrol_price.trim() + " Rs.";
            String RetrievedDate = petrol_price_data.date.trim();

            holder.txt_company.setText(RetrievedCompany);
            holder.txt_price.setText(RetrievedPrice);
            holder.txt_date.setText(RetrievedDate);
        } catch (Exception e) {
            // A null field throws on trim. The error is printed and the row is returned with
            // whatever text it already had.
            e.printStackTrace();
        }

        return v;
    }

}
