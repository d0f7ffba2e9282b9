/*
 * Adapts a list of PlaceReviewsData to review rows. It inflates the row layout once per new view
 * and caches the child views in a ViewHolder tag for reuse. getView trims each text field before
 * showing it. It hands the author photo URL to the shared Universal Image Loader, which fills the
 * ImageView asynchronously and shows a placeholder while loading or on failure.
 */
package com.talverel.dev.cng.pump.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talverel.dev.cng.pump.R;
import com.talverel.dev.cng.pump.classes.PlaceReviewsData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * Fills the details screens' reviews ListView. Each row shows the author's photo and name, the
 * rating, the review date and the text.
 */
public class PlaceReviewsAdapter extends BaseAdapter {
    private Context mContext;
    public LayoutInflater mInflater;
    PlaceReviewsData review_data;
    /**
     * Replaced in the constructor; the empty list only exists until then.
     */
    ArrayList<PlaceReviewsData> array_place_reviews = new ArrayList<PlaceReviewsData>();

    ImageLoader imageLoader;
    DisplayImageOptions image_loader_options;

    public PlaceReviewsAdapter(Context c, int tvResId, ArrayList<PlaceReviewsData> place_reviews) {
        mContext = c;
        // The caller's list is kept by reference, not copied.
        array_place_reviews = place_reviews;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Same loader setup as NearPlaceAdapter: only the first init of the singleton takes effect.
        imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration image_loader_config = new ImageLoaderConfiguration.Builder(mContext).build();
        // RGB_565 halves bitmap memory compared with ARGB_8888 and drops transparency; images are
        // cached both in memory and on disc.
        image_loader_options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_menu_nearby)
                .showImageForEmptyUri(R.drawable.icon_menu_nearby)
                .showImageOnFail(R.drawable.icon_menu_nearby)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        imageLoader.init(image_loader_config);
    }

    @Override
    public int getCount() {
        // Counts the shared list live, so a caller that changes the list must call
        // notifyDataSetChanged.
        return array_place_reviews.size();
    }

    @Override
    public PlaceReviewsData getItem(int i) {
        return array_place_reviews.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Holds one row's views so that a recycled row skips the findViewById lookups.
     */
    public class ViewHolder {
        ImageView img_author;
        TextView txt_author_name, txt_rating, txt_time, txt_review;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        ViewHolder holder;
        // A null v means there is no row to recycle; otherwise the holder stored by setTag is
        // reused and only the contents change.
        if (v == null) {
            holder = new ViewHolder();
            v = mInflater.inflate(R.layout.user_review_row, null);

            holder.img_author = v.findViewById(R.id.review_row_img_author);
            holder.txt_author_name = v.findViewById(R.id.review_row_txt_author_name);
            holder.txt_rating = v.findViewById(R.id.review_row_txt_rating);
            holder.txt_time = v.findViewById(R.id.review_row_txt_time);
            holder.txt_review = v.findViewById(R.id.review_row_txt_review);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // Kept in a field, so after a pass it holds the last row drawn, not necessarily the last
        // item.
        review_data = getItem(position);

        // trim() needs non-null fields; PlaceReviewsData defaults each one to an empty string.
        holder.txt_author_name.setText(review_data.author_name.trim());
        holder.txt_rating.setText(review_data.author_rating.trim());
        holder.txt_time.setText(review_data.author_review_time.trim());
        holder.txt_review.setText(review_data.author_review_text.trim());

        // An empty URL shows the placeholder icon.
        imageLoader.displayImage(review_data.author_profile_photo_url.trim(), holder.img_author, image_loader_options);

        return v;
    }

}
