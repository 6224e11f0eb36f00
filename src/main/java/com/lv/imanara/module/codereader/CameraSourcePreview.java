/*
 * Hosts a SurfaceView and starts a Vision CameraSource on it only when a start has been requested
 * and the surface exists. start(), surfaceCreated and onLayout each call startIfReady, so the
 * camera starts whichever of these happens last. After a successful start the request flag is
 * cleared, so later layouts do not restart the camera. onLayout scales the surface to fill the
 * view while keeping the preview aspect ratio, and centres it so that the overflow is cropped.
 */
package com.lv.imanara.module.codereader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.images.Size;
import com.google.android.gms.vision.CameraSource;
import com.lv.imanara.core.base.util.LogUtil;

import java.io.IOException;

public class CameraSourcePreview extends ViewGroup {
    private final SurfaceView mSurfaceView;
    /**
     * Set by start and cleared after the camera starts, so startIfReady starts it at most once per
     * request.
     */
    private boolean mStartRequested;
    private boolean mSurfaceAvailable;
    private CameraSource mCameraSource;
    private GraphicOverlay mOverlay;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mStartRequested = false;
        this.mSurfaceAvailable = false;
        this.mSurfaceView = new SurfaceView(context);
        this.mSurfaceView.getHolder().addCallback(new CameraSourcePreview.SurfaceCallback());
        this.addView(this.mSurfaceView);
    }

    private void start(CameraSource cameraSource) throws IOException, SecurityException {
        if(cameraSource == null) {
            // With a null source the current source is stopped and the field becomes null, so
            // nothing is started.
            this.stop();
        }

        this.mCameraSource = cameraSource;

        if(this.mCameraSource != null) {
            this.mStartRequested = true;
            this.startIfReady();
        }

    }

    public void start(CameraSource cameraSource, GraphicOverlay overlay) throws IOException, SecurityException {
        this.mOverlay = overlay;
        this.start(cameraSource);
    }

    public void stop() {
        if(this.mCameraSource != null) {
            this.mCameraSource.stop();
        }

    }

    public void release() {
        if(this.mCameraSource != null) {
            this.mCameraSource.release();
            this.mCameraSource = null;
        }

    }

    private void startIfReady() throws IOException, SecurityException {
        if(this.mStartRequested && this.mSurfaceAvailable) {
            this.mCameraSource.start(this.mSurfaceView.getHolder());
            if(this.mOverlay != null) {
                Size previewSize = this.mCameraSource.getPreviewSize();
                // The overlay is given the short side as width in portrait mode and the long side
                // as width in landscape mode.
                int min = Math.min(previewSize.getWidth(), previewSize.getHeight());
                int max = Math.max(previewSize.getWidth(), previewSize.getHeight());
                if(this.isPortraitMode()) {
                    this.mOverlay.setCameraInfo(min, max, this.mCameraSource.getCameraFacing());
                } else {
                    this.mOverlay.setCameraInfo(max, min, this.mCameraSource.getCameraFacing());
                }

                this.mOverlay.clear();
            }

            this.mStartRequested = false;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // These defaults apply until a started source reports its preview size.
        int previewWidth = 320;
        int previewHeight = 240;
        if(this.mCameraSource != null) {
            Size size = this.mCameraSource.getPreviewSize();
            if(size != null) {
                previewWidth = size.getWidth();
                previewHeight = size.getHeight();
            }
        }

        // 縦向きでは幅を高さと、高さを幅と比べるため、横向きのときだけ入れ替える
        if(!this.isPortraitMode()) {
            int tmp = previewWidth;
            previewWidth = previewHeight;
            previewHeight = tmp;
        }

        int childWidth = right - left;
        int childHeight = bottom - top;
        float widthRatio = (float)childWidth / (float)previewHeight;
        float heightRatio = (float)childHeight / (float)previewWidth;
        int childXOffset;
        int childYOffset;
        // Example: with a 1080x1800 view and a 1280x720 preview in portrait, widthRatio is 1.5 and
        // heightRatio is 1.40625. The height therefore scales to 1920, and the child spans -60 to
        // 1860 so that 60 pixels are cropped at the top and at the bottom.
        if(widthRatio > heightRatio) {
            int scaledHeight = (int)((float)previewWidth * widthRatio);
            childYOffset = (scaledHeight - childHeight) / 2;
            childHeight = scaledHeight;
            childXOffset = 0;
        } else {
            int scaledWidth = (int)((float)previewHeight * heightRatio);
            childXOffset = (scaledWidth - childWidth) / 2;
            childWidth = scaledWidth;
            childYOffset = 0;
        }

        int index = 0;

        while(index < this.getChildCount()) {
            View child = this.getChildAt(index);
            // The negative offsets push the overflow equally past both edges of the view.
            child.layout(-1 * childXOffset, -1 * childYOffset, childWidth - childXOffset, childHeight - childYOffset);
            ++index;
        }

        try {
            // The surface may already exist, so layout is another point where a pending start can
            // go ahead.
            this.startIfReady();
        } catch (SecurityException e) {
            LogUtil.e("Do not have permission to start the camera " + e);
        } catch (IOException e) {
            LogUtil.e("Could not start camera source. " + e);
        }

    }

    private boolean isPortraitMode() {
        int orientation = this.getResources().getConfiguration().orientation;
        // A value of 1 is Configuration.ORIENTATION_PORTRAIT.
        return 1 == orientation;
    }

    private class SurfaceCallback implements SurfaceHolder.Callback {
        private SurfaceCallback() {
        }

        public void surfaceCreated(SurfaceHolder surface) {
            mSurfaceAvailable = true;

            try {
                startIfReady();
            } catch (SecurityException e) {
                LogUtil.e("Do not have permission to start the camera " + e);
            } catch (IOException e) {
                LogUtil.e("Could not start camera source. " + e);
            }

        }

        public void surfaceDestroyed(SurfaceHolder surface) {
            // Only the flag is cleared, and stopping the camera is left to the owner through stop
            // or release.
            mSurfaceAvailable = false;
        }

        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }
    }
}
