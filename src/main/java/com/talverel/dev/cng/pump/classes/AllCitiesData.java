package com.talverel.dev.cng.pump.classes;

/**
 * One city of the bundled cities table, with the id of its state.
 */
public class AllCitiesData {
    public int state_ID;
    public String city_name = "";
}
