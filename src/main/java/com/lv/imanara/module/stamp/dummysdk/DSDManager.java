/*
 * Stands in for a sound-wave detection SDK as a lazily created singleton. setAuthInfo checks the
 * four auth strings and records the result in mInitialized. startWithMode checks microphone
 * permission and hardware and reports DETECTING, succeeding whether or not setAuthInfo passed.
 * Nothing is ever detected, so this class never calls onDetectSound, onErrorAudio, onEndAuth or
 * onEndAuthEncrypted.
 */
package com.lv.imanara.module.stamp.dummysdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * AirStamp 音波（DSD）SDK のダミー。
 * 認証情報の検証、マイク権限の確認と状態の通知だけを行い、音波の検出はしない。
 */
public class DSDManager {

    /**
     * The only mode; startWithMode does not read its argument.
     */
    public enum DSDStartMode {
        MODE_ONLINE_LITE
    }

    public enum DSDState {
        STOPPED,
        DETECTING
    }

    public static class DSDError extends Exception {
        public DSDError(String message) {
            super(message);
        }
    }

    public interface DSDManagerListener {
        void onInitializeResult(boolean result, DSDError error);

        void onChangeState(DSDState state);

        void onErrorAudio(DSDError error);

        void onDetectSound();

        void onEndAuth(String aid, String sessionId, String contentId, String code1, String code2, String code3, String code4, String code5,
                       String address, String floor, String latitude, String longitude, String altitude, DSDError error);

        void onEndAuthEncrypted(byte[] data, DSDError error);
    }

    /** startWithMode の戻り値: 開始できた */
    public static final int START_RESULT_OK = 0;
    /** startWithMode の戻り値: マイクを使えない */
    public static final int START_RESULT_NO_MICROPHONE = 1;

    private static DSDManager sSharedManager;

    private final Context mContext;
    private DSDManagerListener mListener;
    /**
     * True only when corpCode, serviceCode, key and iv are all non-empty.
     */
    private boolean mInitialized;

    private DSDManager(Context context) {
        mContext = context;
    }

    /**
     * synchronized lazy creation with the application context; later calls ignore their context
     * argument.
     */
    public static synchronized DSDManager getSharedManager(Context context) {
        if (sSharedManager == null) {
            sSharedManager = new DSDManager(context.getApplicationContext());
        }
        return sSharedManager;
    }

    public void setInterval(long interval) {
        // 検出しないので間隔は使わない
    }

    public void setListener(DSDManagerListener listener) {
        mListener = listener;
    }

    /**
     * 認証情報を設定し、初期化結果を通知する
     */
    public void setAuthInfo(String corpCode, String serviceCode, int checkFlag, int reqEnc, int useType, String key, String iv) {
        // checkFlag, reqEnc and useType are ignored, and key and iv are checked but not stored.
        mInitialized = !TextUtils.isEmpty(corpCode) && !TextUtils.isEmpty(serviceCode) && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(iv);
        if (mListener != null) {
            mListener.onInitializeResult(mInitialized, mInitialized ? null : new DSDError("invalid auth info"));
        }
    }

    public int startWithMode(DSDStartMode mode) {
        // A missing RECORD_AUDIO grant or no microphone feature returns NO_MICROPHONE without any
        // state callback.
        if (mContext.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                || !mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE)) {
            return START_RESULT_NO_MICROPHONE;
        }
        if (mListener != null) {
            mListener.onChangeState(DSDState.DETECTING);
        }
        return START_RESULT_OK;
    }

    /**
     * Reports STOPPED unconditionally, even if startWithMode never succeeded or stop was already
     * called.
     */
    public void stop() {
        if (mListener != null) {
            mListener.onChangeState(DSDState.STOPPED);
        }
    }
}
