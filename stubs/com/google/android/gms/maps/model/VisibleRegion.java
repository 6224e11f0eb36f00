/* Stand-in for Google Play services' com.google.android.gms.maps.model.VisibleRegion (play-services-maps). */
package com.google.android.gms.maps.model;

/**
 * Only latLngBounds here; the real class also has the four corner points.
 */
public final class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
