/*
 * Static helpers wrapping the Google Maps API for camera moves, UI settings, markers and reading
 * the visible region. Some of them convert between LatLng and the app's LVLocation through
 * MapUtil. The camera is always set north-up and flat, which matches setupGoogleMap turning off
 * rotate and tilt gestures. Only some methods accept a null map; those that do return early, or
 * return 0 or null.
 */
package com.lv.imanara.core.base.logic;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.MapUtil;
import com.lv.imanara.core.module.data.LVLocation;

public class GoogleMapControl {
    /**
     * Together with DEFAULT_BEARING, this value makes each camera move in changeMapPosition reset
     * tilt and rotation.
     */
    private static final float DEFAULT_TILT_ANGLE = 0;
    private static final float DEFAULT_BEARING = 0;

    /**
     * setMyLocationEnabled needs location permission to have been granted; without it the Maps SDK
     * throws SecurityException.
     */
    public static void enableMyLocation(GoogleMap googleMap) {
        if (googleMap == null) return;
        googleMap.setMyLocationEnabled(true);
    }

    public static void setupGoogleMap(GoogleMap googleMap) {
        UiSettings settings = googleMap.getUiSettings();
        settings.setCompassEnabled(true);
        settings.setMyLocationButtonEnabled(true);
        settings.setZoomControlsEnabled(true);
        // All gestures are turned on first and then rotate and tilt are turned off. Reversing the
        // order would turn those two back on.
        settings.setAllGesturesEnabled(true);

        settings.setRotateGesturesEnabled(false);
        settings.setScrollGesturesEnabled(true);
        settings.setTiltGesturesEnabled(false);
        settings.setZoomGesturesEnabled(true);
    }

    /**
     * Measures the height of the visible region in degrees (north edge minus south edge) and
     * converts it with MapUtil.toIntGeo. It returns 0 when there is no map.
     */
    public static long getLatitudeSpan(GoogleMap googleMap) {
        if (googleMap == null) return 0;

        Projection projection = googleMap.getProjection();
        VisibleRegion region = projection.getVisibleRegion();
        double latitudeSpan = region.latLngBounds.northeast.latitude - region.latLngBounds.southwest.latitude;
        return MapUtil.toIntGeo(latitudeSpan);
    }

    public static LVLocation getCenterPositionOfMap(GoogleMap googleMap) {
        if (googleMap == null) return null;
        CameraPosition cameraPosition = googleMap.getCameraPosition();
        LatLng latLng = cameraPosition.target;
        return MapUtil.toLocation(latLng.latitude, latLng.longitude);
    }

    /**
     * The map must not be null here. LatLngBounds rejects a min whose latitude is greater than
     * max's, and a bounds update with no size and zero padding needs the map view to have been
     * laid out already.
     */
    public static void fitBounds(GoogleMap googleMap, LatLng min, LatLng max) {
        LogUtil.d("fitBounds");
        LatLngBounds latlngBounds = new LatLngBounds(min, max);
        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latlngBounds, 0));
    }

    /**
     * Unlike the LatLng overload, this one reads the location before any null check, so location
     * must not be null.
     */
    public static void changeMapPosition(GoogleMap googleMap, LVLocation location, float zoom) {
        changeMapPosition(googleMap, new LatLng(location.getLatToDouble(), location.getLonToDouble()), zoom);
    }

    public static void changeMapPosition(GoogleMap googleMap, LatLng latLng, float zoom) {
        LogUtil.d("changeMapPosition:" + latLng.latitude + " " + latLng.longitude);
        if (googleMap == null) return;

        CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                    .target(latLng)
                    .zoom(zoom)
                    .bearing(DEFAULT_BEARING)
                    .tilt(DEFAULT_TILT_ANGLE)
                    .build());
        googleMap.moveCamera(update);
    }

    /**
     * Only SUCCESS counts as available; any other status, such as one asking for an update,
     * returns false.
     */
    public static boolean isGooglePlayServicesAvailable(MAActivity activity) {
        int status = GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(activity.getApplicationContext());

        return (status == ConnectionResult.SUCCESS);
    }

    private static MarkerOptions makeMarkerOption(LatLng position, String title, String snippet, int image) {
        MarkerOptions option = new MarkerOptions();
        option.position(position);
        option.draggable(false);
        option.title(title);
        option.snippet(snippet);
        option.icon(
                BitmapDescriptorFactory.fromResource(image));
        return option;
    }

    public static Marker addMarker(GoogleMap googleMap, LatLng position, String title, String snippet, int image) {
        MarkerOptions option = makeMarkerOption(position, title, snippet, image);
        // hideInfoWindow keeps the new marker's callout closed until the user taps it.
        Marker marker = googleMap.addMarker(option);
        marker.hideInfoWindow();
        return marker;
    }

    public static Marker addMarker(GoogleMap googleMap, LVLocation location, int image) {
        return addMarker(
                googleMap,
                new LatLng(MapUtil.toDouble(location.getLat()), MapUtil.toDouble(location.getLon())),
                "",
                "",
                image
        );
    }

    public static void clearMarkers(GoogleMap googleMap) {
        if (googleMap == null) return;
        // GoogleMap.clear removes every marker, polyline, polygon and overlay from the map, not
        // only markers.
        googleMap.clear();
    }
}
