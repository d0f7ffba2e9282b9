package com.talverel.dev.cng.pump.classes;

import android.graphics.Bitmap;

/**
 * One place from a Places nearby search, as a row of the nearby list shows it.
 */
public class NearByPlacesData {
    public String place_id = "";
    public String place_name = "";
    public String place_address = "";
    public String place_latitude = "";
    public String place_longitude = "";
    public String place_reference = "";
    public String place_icon_url = "";
    public String place_rating = "";
    public String place_open_now = "";
    public String place_photo_reference = "";
    public String place_photo_url = "";
    public String place_distance = "";
    public String place_duration = "";
    public boolean place_is_open_now;
    public Bitmap place_photo_bitmap;
}
