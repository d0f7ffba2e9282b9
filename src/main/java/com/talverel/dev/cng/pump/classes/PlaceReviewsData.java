package com.talverel.dev.cng.pump.classes;

/**
 * One user review of a place, as a row of the reviews list shows it.
 */
public class PlaceReviewsData {
    public String author_name = "";
    public String author_rating = "";
    public String rating_relative_time_desc = "";
    public String author_review_text = "";
    public String author_review_time = "";
    public String author_profile_photo_url = "";
}
