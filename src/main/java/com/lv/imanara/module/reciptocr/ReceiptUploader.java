/*
 * Writes each receipt image to an app file and uploads all of them in one request, reporting the
 * outcome to a listener. File names use a base name, a 1-based index and an extension; the
 * multipart keys use the base name and index. A write failure stops before any request. Success is
 * reported only for an "ok" stat. cancel drops the request.
 */
package com.lv.imanara.module.reciptocr;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiUploadReceiptResult;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit.mime.TypedFile;
import rx.Observer;
import rx.Subscription;

/**
 * 撮影したレシート画像をアップロードする
 */
public class ReceiptUploader {

    /**
     * Both failure arguments may be null: both are null when a file write fails or the result is
     * null, and only the message is set when the request errors.
     */
    public interface ReceiptUploadFinishListener {
        void onReceiptUploadFinished();

        void onReceiptUploadFailed(String message, String errorCode);
    }

    private final MAActivity mActivity;
    private final ArrayList<MAReceiptImage> mReceiptImageList;
    private final ReceiptUploadFinishListener mListener;
    /**
     * Null until start reaches the request, and again after cancel.
     */
    private Subscription mSubscription;

    public ReceiptUploader(MAActivity activity, ArrayList<MAReceiptImage> receiptImageList, ReceiptUploadFinishListener listener) {
        mActivity = activity;
        mReceiptImageList = receiptImageList;
        mListener = listener;
    }

    public void start() {
        // 画像をアプリ領域のファイルに書き出して添付する
        final FuncUtil funcUtil = new FuncUtil();
        final HashMap<String, TypedFile> attachmentMap = new HashMap<>();
        for (int i = 0; i < mReceiptImageList.size(); i++) {
            // Example: the third image is written as base name + "3" + extension and sent under
            // the key base name + "3".
            final String fileName = Common.FILE_NAME_IMAGE + (i + 1) + Common.FILE_NAME_EXTENSION;
            if (!funcUtil.createFile(mActivity, fileName, mReceiptImageList.get(i).getImageData())) {
                // Stops at the first write that fails; no request is made, and files already
                // written remain.
                mListener.onReceiptUploadFailed(null, null);
                return;
            }
            // Every part is sent with the MIME type image/jpeg.
            attachmentMap.put(Common.FILE_NAME_IMAGE + (i + 1), new TypedFile("image/jpeg", mActivity.getFileStreamPath(fileName)));
        }

        mSubscription = MaBaasApiUtil.execUploadReceipt(attachmentMap, mActivity.getWindowId(), mActivity.getUserAgent(), new Observer<MaBaasApiUploadReceiptResult>() {
            @Override
            public void onCompleted() {
                LogUtil.d("ReceiptUploader onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.d("ReceiptUploader onError: " + e);
                mListener.onReceiptUploadFailed(e.getMessage(), null);
            }

            @Override
            public void onNext(MaBaasApiUploadReceiptResult result) {
                if (result != null && "ok".equals(result.stat)) {
                    mListener.onReceiptUploadFinished();
                } else {
                    // Any non-"ok" result passes the server's error message and code through.
                    mListener.onReceiptUploadFailed(result == null ? null : result.errorMsg, result == null ? null : result.errorCode);
                }
            }
        }, cause -> cause);
    }

    public void cancel() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
            // Cleared so a second cancel does nothing.
            mSubscription = null;
        }
    }
}
