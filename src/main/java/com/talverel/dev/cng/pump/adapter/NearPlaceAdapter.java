/*
 * Binds NearByPlacesData items to a RecyclerView as places_row cards showing name, address, open
 * status, rating, distance, duration and a URL-loaded thumbnail. RecyclerView calls
 * onCreateViewHolder to inflate a row and look up its views once in an ItemViewHolder. It then
 * calls onBindViewHolder to fill that holder for a position. The constructor configures the shared
 * image loader before any bind. The navigation icon on each row passes the place name to
 * StartGoogleMaps, which starts directions or falls back to store pages.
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
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talverel.dev.cng.pump.R;
import com.talverel.dev.cng.pump.classes.NearByPlacesData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class NearPlaceAdapter extends RecyclerView.Adapter<NearPlaceAdapter.ItemViewHolder> {

    private Context mContext;
    NearByPlacesData nearby_place_data;
    ArrayList<NearByPlacesData> array_nearby_places = new ArrayList<NearByPlacesData>();

    ImageLoader imageLoader;
    DisplayImageOptions image_loader_options;

    /**
     * The list is kept by reference, so getItemCount follows its current size.
     */
    public NearPlaceAdapter(Context context, ArrayList<NearByPlacesData> nearby_places) {
        mContext = context;
        array_nearby_places = nearby_places;

        //Image loading from url - lazy loading
        imageLoader = ImageLoader.getInstance();

        // Builds a default loader configuration from this adapter's context.
        ImageLoaderConfiguration image_loader_config = new ImageLoaderConfiguration.Builder(mContext).build();

        // Uses the same placeholder for loading, an empty URL and a failure. Caches images in
        // memory and on disk and decodes them as RGB_565.
        image_loader_options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_menu_nearby)
                .showImageForEmptyUri(R.drawable.icon_menu_nearby)
                .showImageOnFail(R.drawable.icon_menu_nearby)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // The singleton must be initialised before onBindViewHolder calls displayImage.
        imageLoader.init(image_loader_config);
    }

    @Override
    public int getItemCount() {
        return array_nearby_places.size();
    }

    /**
     * Returns the item at position i; an index outside the list throws.
     */
    public NearByPlacesData getItem(int i) {
        return array_nearby_places.get(i);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent but attachToRoot false, so the parent's layout params apply
        // while RecyclerView adds the view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.places_row, parent, false);
        return new ItemViewHolder(v);
    }

    /**
     * Finds every row view once when the holder is created, and rebinding reuses the same
     * references.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rel_main_layout;
        ImageView img_place_thumb, img_place_navigation;
        TextView txt_place_name, txt_place_address, txt_place_open, lbl_place_distance, txt_place_distance, txt_place_duration;
        RatingBar rating_place;

        public ItemViewHolder(View v) {
            super(v);

            rel_main_layout = v.findViewById(R.id.place_row_main_layout);

            img_place_thumb = v.findViewById(R.id.place_row_img_thumb);

            txt_place_name = v.findViewById(R.id.place_row_txt_place_name);
            txt_place_address = v.findViewById(R.id.place_row_txt_place_address);
            txt_place_open = v.findViewById(R.id.place_row_txt_place_open);

            rating_place = v.findViewById(R.id.place_row_place_rating);

            lbl_place_distance = v.findViewById(R.id.place_row_lbl_place_distance);
            txt_place_distance = v.findViewById(R.id.place_row_txt_place_distance);
            txt_place_duration = v.findViewById(R.id.place_row_lbl_place_duration);
            img_place_navigation = v.findViewById(R.id.place_row_img_navigation);
        }

    }

    @Override
    public void onBindViewHolder(final NearPlaceAdapter.ItemViewHolder holder, final int position) {
        // The field is overwritten with the item bound most recently.
        nearby_place_data = array_nearby_places.get(position);

        String RetrievedPlaceName = nearby_place_data.place_name.trim();
        String RetrievedPlaceAddress = nearby_place_data.place_address.trim();
        String RetrievedPlaceOpenStatus = nearby_place_data.place_open_now.trim();
        String RetrievedPlaceRating = nearby_place_data.place_rating.trim();
        String RetrievedPlaceDistance = nearby_place_data.place_distance.trim();
        String RetrievedPlaceDuration = nearby_place_data.place_duration.trim();
        boolean RetrievedPlaceIsOpen = nearby_place_data.place_is_open_now;

        holder.txt_place_name.setText(RetrievedPlaceName);
        holder.txt_place_address.setText(RetrievedPlaceAddress);
        holder.txt_place_open.setText(RetrievedPlaceOpenStatus);
        holder.txt_place_distance.setText(RetrievedPlaceDistance);
        holder.txt_place_duration.setText(RetrievedPlaceDuration);

        // This overwrites the place_open_now text set above: a true flag shows green "Open Now",
        // otherwise red "Closed".
        if (RetrievedPlaceIsOpen == true) {
            holder.txt_place_open.setTextColor(mContext.getResources().getColor(R.color.material_green));
            holder.txt_place_open.setText("Open Now");
        } else {
            holder.txt_place_open.setTextColor(mContext.getResources().getColor(R.color.material_red));
            holder.txt_place_open.setText("Closed");
        }

        // place_rating must parse as a float, e.g. "4.5" gives 4.5 stars. Nothing here catches a
        // NumberFormatException, so it propagates out of the bind.
        holder.rating_place.setRating(Float.parseFloat(RetrievedPlaceRating));

        //Load the Iage from URL
        String RetrievedPlaceImageUrl = nearby_place_data.place_photo_url.trim();
        // Loading is asynchronous, and the placeholder shows until the image arrives or fails.
        imageLoader.displayImage(RetrievedPlaceImageUrl, holder.img_place_thumb, image_loader_options);

        // The listener captures this bind's position and reads the list at click time, so it uses
        // whatever item sits at that index when tapped.
        holder.img_place_navigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String RetrievedPlaceName = array_nearby_places.get(position).place_name.trim();
                StartGoogleMaps(RetrievedPlaceName);
            }
        });
    }

    /**
     * Tries the maps app's activity with a URL-encoded destination, so "Gas Station" becomes
     * "Gas%20Station". If that activity is missing, it tries the market URI, then the web store
     * page.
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
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException innerEx) {
                Intent intent = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=com.google.android.apps.maps"));
                // The final fallback is not wrapped, so a failure here escapes the method.
                mContext.startActivity(intent);
            }
            ex.printStackTrace();
        }

    }

}
