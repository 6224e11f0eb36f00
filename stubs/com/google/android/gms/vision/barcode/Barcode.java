/*
 * Stand-in for Google Play services' com.google.android.gms.vision.barcode.Barcode (play-services-vision).
 */
package com.google.android.gms.vision.barcode;

public class Barcode {
    public static final int EAN_13 = 32;
    public static final int QR_CODE = 256;

    public final String rawValue;

    Barcode(String rawValue) {
        this.rawValue = rawValue;
    }
}
