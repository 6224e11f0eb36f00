/* Stand-in for Google Play services' com.google.android.gms.maps.UiSettings (play-services-maps): keeps the settings it is given. */
package com.google.android.gms.maps;

public final class UiSettings {
    /**
     * The compass and the my-location button start disabled here, whereas Play services enables
     * both by default.
     */
    private boolean mCompassEnabled;
    private boolean mMyLocationButtonEnabled;
    private boolean mZoomControlsEnabled;
    private boolean mRotateGesturesEnabled = true;
    private boolean mScrollGesturesEnabled = true;
    private boolean mTiltGesturesEnabled = true;
    private boolean mZoomGesturesEnabled = true;

    public void setCompassEnabled(boolean enabled) {
        mCompassEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        mMyLocationButtonEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        mZoomControlsEnabled = enabled;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        mRotateGesturesEnabled = enabled;
        mScrollGesturesEnabled = enabled;
        mTiltGesturesEnabled = enabled;
        mZoomGesturesEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        mRotateGesturesEnabled = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        mScrollGesturesEnabled = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        mTiltGesturesEnabled = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        mZoomGesturesEnabled = enabled;
    }
}
