/*
 * Maps one stamp_data XML element: its position, an optional check-point name and coordinates, its
 * before and after images, and whether it is checked in. StampRally collects these as its stamp
 * list.
 */
package com.lv.imanara.core.maapi.result.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * スタンプレスポンスエンティティ
 */
@Root(name = "stamp_data", strict = false)
public final class StampData {
    @Element(name = "stamp_position")
    public int stampPosition;

    @Element(name = "check_point_name", required = false)
    public String checkPointName;

    /**
     * Coordinates stay as strings and must be parsed before any numeric use.
     */
    @Element(name = "check_point_lat", required = false)
    public String checkPointLat;

    @Element(name = "check_point_lon", required = false)
    public String checkPointLon;

    @Element(name = "before_stamp_image")
    public String beforeStampImage;

    @Element(name = "after_stamp_image")
    public String afterStampImage;

    /**
     * The element is required, so parsing sets this value and the false default is never what a
     * parsed object keeps.
     */
    @Element(name = "is_checked_in")
    public boolean isCheckedIn = false;
}
