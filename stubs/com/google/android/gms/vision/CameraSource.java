/*
 * Stand-in for Google Play services' com.google.android.gms.vision.CameraSource (play-services-vision): opens the back
 * camera through android.hardware.Camera and shows its preview on the given surface. The app decodes codes itself
 * with zxing (codereader/BarcodeReaderActivity, QRCodeReaderActivity), so no detector is attached here.
 */
package com.google.android.gms.vision;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.google.android.gms.common.images.Size;

import java.io.IOException;

public class CameraSource {
    public static final int CAMERA_FACING_BACK = 0;

    private Camera mCamera;
    private Size mPreviewSize;

    public CameraSource start(SurfaceHolder surfaceHolder) throws IOException {
        if (mCamera != null) {
            return this;
        }
        mCamera = Camera.open();
        if (mCamera == null) {
            throw new IOException("Could not find requested camera.");
        }
        Camera.Size size = mCamera.getParameters().getPreviewSize();
        mPreviewSize = new Size(size.width, size.height);
        mCamera.setPreviewDisplay(surfaceHolder);
        mCamera.startPreview();
        return this;
    }

    public void stop() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    public void release() {
        stop();
    }

    public Size getPreviewSize() {
        return mPreviewSize;
    }

    public int getCameraFacing() {
        return CAMERA_FACING_BACK;
    }
}
