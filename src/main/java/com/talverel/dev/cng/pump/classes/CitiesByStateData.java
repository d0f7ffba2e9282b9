package com.talverel.dev.cng.pump.classes;

/**
 * One city of a chosen state, from the bundled cities table.
 */
public class CitiesByStateData {
    public int row_ID;
    public int state_ID;
    public String city_name = "";
}
