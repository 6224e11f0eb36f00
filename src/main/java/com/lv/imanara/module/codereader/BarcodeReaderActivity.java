/*
 * Reads EAN-13 barcodes from the rear camera preview and returns the first decoded value to the
 * calling activity. The camera is opened when the preview surface is created, configured and
 * started when the surface changes, and released on pause or when the surface is destroyed. A
 * handler re-runs autofocus on a fixed interval, and each successful focus requests one preview
 * frame. That frame is converted to a bitmap, rotated, cropped and passed to ZXing. A non-empty
 * result finishes the activity, and an empty one lets the loop keep scanning.
 */
package com.lv.imanara.module.codereader;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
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
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.util.LogUtil;
import com.dortalor.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BarcodeReaderActivity extends MAActivity implements
        SurfaceHolder.Callback, Camera.AutoFocusCallback, Camera.PreviewCallback {

    /**
     * Set in surfaceCreated and set back to null by releaseCamera, so the surface callbacks and
     * the autofocus runnable expect it to be open while they run.
     */
    private Camera mCamera;
    private SurfaceView mSurfaceView;

    private Handler mHandler;
    /**
     * Delay in milliseconds between autofocus requests, and so the longest wait between decode
     * attempts.
     */
    private static final long INTERVAL_TIME =1700;

    @Override
    public void onCreateCalled(Bundle savedInstanceState) {
        setContentView(R.layout.activity_barcode_reader);
        setToolbarTitleTextColor();
        Toolbar toolbar = findViewById(com.appcapsule.sotetsufresainn.R.id.tool_bar);
        toolbar.setTitle("バーコード読み取り");
        toolbar.setSubtitle("バーコードを読み取ってください。");
        setSupportActionBar(toolbar);
        mSurfaceView = (SurfaceView) findViewById(R.id.barcode_surface_view);
        mHandler = new Handler();
    }

    public void onResume() {
        super.onResume();

        // Camera setup waits for the SurfaceHolder callbacks, because the preview cannot be shown
        // until the surface exists.
        mSurfaceView.getHolder().addCallback(this);
    }

    protected void onPause(){
        super.onPause();
        releaseCamera();
    }

    private void releaseCamera(){
        LogUtil.i("BarcodeReaderActivity#releaseCamera Called");
        // Pending autofocus runs are removed before the camera is released, so the runnable never
        // calls autoFocus once mCamera is null.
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
        // Keeps the last back-facing index found, and falls back to camera 0 if none faces back.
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
            LogUtil.e("BarcodeReaderActivity#onResume: " + e.toString());
        }
        // This rotates only the on-screen preview and not the frame bytes, which is why
        // onPreviewFrame rotates the bitmap itself.
        mCamera.setDisplayOrientation(90);
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        // The preview is stopped before setParameters, and a failure there is only logged so the
        // preview still restarts.
        mCamera.stopPreview();

        Camera.Parameters parameters = mCamera.getParameters();
        try {
            List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
            // Takes the first size the device lists, without matching it to the surface size.
            Camera.Size size = supportedPreviewSizes.get(0);
            parameters.setPreviewSize(size.width, size.height);
            mCamera.setParameters(parameters);
        } catch (Exception e) {
            LogUtil.e("BarcodeReaderActivity#surfaceChanged: " + e.toString());
        }
        mCamera.startPreview();
        // Starts the autofocus loop, which then re-posts itself every INTERVAL_TIME.
        runAutoFocus.run();
    }


    public void onAutoFocus(boolean success, Camera camera) {
        if (success) {
            // A one-shot callback decodes a single frame per successful focus, and a failed focus
            // waits for the next cycle.
            mCamera.setOneShotPreviewCallback(this);
        }
    }

    public void onPreviewFrame(byte[] data, Camera camera) {
        Bitmap bitmap = null;
        int width = camera.getParameters().getPreviewSize().width;
        int height = camera.getParameters().getPreviewSize().height;

        Collection<BarcodeFormat> formats = new ArrayList<>();
        Map<DecodeHintType, Object> hints = new HashMap<>();

        //バーコードリーダブル
        try {
            bitmap = getBitmapImageFromYUV(data, width, height);
            Matrix matrix =new Matrix();
            matrix.postRotate(90);
            // The 90 degree rotation swaps the dimensions, so a 640x480 frame becomes 480x640, and
            // width and height are read back from the result.
            Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, width,  height, matrix, true);
            width = bmp.getWidth();
            height = bmp.getHeight();

            // Keeps the top 85% of the rotated image, for example 640 - 96 = 544 rows of a 640-row
            // frame.
            int y = height - (int) (height * 0.15);

            int pixels[] = new int[width * y];

            bmp.getPixels(pixels, 0, width, 0, 0, width, y);

            LuminanceSource source = new RGBLuminanceSource(width, y, pixels);
            BinaryBitmap finalBitmap = new BinaryBitmap(new HybridBinarizer(source));
            // The pixels were already copied into the array, so the rotated bitmap can be recycled
            // before decoding.
            bmp.recycle();

            formats.add(BarcodeFormat.EAN_13);
            hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);

            MultiFormatReader reader = new MultiFormatReader();
            // Throws NotFoundException when no EAN-13 code is found, which leads to the fallback
            // below.
            Result result = reader.decode(finalBitmap, hints);

            readerResult(result.getText());

        } catch (NotFoundException e) {
            // 回転前の画像全体でも読み取りを試みる
            try {
                // The fallback decodes the unrotated, uncropped frame with the same EAN-13 and
                // TRY_HARDER hints.
                int fullWidth = bitmap.getWidth();
                int fullHeight = bitmap.getHeight();
                int[] fullPixels = new int[fullWidth * fullHeight];
                bitmap.getPixels(fullPixels, 0, fullWidth, 0, 0, fullWidth, fullHeight);
                LuminanceSource fullSource = new RGBLuminanceSource(fullWidth, fullHeight, fullPixels);
                BinaryBitmap fullBitmap = new BinaryBitmap(new HybridBinarizer(fullSource));
                readerResult(new MultiFormatReader().decode(fullBitmap, hints).getText());
            } catch (NotFoundException e1) {
                // An empty string makes readerResult return, so scanning goes on with the next
                // focus cycle.
                readerResult("");
            } catch (Exception e1) {
                LogUtil.e("BarcodeReaderActivity#onPreviewFrame: " + e.toString());
            }
        }catch (Exception e){
            LogUtil.e("BarcodeReaderActivity#onPreviewFrame: " + e.toString());
        }finally {
            // The unrotated bitmap is recycled here because the fallback path still needs it after
            // the first decode fails.
            if (bitmap != null) bitmap.recycle();
        }
    }

    /**
     * Turns an NV21 preview frame into a Bitmap by compressing it to JPEG at quality 95 and
     * decoding that JPEG as RGB_565.
     */
    private Bitmap getBitmapImageFromYUV(byte[] data, int width, int height) {
        YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, width, height, null);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        yuvImage.compressToJpeg(new Rect(0, 0, width, height), 95, baos);
        byte[] imageBytes = baos.toByteArray();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);
    }

    /**
     * Requests autofocus and re-schedules itself, so it keeps running until releaseCamera removes
     * it.
     */
    private final Runnable runAutoFocus = new Runnable() {
        public void run() {
            mCamera.autoFocus(BarcodeReaderActivity.this);
            mHandler.postDelayed(this, INTERVAL_TIME);
        }
    };

    /**
     * An empty or null text is ignored, and any other value is returned under CODE_READER_RESULT
     * before the activity finishes.
     */
    private void readerResult(String result){
        LogUtil.d("BarcodeReaderActivity readerResult result:" +result);
        if(TextUtils.isEmpty(result)){
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("CODE_READER_RESULT", result);
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }
}
