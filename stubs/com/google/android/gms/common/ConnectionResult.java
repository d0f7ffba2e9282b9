// Stand-in for Google Play services' ConnectionResult (com.google.android.gms.common), which needs Play services on the device.
package com.google.android.gms.common;

/**
 * Result codes of the Play services availability check.
 */
public class ConnectionResult {

    public static final int SUCCESS = 0;
}
