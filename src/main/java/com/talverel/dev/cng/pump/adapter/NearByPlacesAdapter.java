/*
 * Shows NearByPlacesData items in a ListView as rows with name, address, open status, star rating,
 * distance, duration and a thumbnail loaded from a URL. The constructor sets up the shared image
 * loader and its display options before any row is bound. getView reuses or inflates a places_row,
 * fills it from the item at the position and fetches the thumbnail asynchronously. It also sets a
 * click listener on the navigation icon that hands the place name to StartGoogleMaps, which opens
 * driving directions or, when the maps app is absent, its store page.
 */
package com.talverel.dev.cng.pump.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talverel.dev.cng.pump.R;
import com.talverel.dev.cng.pump.classes.NearByPlacesData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class NearByPlacesAdapter extends BaseAdapter {
    private Context mContext;
    public LayoutInflater mInflater;
    NearByPlacesData nearby_place_data;
    ArrayList<NearByPlacesData> array_nearby_places = new ArrayList<NearByPlacesData>();

    /**
     * Process-wide loader from ImageLoader.getInstance, and the options used for every thumbnail
     * request.
     */
    ImageLoader imageLoader;
    DisplayImageOptions image_loader_options;

    public NearByPlacesAdapter(Context c, int tvResId, ArrayList<NearByPlacesData> nearby_places) {
        try {
            mContext = c;
            array_nearby_places = nearby_places;

            //Image loading from url - lazy loading
            imageLoader = ImageLoader.getInstance();

            // A configuration with the builder's defaults, built from this adapter's context.
            ImageLoaderConfiguration image_loader_config = new ImageLoaderConfiguration.Builder(mContext).build();

            // One drawable serves as the placeholder while loading, for an empty URL and on
            // failure. Images are cached in memory and on disk, rotated per EXIF data, and decoded
            // as RGB_565 at two bytes per pixel with no alpha.
            image_loader_options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.icon_menu_nearby)
                    .showImageForEmptyUri(R.drawable.icon_menu_nearby)
                    .showImageOnFail(R.drawable.icon_menu_nearby)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
            // init must have run before displayImage is called in getView.
            imageLoader.init(image_loader_config);

            mInflater = (LayoutInflater) mContext.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getCount() {
        return array_nearby_places.size();
    }

    @Override
    public NearByPlacesData getItem(int i) {
        return array_nearby_places.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every position reports id 0.
        return 0;
    }

    /**
     * Holds the row's views on its tag so that rebinding a recycled row skips the lookups.
     */
    public class ViewHolder {
        RelativeLayout rel_main_layout;
        ImageView img_place_thumb, img_place_navigation;
        TextView txt_place_name, txt_place_address, txt_place_open, lbl_place_distance, txt_place_distance, txt_place_duration;
        RatingBar rating_place;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        // An exception, such as a null field, is printed and the row is returned. Steps after the
        // failing one, like the thumbnail and click listener, are skipped for this bind.
        try {
            ViewHolder holder;
            // With no recycled row, places_row is inflated and each view is found once and kept in
            // the holder.
            if (v == null) {
                holder = new ViewHolder();
                v = mInflater.inflate(R.layout.places_row, null);

                holder.rel_main_layout = v.findViewById(R.id.place_row_main_layout);

                holder.img_place_thumb = v.findViewById(R.id.place_row_img_thumb);

                holder.txt_place_name = v.findViewById(R.id.place_row_txt_place_name);
                holder.txt_place_address = v.findViewById(R.id.place_row_txt_place_address);
                holder.txt_place_open = v.findViewById(R.id.place_row_txt_place_open);

                holder.rating_place = v.findViewById(R.id.place_row_place_rating);

                holder.lbl_place_distance = v.findViewById(R.id.place_row_lbl_place_distance);
                holder.txt_place_distance = v.findViewById(R.id.place_row_txt_place_distance);
                holder.txt_place_duration = v.findViewById(R.id.place_row_lbl_place_duration);
                holder.img_place_navigation = v.findViewById(R.id.place_row_img_navigation);

                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            nearby_place_data = getItem(position);

            String RetrievedPlaceName = nearby_place_data.place_name.trim();
            String RetrievedPlaceAddress = nearby_place_data.place_address.trim();
            String RetrievedPlaceOpenStatus = nearby_place_data.place_open_now.trim();
            String RetrievedPlaceRating = nearby_place_data.place_rating.trim();
            String RetrievedPlaceDistance = nearby_place_data.place_distance.trim();
            String RetrievedPlaceDuration = nearby_place_data.place_duration.trim();
            boolean RetrievedPlaceIsOpen = nearby_place_data.place_is_open_now;

            holder.txt_place_name.setText(RetrievedPlaceName);
            holder.txt_place_address.setText(RetrievedPlaceAddress);
            // The text from place_open_now is replaced just below, so place_is_open_now alone
            // decides whether the row shows a green "Open Now" or a red "Closed".
            holder.txt_place_open.setText(RetrievedPlaceOpenStatus);
            holder.txt_place_distance.setText(RetrievedPlaceDistance);
            holder.txt_place_duration.setText(RetrievedPlaceDuration);

            if (RetrievedPlaceIsOpen == true) {
                holder.txt_place_open.setTextColor(mContext.getResources().getColor(R.color.material_green));
                holder.txt_place_open.setText("Open Now");
            } else {
                holder.txt_place_open.setTextColor(mContext.getResources().getColor(R.color.material_red));
                holder.txt_place_open.setText("Closed");
            }

            // place_rating must parse as a float; "4.3" gives 4.3 stars. An empty or non-numeric
            // value shows no stars, and the row is still bound to its own place.
            try {
                holder.rating_place.setRating(Float.parseFloat(RetrievedPlaceRating));
            } catch (NumberFormatException e) {
                holder.rating_place.setRating(0);
            }

            //Load the Iage from URL
            String RetrievedPlaceImageUrl = nearby_place_data.place_photo_url.trim();
            // The loader fetches asynchronously and shows the placeholder until then. A URL that
            // is empty after trimming gets the placeholder directly.
            imageLoader.displayImage(RetrievedPlaceImageUrl, holder.img_place_thumb, image_loader_options);

            // A new listener replaces the one a recycled row carried, so the icon always acts for
            // the position bound now. The name is read from the list at click time.
            holder.img_place_navigation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String RetrievedPlaceName = array_nearby_places.get(position).place_name.trim();
                    StartGoogleMaps(RetrievedPlaceName);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        return v;
    }

    /**
     * Asks for directions to place_name through the maps app's own activity, with the name
     * URL-encoded, so "Gas Station" becomes "Gas%20Station". When no such activity exists, it
     * falls back to the market URI.
     */
    private void StartGoogleMaps(String place_name) {
        try {
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse("http://maps.google.com/maps?daddr="
                            + Uri.encode(place_name)));
            intent.setClassName("com.google.android.apps.maps",
                    "com.google.android.maps.MapsActivity");
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            try {
                Intent intent = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.google.android.apps.maps"));
                // If no app handles market links either, a web store URL is tried next.
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException innerEx) {
                Intent intent = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=com.google.android.apps.maps"));
                // This third attempt has no catch of its own, so a failure here leaves the method.
                mContext.startActivity(intent);
            }
            ex.printStackTrace();
        }

    }
}
