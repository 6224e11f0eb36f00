/*
 * Holds one geocoding result that Simple XML parses from XML: the address, its point, and the
 * northeast and southwest corners of its viewport. Coordinates stay as strings. Every element is
 * optional and stays null when absent, and strict = false lets unknown elements through.
 */
package com.lv.imanara.core.maapi.result.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * ジオコーディング結果の住所
 */
@Root(name = "address_component", strict = false)
public final class AddressComponent {

    @Element(name = "address", required = false)
    public String address;

    @Element(name = "lat", required = false)
    public String lat;

    @Element(name = "lon", required = false)
    public String lon;

    @Element(name = "viewport_northeast_lat", required = false)
    public String viewportNortheastLat;

    @Element(name = "viewport_northeast_lon", required = false)
    public String viewportNortheastLon;

    @Element(name = "viewport_southwest_lat", required = false)
    public String viewportSouthwestLat;

    @Element(name = "viewport_southwest_lon", required = false)
    public String viewportSouthwestLon;
}
