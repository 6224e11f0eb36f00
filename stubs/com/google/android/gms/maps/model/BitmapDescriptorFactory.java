/* Stand-in for Google Play services' com.google.android.gms.maps.model.BitmapDescriptorFactory (play-services-maps). */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    /**
     * Needs no maps initialization here; the real factory throws without it.
     */
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
