/*
 * Stand-in for Google Play services' com.google.android.gms.vision.Frame (play-services-vision): a camera preview
 * frame in NV21 (its Y plane is the grey picture the detectors read).
 */
package com.google.android.gms.vision;

public class Frame {
    final byte[] data;
    final int width;
    final int height;

    Frame(byte[] data, int width, int height) {
        this.data = data;
        this.width = width;
        this.height = height;
    }

    public byte[] getData() {
        return data;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
