/*
 * Stand-in for Google Play services' com.google.android.gms.location.FusedLocationProviderClient
 * (play-services-location): the positions come from Android's LocationManager (GPS for high accuracy, else network),
 * whose position a Robolectric run sets.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {
    private final LocationManager mLocationManager;
    private final Map<LocationCallback, LocationListener> mListeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        mLocationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<Location> getLastLocation() throws SecurityException {
        Location last = null;
        for (String provider : mLocationManager.getProviders(true)) {
            Location location = mLocationManager.getLastKnownLocation(provider);
            if (location != null && (last == null || location.getTime() > last.getTime())) {
                last = location;
            }
        }
        return new Task<>(last);
    }

    /**
     * The provider comes from the priority alone (GPS for high accuracy, network otherwise)
     * instead of a fused source as in Play services. The request's fastest interval becomes
     * LocationManager's minimum time, and its interval is ignored.
     */
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) throws SecurityException {
        removeLocationUpdates(callback);
        LocationListener listener = location -> callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
        mListeners.put(callback, listener);
        String provider = request.mPriority == LocationRequest.PRIORITY_HIGH_ACCURACY
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        mLocationManager.requestLocationUpdates(provider, request.mFastestInterval, request.mSmallestDisplacement,
                listener, looper != null ? looper : Looper.getMainLooper());
        return new Task<>(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = mListeners.remove(callback);
        if (listener != null) {
            mLocationManager.removeUpdates(listener);
        }
        return new Task<>(null);
    }
}
