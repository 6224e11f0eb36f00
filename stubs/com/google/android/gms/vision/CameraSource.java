/*
 * Stand-in for Google Play services' com.google.android.gms.vision.CameraSource (play-services-vision): opens the back
 * camera through android.hardware.Camera, shows its preview on the given surface and hands each preview frame to the
 * detector it was built with.
 */
package com.google.android.gms.vision;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.google.android.gms.common.images.Size;

import java.io.IOException;

public class CameraSource {
    public static final int CAMERA_FACING_BACK = 0;

    private Camera mCamera;
    private Size mPreviewSize;
    private Detector<?> mDetector;

    public static class Builder {
        private final CameraSource mCameraSource = new CameraSource();

        public Builder(Context context, Detector<?> detector) {
            mCameraSource.mDetector = detector;
        }

        /**
         * Facing, preview size and fps requests are all ignored: start opens Camera.open()'s
         * default camera at its current preview size.
         */
        public Builder setFacing(int facing) {
            return this;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            return this;
        }

        public Builder setRequestedFps(float fps) {
            return this;
        }

        public CameraSource build() {
            return mCameraSource;
        }
    }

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
        if (mDetector != null) {
            // Each preview frame is detected synchronously in the camera callback, whereas Play
            // services passes frames to a separate processing thread.
            mCamera.setPreviewCallback((data, camera) ->
                    mDetector.receiveFrame(new Frame(data, mPreviewSize.getWidth(), mPreviewSize.getHeight())));
        }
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
        if (mDetector != null) {
            mDetector.release();
        }
    }

    public Size getPreviewSize() {
        return mPreviewSize;
    }

    public int getCameraFacing() {
        return CAMERA_FACING_BACK;
    }
}
