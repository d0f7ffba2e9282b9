package com.talverel.dev.cng.pump.classes;

import android.graphics.Bitmap;

/**
 * One row of the custom place types table, with its icon.
 */
public class CustomPlaceTypesData {
    public int place_type_row_id;
    public String place_type_code = "";
    public String place_type_name = "";
    public Bitmap place_type_bitmap;
}
