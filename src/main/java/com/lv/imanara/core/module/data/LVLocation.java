/*
 * Stores a latitude and longitude as strings, converting from and to double through MapUtil. The
 * no-argument constructor sets both to "0", which isEmpty treats as no location.
 */
package com.lv.imanara.core.module.data;

import com.lv.imanara.core.base.util.MapUtil;

/** @noinspection unused*/
public class LVLocation {

    private String lat;
    private String lon;

    public LVLocation() {
        lat = "0";
        lon = "0";
    }

    public LVLocation(final double latDouble, final double lonDouble) {
        lat = MapUtil.toString(latDouble);
        lon = MapUtil.toString(lonDouble);
    }

    public LVLocation(final String lat, final String lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public void setLocation(final String lat, final String lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(final String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(final String lon) {
        this.lon = lon;
    }

    /**
     * True when either coordinate is null, empty, "0" or "0.0". Only these exact strings count, so
     * lat "35.6" with lon "0" is empty, while "0.00" does not count as empty.
     */
    public boolean isEmpty() {
        if (lat == null || "".equals(lat) || "0.0".equals(lat) || "0".equals(lat)) {
            return true;
        }
        if (lon == null || "".equals(lon) || "0.0".equals(lon) || "0".equals(lon)) {
            return true;
        }

        return false;
    }

    public double getLatToDouble() {
        return MapUtil.toDouble(lat);
    }

    public double getLonToDouble() {
        return MapUtil.toDouble(lon);
    }
}
