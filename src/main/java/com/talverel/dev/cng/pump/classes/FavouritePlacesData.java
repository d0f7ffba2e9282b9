package com.talverel.dev.cng.pump.classes;

/**
 * One row of the favourites table. place_detail_json holds the place's details as Gson JSON.
 */
public class FavouritePlacesData {
    public int row_id;
    public String place_id = "";
    public String place_type = "";
    public String place_name = "";
    public String place_address = "";
    public String place_detail_json = "";
    public String place_latitude = "";
    public String place_longitude = "";
}
