// Stand-in for the ad service (Google Mobile Ads, com.google.android.gms.ads), which is not rebuilt: no ad server answers here, so no ad ever fills.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;

/**
 * One ad request, with the extras bundles given per ad network adapter class.
 */
public class AdRequest {

    /** Error code of a load the ad server did not fill. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private final HashMap<Class<?>, Bundle> network_extras;

    private AdRequest(HashMap<Class<?>, Bundle> network_extras) {
        this.network_extras = network_extras;
    }

    public Bundle getNetworkExtrasBundle(Class<?> adapterClass) {
        return network_extras.get(adapterClass);
    }

    public static class Builder {

        private final HashMap<Class<?>, Bundle> network_extras = new HashMap<>();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            network_extras.put(adapterClass, networkExtras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(new HashMap<>(network_extras));
        }
    }
}
