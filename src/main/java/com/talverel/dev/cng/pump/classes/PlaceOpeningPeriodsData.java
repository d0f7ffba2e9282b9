package com.talverel.dev.cng.pump.classes;

/**
 * One opening period of a place: the day and time it opens and the day and time it closes.
 */
public class PlaceOpeningPeriodsData {
    public int place_open_day;
    public int place_close_day;
    public String place_open_time = "";
    public String place_close_time = "";
}
