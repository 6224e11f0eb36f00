/*
 * Holds a geocoded place: an address string, a point and the two corners of a viewport, each set
 * through setters and null until then. From the two viewport corners it derives a center point and
 * a rough size in meters. Both derived getters return null unless both corners are set, and
 * neither uses the address or latLng.
 */
package com.lv.imanara.core.module.data;

import com.google.android.gms.maps.model.LatLng;

/** @noinspection unused*/
public class AddressComponent {

    private String address = null;
    private LatLng latLng = null;

    private LatLng viewportNorthEastLatLng = null;
    private LatLng viewportSouthWestLatLng = null;

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AddressComponent{");
        sb.append("address='").append(address).append('\'');
        sb.append(", latLng=").append(latLng.toString());
        sb.append(", viewportNorthEastLatLng=").append(viewportNorthEastLatLng.toString());
        sb.append(", viewportSouthWestLatLng=").append(viewportSouthWestLatLng.toString());
        sb.append('}');
        return sb.toString();
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(final String address) {
        this.address = address;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(final LatLng latLng) {
        this.latLng = latLng;
    }

    public LatLng getViewportNorthEastLatLng() {
        return viewportNorthEastLatLng;
    }

    public void setViewportNorthEastLatLng(final LatLng viewportNorthEastLatLng) {
        this.viewportNorthEastLatLng = viewportNorthEastLatLng;
    }

    public LatLng getViewportSouthWestLatLng() {
        return viewportSouthWestLatLng;
    }

    public void setViewportSouthWestLatLng(final LatLng viewportSouthWestLatLng) {
        this.viewportSouthWestLatLng = viewportSouthWestLatLng;
    }

    /**
     * Averages the two corners component by component, e.g. NE (35.70, 139.80) and SW (35.60,
     * 139.70) give (35.65, 139.75).
     */
    public LatLng getViewportCenterLatLng() {
        if (viewportSouthWestLatLng != null && viewportNorthEastLatLng != null) {
            final double lat = ((viewportNorthEastLatLng.latitude + viewportSouthWestLatLng.latitude) / 2);
            final double lng = ((viewportNorthEastLatLng.longitude + viewportSouthWestLatLng.longitude) / 2);
            return new LatLng(lat, lng);
        }
        return null;
    }

    /**
     * Returns the larger of the north-south and east-west extents in meters, truncated to int.
     * E.g. NE (35.70, 139.80) and SW (35.60, 139.70): 0.10 * 111000 = 11100 and 0.10 * 91000 =
     * 9100, so 11100 is returned.
     */
    public Integer getRange() {
        if (viewportSouthWestLatLng != null && viewportNorthEastLatLng != null) {
            // 緯度1度＝約111km 経度1度＝約91km
            final double latRange = (Math.abs(viewportNorthEastLatLng.latitude - viewportSouthWestLatLng.latitude) * 111000);
            // Math.abs keeps both extents positive whichever corner holds the larger coordinate.
            final double lngRange = (Math.abs(viewportNorthEastLatLng.longitude - viewportSouthWestLatLng.longitude) * 91000);
            if (latRange < lngRange) {
                return (int)lngRange;
            }
            return (int)latRange;
        }
        return null;
    }
}
