/*
 * Scans QR codes from the back camera preview with ZXing and hands the decoded text back to the
 * activity that started it. surfaceCreated opens the camera and surfaceChanged starts the preview
 * and the runAutoFocus loop, which calls autofocus every 1700 ms. Each successful focus asks for a
 * single preview frame, and onPreviewFrame tries to decode it. The first non-empty text is put
 * under "CODE_READER_RESULT" before the activity finishes. mCamera is shared by all callbacks,
 * with null meaning no camera is open, and releaseCamera stops the loop and frees the camera on
 * pause and on surface destruction.
 */
package com.lv.imanara.module.codereader;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.appcompat.widget.Toolbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.util.LogUtil;
import com.dortalor.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QRCodeReaderActivity extends MAActivity implements
        SurfaceHolder.Callback, Camera.AutoFocusCallback, Camera.PreviewCallback {

    private Camera mCamera;
    private SurfaceView mSurfaceView;
    private Handler mHandler;
    /**
     * Milliseconds between autofocus attempts, so at most one decode attempt happens per interval.
     */
    private static final long INTERVAL_TIME =1700;

    public void onCreateCalled(Bundle savedInstanceState) {
        setContentView(R.layout.activity_qrcode_reader);
        setToolbarTitleTextColor();
        Toolbar toolbar = findViewById(com.appcapsule.sotetsufresainn.R.id.tool_bar);
        toolbar.setTitle("QRコード読み取り");
        toolbar.setSubtitle("QRコードを読み取ってください。");
        setSupportActionBar(toolbar);
        mSurfaceView = findViewById(R.id.qrcode_surface_view);
        mHandler = new Handler();
    }

    public void onResume() {
        super.onResume();
        SurfaceHolder holder = mSurfaceView.getHolder();
        holder.addCallback(this);
        // A surface that is still valid on resume may not fire its callbacks again, so they are
        // called directly; the null check stops a second camera from being opened.
        if (mCamera == null && holder.getSurface() != null && holder.getSurface().isValid()) {
            surfaceCreated(holder);
            surfaceChanged(holder, 0, 0, 0);
        }
    }

    protected void onPause(){
        super.onPause();
        releaseCamera();
    }

    private void releaseCamera(){
        LogUtil.i("QRCodeReaderActivity#releaseCamera Called");
        // The pending runnable is removed first so the loop never calls autoFocus on a released or
        // null camera.
        mHandler.removeCallbacks(runAutoFocus);
        if(mCamera != null) {
            mCamera.stopPreview();
            mCamera.cancelAutoFocus();
            mCamera.release();
            mCamera = null;
        }
    }

    public void surfaceCreated(SurfaceHolder holder) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int cameraId = 0;
        // Keeps the last back-facing camera it finds and falls back to camera 0 if there is none;
        // with cameras 0 back, 1 front and 2 back, camera 2 is opened.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
            }
        }
        mCamera = Camera.open(cameraId);

        try {
            mCamera.setPreviewDisplay(holder);
        } catch (IOException e) {
            LogUtil.e("QRCodeReaderActivity#onResume: " + e.toString());
        }
        // Rotates only the on-screen preview; the frame bytes given to onPreviewFrame stay in the
        // sensor's orientation.
        mCamera.setDisplayOrientation(90);
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        mCamera.stopPreview();

        Camera.Parameters parameters = mCamera.getParameters();
        try {
            List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
            // Takes whichever size the device lists first, and if this fails the error is logged
            // and the preview starts with the current parameters.
            Camera.Size size = supportedPreviewSizes.get(0);
            parameters.setPreviewSize(size.width, size.height);
            mCamera.setParameters(parameters);
        } catch (Exception e) {
            LogUtil.e("QRCodeReaderActivity#surfaceChanged: " + e.toString());
        }
        mCamera.startPreview();

        // Runs the first autofocus at once; the runnable then reposts itself.
        runAutoFocus.run();
    }


    public void onAutoFocus(boolean success, Camera camera) {
        if (success) {
            // The one-shot callback delivers only the next frame, so a failed focus skips decoding
            // for that round.
            mCamera.setOneShotPreviewCallback(this);
        }
    }

    public void onPreviewFrame(byte[] data, Camera camera) {
        try {
            int width = camera.getParameters().getPreviewSize().width;
            int height = camera.getParameters().getPreviewSize().height;

            // Decodes from the left edge, using the full height and dropping the rightmost 15% of
            // the width after truncation; a 1920-wide frame keeps 1920 - 288 = 1632 columns.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                    0, 0, width - (int) (width * 0.15), height, false);
            HybridBinarizer hybBin = new HybridBinarizer(source);
            BinaryBitmap bitmap = new BinaryBitmap(hybBin);

            Collection<BarcodeFormat> formats = new ArrayList<>();
            Map<DecodeHintType, Object> hints = new HashMap<>();

            formats.add(BarcodeFormat.QR_CODE);
            hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);

            MultiFormatReader reader = new MultiFormatReader();

            Result result = reader.decode(bitmap, hints);

            readerResult(result.getText());
        }catch (NotFoundException e) {
            // No code in this frame: the empty text makes readerResult return, and the next focus
            // round tries again.
            readerResult("");
        }catch (Throwable e){
            LogUtil.e("QRCodeReaderActivity#onPreviewFrame: " + e.toString());
        }
    }

    /**
     * 読み込みのタイミングをずらす。
     */
    private final Runnable runAutoFocus = new Runnable() {
        public void run() {
            mCamera.autoFocus(QRCodeReaderActivity.this);
            mHandler.postDelayed(this, INTERVAL_TIME);
        }
    };

    private void readerResult(String result){
        // Ignoring empty text keeps the activity open and scanning.
        if(TextUtils.isEmpty(result)){
            return;
        }
        LogUtil.d("QRCodeReaderActivity readerResult result:" +result);
        Intent intent = new Intent();
        intent.putExtra("CODE_READER_RESULT", result);
        // The scanned text goes back in the extra with RESULT_CANCELED as the result code.
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

}
