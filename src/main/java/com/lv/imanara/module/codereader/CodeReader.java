/*
 * Starts BarcodeCaptureActivity for JAN or QR scanning and handles the scanned text when it comes
 * back. The three static launchers differ only in the format value they pass and in their request
 * code, and onActivityResult uses that request code to choose what to do with the
 * "CODE_READER_RESULT" text. The JAN result is shown as a toast, a QR URL is opened as web
 * content, and check-in text goes to a new ExplicitCheckInExecutor stored on the activity.
 */
package com.lv.imanara.module.codereader;

import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.URLUtil;

import androidx.appcompat.app.AlertDialog;

import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.logic.MAOnActivityResultCallback;
import com.lv.imanara.core.base.logic.MAToast;
import com.lv.imanara.module.stamp.ExplicitCheckInExecutor;

import java.util.HashMap;

public class CodeReader implements MAOnActivityResultCallback {

    /**
     * Request code 10000 ties this launch to the toast branch of onActivityResult, so the two
     * values must change together.
     */
    public static void readBarcode(MAActivity activity){//JANコード読み取り
        Intent intent = new Intent(activity, BarcodeCaptureActivity.class);
        intent.putExtra("EXTRA_CODE_FORMAT", 32);
        activity.startActivityForResult(intent, 10000);
    }

    public static void readQRCode(MAActivity activity){
        Intent intent = new Intent(activity, BarcodeCaptureActivity.class);
        intent.putExtra("EXTRA_CODE_FORMAT", 256);
        activity.startActivityForResult(intent, 20000);
    }

    /**
     * Uses the same format value as readQRCode, but request code 30000 sends the result to the
     * check-in branch instead of the URL check.
     */
    public static void readQRCodeForCheckIn(MAActivity activity){
        Intent intent = new Intent(activity, BarcodeCaptureActivity.class);
        intent.putExtra("EXTRA_CODE_FORMAT", 256);
        activity.startActivityForResult(intent, 30000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, MAActivity activity) {
        // Only requestCode is checked, not resultCode, and each branch returns quietly when no
        // data Intent comes back.
        if(10000 == requestCode){//JANコード読み取り
            if(null == data){return;}
            String result = data.getStringExtra("CODE_READER_RESULT");
            MAToast.makeText(activity, result, MAToast.LENGTH_SHORT).show();
        }else if(20000 == requestCode) {//QRコード読み込み
            if(null == data){return;}
            String result = data.getStringExtra("CODE_READER_RESULT");
            // Only http or https text is opened; anything else gets a dialog whose OK button
            // reopens the QR reader with an empty parameter map.
            if(!URLUtil.isNetworkUrl(result)){
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setCancelable(true)
                        .setOnCancelListener(DialogInterface::dismiss)
                        .setNeutralButton("OK", (dialog, which) -> {
                            new Logic(activity).transQRCodeReader(new HashMap<>());
                            dialog.dismiss();
                        })
                        .setMessage("このQRコードはご利用になれません");
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                return;
            }
            Logic logic = new Logic(activity);
            HashMap<String, String> param = new HashMap<>();
            param.put("PARAM_KEY_OUTSIDE_URL", result);
            logic.transWebContents(param);
        }else if(30000 == requestCode){
            if(null == data){return;}
            String result = data.getStringExtra("CODE_READER_RESULT");
            // The executor is kept in the activity's field before the check-in starts, so the
            // activity holds a reference to the running check-in.
            activity.mExplicitCheckInExecutor = new ExplicitCheckInExecutor(activity);
            activity.mExplicitCheckInExecutor.startCheckInWithQRCode(result);
        }
    }
}
