// Stand-in for Google Play services' GooglePlayServicesUtil (com.google.android.gms.common), which needs Play services on the device.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * Play services availability. The stand-in device has Play services (the maps and ads stand-ins),
 * so the check answers SUCCESS.
 */
public class GooglePlayServicesUtil {

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /** A dialog telling the user that Play services are not usable (errorCode). */
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services are not available (error " + errorCode + ").")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
