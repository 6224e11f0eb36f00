/* Stand-in for Google Play services' com.google.android.gms.maps.model.LatLng (play-services-maps). */
package com.google.android.gms.maps.model;

/**
 * Lacks the real class's equals and hashCode.
 */
public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        // like the real one: longitude wrapped into [-180, 180), latitude clamped to [-90, 90]
        this.longitude = (-180.0 <= longitude && longitude < 180.0) ? longitude : ((longitude - 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
        this.latitude = Math.max(-90.0, Math.min(90.0, latitude));
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
