package com.talverel.dev.cng.pump.classes;

/**
 * One row of the bundled states table.
 */
public class StatesData {
    public int row_ID;
    public String state_name = "";
}
