/*
 * Holds map state: the selected marker and its index, the marker list, a zoom level, a click
 * handler, and zero defaults for bearing and tilt.
 */
package com.lv.imanara.core.model.view.component;

import android.os.Handler;

import com.google.android.gms.maps.model.Marker;

import java.util.List;

// Googlemapを制御するクラス
public class LVGoogleMap {

    private static final float DEFAULT_BEARING = 0.0f;
    private static final float DEFAULT_TILT_ANGLE = 0.0f;

    private Marker mCurrentSelectedMarker;
    private int mCurrentSelectedIndex;
    List<Marker> mMarkerList;
    private float mMapZoomLevel;
    private Handler mClickHandler;

}
