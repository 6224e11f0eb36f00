/* Stand-in for Google Play services' com.google.android.gms.common.images.Size (play-services-base). */
package com.google.android.gms.common.images;

/**
 * Lacks the library's equals, so equal sizes compare unequal.
 */
public class Size {
    private final int mWidth;
    private final int mHeight;

    public Size(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
