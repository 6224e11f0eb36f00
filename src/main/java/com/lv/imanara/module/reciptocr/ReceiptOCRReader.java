/*
 * Opens the OCR camera screen for a result, and when a result comes back with the matching request
 * code it tells the calling activity to reload its contents.
 */
package com.lv.imanara.module.reciptocr;

import android.content.Intent;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.logic.MAOnActivityResultCallback;

public class ReceiptOCRReader implements MAOnActivityResultCallback {

    public static void readReceipt(MAActivity activity) {//レシート撮影
        Intent intent = new Intent(activity, OCRCameraActivity.class);
        activity.startActivityForResult(intent, ACTIVITYRESULT_REQUESTCODE_READ_RECEIPT_OCR);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, MAActivity activity) {
        // The result code is not checked, so the reload also runs when the camera screen was
        // cancelled.
        if (ACTIVITYRESULT_REQUESTCODE_READ_RECEIPT_OCR == requestCode) {
            // 送信によって付与されたポイント等を反映する
            activity.onReloadContents();
        }
    }
}
