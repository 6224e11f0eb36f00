/*
 * Scans one code with the back camera and returns its text. onCreateCalled builds a detector
 * limited to the requested format and a camera source around it. onResume starts the preview,
 * onPause stops it and onDestroy releases it. Detections arrive off the UI thread and are posted
 * to returnResult, which sets the result and finishes only once.
 */
package com.lv.imanara.module.codereader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.util.LogUtil;
import com.dortalor.R;

import java.io.IOException;

/**
 * カメラでバーコード / QRコードを読み取り、CODE_READER_RESULT で返す。
 * 読み取る種類は EXTRA_CODE_FORMAT（Barcode.EAN_13 = 32, Barcode.QR_CODE = 256）。
 */
public class BarcodeCaptureActivity extends MAActivity {
    private CameraSource mCameraSource;
    private CameraSourcePreview mPreview;
    private GraphicOverlay mGraphicOverlay;
    /**
     * Read and written only on the UI thread, because detections reach returnResult through
     * runOnUiThread.
     */
    private boolean mDetected = false;

    @Override
    protected void onCreateCalled(Bundle savedInstanceState) {
        setContentView(R.layout.activity_barcode_capture);

        // Without the extra, the scanner reads QR codes, and any value other than EAN_13 gets the
        // QR title.
        final int format = getIntent().getIntExtra("EXTRA_CODE_FORMAT", Barcode.QR_CODE);

        Toolbar toolbar = findViewById(com.appcapsule.sotetsufresainn.R.id.tool_bar);
        toolbar.setTitle(format == Barcode.EAN_13 ? "バーコード読み取り" : "QRコード読み取り");

        mPreview = findViewById(R.id.preview);
        mGraphicOverlay = findViewById(R.id.graphic_overlay);

        BarcodeDetector barcodeDetector = new BarcodeDetector.Builder(getApplicationContext())
                .setBarcodeFormats(format)
                .build();
        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {
            }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                final SparseArray<Barcode> barcodes = detections.getDetectedItems();
                if (barcodes.size() > 0) {
                    // When a frame holds several codes, the first entry in the detected items is
                    // taken.
                    final String result = barcodes.valueAt(0).rawValue;
                    runOnUiThread(() -> returnResult(result));
                }
            }
        });

        mCameraSource = new CameraSource.Builder(getApplicationContext(), barcodeDetector)
                .setFacing(CameraSource.CAMERA_FACING_BACK)
                .setRequestedPreviewSize(1600, 1024)
                .setRequestedFps(15.0f)
                .build();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            mPreview.start(mCameraSource, mGraphicOverlay);
        } catch (IOException e) {
            LogUtil.e("Unable to start camera source. " + e);
            mCameraSource.release();
            mCameraSource = null;
            // If the camera cannot start, the source is released and cleared, and the screen
            // closes without setting a result, so the caller gets the default canceled result.
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPreview != null) {
            mPreview.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPreview != null) {
            mPreview.release();
        }
    }

    private void returnResult(String result) {
        // Several frames can post a result before the activity closes; only the first one is
        // returned.
        if (mDetected) {
            return;
        }
        mDetected = true;
        Intent intent = new Intent();
        intent.putExtra("CODE_READER_RESULT", result);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
