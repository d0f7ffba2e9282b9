/*
 * Declares the app's custom maps receive permission name as a constant.
 */
package com.talverel.dev.cng.pump;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE = "com.talverel.dev.cng.pump.permission.MAPS_RECEIVE";
    }
}
