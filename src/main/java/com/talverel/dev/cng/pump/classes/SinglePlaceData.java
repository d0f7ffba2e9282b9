package com.talverel.dev.cng.pump.classes;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * One place from a Places details response. A favourite stores a list of these as Gson JSON, so
 * json_place_weekdays is transient and left out.
 */
public class SinglePlaceData {
    public String place_id = "";
    public String place_name = "";
    public String place_address = "";
    public String place_reference = "";
    public String place_icon_url = "";
    public String place_rating = "";
    public String place_phone_no = "";
    public String place_international_phone_no = "";
    public String place_website_url = "";
    public String place_latitude = "";
    public String place_longitude = "";
    public String place_open_now = "";
    public String place_distance = "";
    public String place_duration = "";
    public boolean place_is_open_now;
    public transient JSONArray json_place_weekdays;

    // Null until set, that is when the response had no such array.
    private ArrayList<PlaceReviewsData> place_reviews;
    private ArrayList<PlaceOpeningPeriodsData> place_opening_periods;
    private ArrayList<PlacePhotosData> place_photos;

    public ArrayList<PlaceReviewsData> getPlaceReviews() {
        return place_reviews;
    }

    public void setPlaceReviews(ArrayList<PlaceReviewsData> place_reviews) {
        this.place_reviews = place_reviews;
    }

    public void setPlaceOpeningPeriods(ArrayList<PlaceOpeningPeriodsData> place_opening_periods) {
        this.place_opening_periods = place_opening_periods;
    }

    public void setPlacePhotos(ArrayList<PlacePhotosData> place_photos) {
        this.place_photos = place_photos;
    }
}
