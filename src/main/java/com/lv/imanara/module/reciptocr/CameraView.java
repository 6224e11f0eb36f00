/*
 * Camera preview view for receipt capture that opens the camera when its surface texture becomes
 * available and releases it when that texture is destroyed. On opening it resizes itself to the
 * full display width, with a height that keeps the camera preview's proportions.
 */
package com.lv.imanara.module.reciptocr;

import android.content.Context;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Display;
import android.view.TextureView;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class CameraView extends TextureView implements TextureView.SurfaceTextureListener {

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Registering itself ties camera open and release to this view's own surface lifecycle.
        setSurfaceTextureListener(this);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface,
                                          int width, int height) {

        // カメラ初期化
        CameraUtil.getInstance().initCamera(surface, true, getContext());

        // カメラプレビューサイズの縦横比に合わせて、TextureViewを画面幅いっぱいのサイズに変更する
        Camera.Size previewSize = CameraUtil.getInstance().getPreviewSize();
        FuncUtil func = new FuncUtil();
        WindowManager mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = mWindowManager.getDefaultDisplay();
        // Width comes from the real display size, not the width passed in.
        Point disp = func.getRealDisplaySize(display);
        // The cast requires this view to sit inside a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.width = disp.x;
        // Preview width is taken as the long side; e.g. a 1920x1080 preview on a 1080-wide display
        // gives 1920 * 1080 / 1080 = 1920 in integer arithmetic.
        layoutParams.height = previewSize.width * disp.x / previewSize.height;
        setLayoutParams(layoutParams);

    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface,
                                            int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {

        // カメラ解放
        CameraUtil.getInstance().releaseCamera();
        // Returning true lets the TextureView release the SurfaceTexture itself once the camera is
        // freed.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

}
