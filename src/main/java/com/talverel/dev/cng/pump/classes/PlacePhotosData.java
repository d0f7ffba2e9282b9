package com.talverel.dev.cng.pump.classes;

import android.graphics.Bitmap;

/**
 * One photo of a place. The downloaded bitmap is transient, so Gson leaves it out of a stored
 * favourite.
 */
public class PlacePhotosData {
    public int place_photo_width;
    public int place_photo_height;
    public String place_photo_reference = "";
    public transient Bitmap place_photo_bitmap;
}
