/* Stand-in for Google Play services' com.google.android.gms.location.LocationResult (play-services-location). */
package com.google.android.gms.location;

import android.location.Location;

import java.util.List;

public final class LocationResult {
    private final List<Location> mLocations;

    /**
     * Package-private only; the library builds these through LocationResult.create.
     */
    LocationResult(List<Location> locations) {
        mLocations = locations;
    }

    public Location getLastLocation() {
        return mLocations.isEmpty() ? null : mLocations.get(mLocations.size() - 1);
    }
}
