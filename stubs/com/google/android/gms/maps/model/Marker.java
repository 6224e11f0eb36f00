/* Stand-in for Google Play services' com.google.android.gms.maps.model.Marker (play-services-maps): a marker the map keeps. */
package com.google.android.gms.maps.model;

public final class Marker {
    private final MarkerOptions mOptions;
    private boolean mInfoWindowShown;

    public Marker(MarkerOptions options) {
        mOptions = options;
    }

    /**
     * Only clears a flag here; the real one hides the shown window.
     */
    public void hideInfoWindow() {
        mInfoWindowShown = false;
    }
}
