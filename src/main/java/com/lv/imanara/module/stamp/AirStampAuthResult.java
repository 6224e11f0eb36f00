/*
 * Immutable holder for one AirStamp authentication outcome: every field is final and set once by
 * the constructor, and an exception can be carried alongside the location and code strings.
 */
package com.lv.imanara.module.stamp;

/**
 * AirStampの認証結果を保持するオブジェクト
 */
public class AirStampAuthResult {

    public final String aid, sessionId, contentId, code1, code2, code3, code4, code5, address, floor, latitude, longitude, altitude;
    public final Exception exception;

    /**
     * Thirteen String parameters come first, in the same order as the field list, so swapping two
     * of them still compiles.
     */
    public AirStampAuthResult(String aid, String sessionId, String contentId, String code1, String code2, String code3, String code4, String code5, String address, String floor, String latitude, String longitude, String altitude, Exception exception) {
        this.aid = aid;
        this.sessionId = sessionId;
        this.contentId = contentId;
        this.code1 = code1;
        this.code2 = code2;
        this.code3 = code3;
        this.code4 = code4;
        this.code5 = code5;
        this.address = address;
        this.floor = floor;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.exception = exception;
    }

}
