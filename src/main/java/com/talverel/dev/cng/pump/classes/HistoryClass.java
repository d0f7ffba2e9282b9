package com.talverel.dev.cng.pump.classes;

/**
 * One row of the search history table: where a nearby search was made.
 */
public class HistoryClass {
    public int row_id;
    public String place_name = "";
    public String place_address = "";
    public String place_latitude = "";
    public String place_longitude = "";
}
