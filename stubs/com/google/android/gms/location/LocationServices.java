// Stand-in for Google Play services' fused location (com.google.android.gms.location.LocationServices).
// No fused provider is rebuilt: getLastLocation answers the newest last known location among the
// device's android.location.LocationManager providers, or null when there is none; like the real API,
// it throws while the client is not connected.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public class LocationServices {
    public static final Api API = new Api();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }

    public static class FusedLocationProviderApi {

        public Location getLastLocation(GoogleApiClient client) {
            if (!client.isConnected()) {
                throw new IllegalStateException("GoogleApiClient is not connected yet.");
            }
            LocationManager lm = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
            Location ultima = null;
            for (String provider : lm.getAllProviders()) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (ultima == null || l.getTime() > ultima.getTime())) {
                    ultima = l;
                }
            }
            return ultima;
        }
    }
}
