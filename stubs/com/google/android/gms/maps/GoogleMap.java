/*
 * Stand-in for Google Play services' com.google.android.gms.maps.GoogleMap (play-services-maps): keeps the markers
 * added and the camera moved to; the visible region follows from the camera and the map view's size in the Web
 * Mercator projection with 256 dp tiles, as on the real map.
 */
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    private static final double TILE_SIZE_DP = 256.0;
    private static final float MAX_ZOOM = 21.0f;

    private final View mView;
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Marker> mMarkers = new ArrayList<>();
    private CameraPosition mCameraPosition = new CameraPosition(new LatLng(0, 0), 0, 0, 0);
    private boolean mMyLocationEnabled;

    GoogleMap(View view) {
        mView = view;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        Context context = mView.getContext();
        if (enabled && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        mMyLocationEnabled = enabled;
    }

    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.mPosition != null) {
            mCameraPosition = update.mPosition;
            return;
        }
        if (mView.getWidth() == 0 || mView.getHeight() == 0) {
            throw new IllegalStateException("Map size can't be 0. Most likely, layout has not yet occured for the map view.");
        }
        double west = x(update.mBounds.southwest.longitude);
        double east = x(update.mBounds.northeast.longitude);
        if (east < west) {
            east += 1.0; // crosses the 180th meridian
        }
        double north = y(update.mBounds.northeast.latitude);
        double south = y(update.mBounds.southwest.latitude);
        double tile = TILE_SIZE_DP * mView.getResources().getDisplayMetrics().density;
        double zoom = Math.log(Math.min((mView.getWidth() - 2.0 * update.mPadding) / ((east - west) * tile),
                (mView.getHeight() - 2.0 * update.mPadding) / ((south - north) * tile))) / Math.log(2);
        mCameraPosition = new CameraPosition(latLng((west + east) / 2, (north + south) / 2),
                (float) Math.max(0, Math.min(MAX_ZOOM, zoom)), 0, 0);
    }

    /** called once the map view has its size (rendering needs it), at once if it has it already */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        // This fires as soon as the view has a size, without waiting for map tiles to finish
        // rendering as the real map does.
        if (mView.getWidth() > 0 && mView.getHeight() > 0) {
            mView.post(callback::onMapLoaded);
            return;
        }
        mView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (v.getWidth() > 0 && v.getHeight() > 0) {
                    v.removeOnLayoutChangeListener(this);
                    v.post(callback::onMapLoaded);
                }
            }
        });
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    /**
     * The region ignores tilt and bearing, which the real map takes into account.
     */
    public Projection getProjection() {
        double scale = TILE_SIZE_DP * mView.getResources().getDisplayMetrics().density * Math.pow(2, mCameraPosition.zoom);
        double centerX = x(mCameraPosition.target.longitude);
        double centerY = y(mCameraPosition.target.latitude);
        double halfWidth = mView.getWidth() / 2.0 / scale;
        double halfHeight = mView.getHeight() / 2.0 / scale;
        return new Projection(new VisibleRegion(new LatLngBounds(
                latLng(centerX - halfWidth, centerY + halfHeight), latLng(centerX + halfWidth, centerY - halfHeight))));
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        mMarkers.add(marker);
        return marker;
    }

    public void clear() {
        mMarkers.clear();
    }

    /** longitude to the world's x in [0, 1) */
    private static double x(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /** latitude to the world's y in [0, 1] (north at 0) */
    private static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return Math.max(0, Math.min(1, 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)));
    }

    private static LatLng latLng(double x, double y) {
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360.0 - 180.0);
    }
}
