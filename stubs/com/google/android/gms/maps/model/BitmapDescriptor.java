/* Stand-in for Google Play services' com.google.android.gms.maps.model.BitmapDescriptor (play-services-maps): the marker image's resource id. */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final int mResourceId;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }
}
