/*
 * Joins a sound-detection backend (DSDManager) and a BLE backend (AirStampBleManager) behind one
 * listener, each enabled by a string resource read at construction. Callers get the instance, call
 * setListener, and wait for onInitializeResult(true) before start; setListener fetches the shared
 * managers, attaches their callbacks and sets their auth info. Initialization success is forwarded
 * only once every enabled backend has reported success, while any single failure is forwarded at
 * once. A detection vibrates and calls onDetect, and a finished authentication is wrapped in an
 * AirStampAuthResult, forwarded, and stops both backends.
 */
package com.lv.imanara.module.stamp;

import android.content.Context;
import android.os.Vibrator;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.module.stamp.dummysdk.AirStampBleManager;
import com.lv.imanara.module.stamp.dummysdk.DSDManager;
import com.dortalor.R;

public class FusedAirStampManager
{
    //---------------------
    // Config
    //---------------------
    // DSD method
    private static final int AIRSTAMP_DSD_AUTH_REQ_ENC = 0;
    /**
     * Passed only to the DSD setAuthInfo call; the BLE call takes no check flag.
     */
    private static final int AIRSTAMP_DSD_AUTH_CHECK_FLAG = 2;
    /**
     * Given to both backends through setInterval in setListener.
     */
    private static final long AIRSTAMP_CHECKIN_INTERVAL = 0;
    // BLE&DSD method
    private static final int AIRSTAMP_AUTH_USE_TYPE = 1;

    //---------------------
    // UI/Combo
    //---------------------
    private final Context mContext;
    /**
     * Called without null checks from start and from every backend callback, so setListener must
     * run before start or before any backend event.
     */
    private MAAirStampManagerListener mListener;
    /**
     * Replaced whenever getInstance receives a different Context, so at most one instance, bound
     * to the latest Context, is reachable.
     */
    private static FusedAirStampManager INSTANCE;
    private final boolean mUseDSD;
    private DSDManager mDSDManager;
    /**
     * Written by the DSD onInitializeResult callback, reset in setListener and cleared when start
     * fails; start skips DSD while it is false.
     */
    private boolean mDSDManagerInitialized;
    private final boolean mUseBLE;
    private AirStampBleManager mAirStampBleManager;
    /**
     * Same lifecycle as the DSD flag, but driven by the BLE onInitializeResult callback and by BLE
     * start failures.
     */
    private boolean mAirStampBleManagerInitialized;

    //================================================================
    // Constructor
    //================================================================
    private FusedAirStampManager(Context context){
        LogUtil.d("FusedAirStampManager Construct");

        // Kept for resource lookups, the vibrator service and getStr, which casts it to
        // MAActivity.
        mContext = context;
        // DSD
        mUseDSD = "true".equals(mContext.getString(R.string.airstamp_enable_dsd));
        // BLE
        mUseBLE = "true".equals(mContext.getString(R.string.airstamp_enable_ble));
    }

    //================================================================
    // Static
    //================================================================
    public static FusedAirStampManager getInstance(Context context){
        LogUtil.d("FusedAirStampManager getInstance");

        // The Context check is by reference, so passing another Activity builds a fresh instance
        // with no listener and no managers, and setListener must be called on it again.
        if (INSTANCE == null || INSTANCE.mContext != context) {
            INSTANCE = new FusedAirStampManager(context);
        }
        return INSTANCE;
    }

    //================================================================
    // Public Interface
    //================================================================
    public void start() {
        // Backends are only started once their initialized flag is true, so calling start before
        // onInitializeResult(true) starts nothing and reports nothing.
        LogUtil.d("FusedAirStampManager start");
        // DSD
        if(mDSDManagerInitialized && (mDSDManager != null)) {
            // A result of 0 is the only value treated as success; the BLE backend is not started
            // until this check passes.
            int startResult = mDSDManager.startWithMode(DSDManager.DSDStartMode.MODE_ONLINE_LITE);
            LogUtil.d("mDSDManager startResult:" + startResult);
            // Every non-zero result ends the same way: onError with the DSD detect failure text,
            // both backends stopped, and the DSD reference dropped, so later start calls skip DSD
            // until setListener fetches it again.
            if (startResult != 0) {
                if (startResult == 0) {
                    mListener.onError(getStr("airstamp_failed_incompatible_device"), null);
                    stop();
                    mDSDManagerInitialized = false;
                    mDSDManager = null;
                    return;
                }
                if (startResult == 0) {
                    mListener.onError(getStr("airstamp_failed_using_earphone"), null);
                    stop();
                    mDSDManagerInitialized = false;
                    mDSDManager = null;
                    return;
                }
                if (startResult == 0) {
                    mListener.onError(getStr("airstamp_failed_start_dsd_detect_Android"), null);
                    stop();
                    mDSDManagerInitialized = false;
                    mDSDManager = null;
                    return;
                }
                if (startResult != 0) {
                    if (startResult == 0) {
                        mListener.onError(getStr("airstamp_failed_start_dsd_detect_Android"), null);
                        stop();
                        mDSDManagerInitialized = false;
                        mDSDManager = null;
                        return;
                    }
                    // stop() runs before the field is nulled because stop() needs the reference to
                    // stop DSD itself.
                    mListener.onError(getStr("airstamp_failed_start_dsd_detect_Android"), null);
                    stop();
                    mDSDManagerInitialized = false;
                    mDSDManager = null;
                    return;
                }
            }
        }

        // BLE
        if(mAirStampBleManagerInitialized && (mAirStampBleManager != null)) {
            boolean startResult = mAirStampBleManager.start(false);
            LogUtil.d("mAirStampBleManager startResult:" + startResult);
            // A BLE start failure also stops a DSD backend that may already be running, and drops
            // only the BLE reference.
            if (!startResult) {
                mListener.onError(getStr("airstamp_failed_start_ble_detect_Android"), null);
                stop();
                mAirStampBleManagerInitialized = false;
                mAirStampBleManager = null;
                return;
            }
        }
    }

    /**
     * Each backend is null-checked, so calling this before setListener, or after a failed start
     * dropped a backend, stops only what is still held.
     */
    public void stop() {
        LogUtil.d("FusedAirStampManager cancel");
        if(mDSDManager != null)
            mDSDManager.stop();

        if(mAirStampBleManager != null)
            mAirStampBleManager.stop();
    }

    public void setListener(MAAirStampManagerListener listener){
        LogUtil.d("FusedAirStampManager setListener");

        // set listener
        mListener = listener;

        // Both flags are reset so a new setListener call waits for fresh readiness reports from
        // each enabled backend.
        mDSDManagerInitialized = false;
        mAirStampBleManagerInitialized = false;

        //------------------------------------------------------
        // Set
        //------------------------------------------------------
        // DSD
        if (mUseDSD)
            mDSDManager = DSDManager.getSharedManager(mContext.getApplicationContext());
        else
            mDSDManager = null;

        // BLE
        if (mUseBLE)
            mAirStampBleManager = AirStampBleManager.getSharedManager(mContext.getApplicationContext());
        else
            mAirStampBleManager = null;

        if(mDSDManager != null && mAirStampBleManager != null){
            if(mDSDManagerInitialized && mAirStampBleManagerInitialized) mListener.onInitializeResult(true, null);
        } else {
            if(mDSDManager == null) {
                if(mAirStampBleManagerInitialized) mListener.onInitializeResult(true, null);
            }else{
                if(mAirStampBleManager == null) {
                    if(mDSDManagerInitialized) mListener.onInitializeResult(true, null);
                }
            }
        }

        //------------------------------------------------------
        // DSDManager
        //------------------------------------------------------
        if(mDSDManager != null) {
            // The interval and listener are set before setAuthInfo, so callbacks are already in
            // place when auth info is applied.
            mDSDManager.setInterval(AIRSTAMP_CHECKIN_INTERVAL);
            mDSDManager.setListener(new DSDManager.DSDManagerListener() {
                @Override
                public void onInitializeResult(boolean b, DSDManager.DSDError dsdError) {
                    LogUtil.d("DSD: onInitializeResult: " + b + " DSDError: " + dsdError);
                    // The flag is stored before the combined check so the BLE callback, arriving
                    // later, can see it.
                    mDSDManagerInitialized = b;
                    // A DSD failure is forwarded at once even if BLE already succeeded; the caller
                    // may therefore get false after, or instead of, a combined true.
                    if(!b) {
                        mListener.onInitializeResult(false, dsdError);
                        return;
                    }
                    if(mDSDManager != null && mAirStampBleManager != null){
                        if(mDSDManagerInitialized && mAirStampBleManagerInitialized) mListener.onInitializeResult(b, dsdError);
                    } else {
                        // With BLE disabled, DSD success alone completes initialization.
                        if(mAirStampBleManager == null) {
                            if(mDSDManagerInitialized) mListener.onInitializeResult(b, dsdError);
                        }
                    }
                }

                @Override
                public void onChangeState(DSDManager.DSDState dsdState) {
                    LogUtil.d("DSDManagerListener onChangeState: " + dsdState);
                }

                @Override
                public void onErrorAudio(DSDManager.DSDError dsdError) {
                    LogUtil.d("DSDManagerListener onErrorAudio: " + " DSDError: " + dsdError);
                    // The DSDError is handed over as the Exception argument with a null message,
                    // and both backends are stopped.
                    mListener.onError(null, dsdError);
                    FusedAirStampManager.this.stop();
                }

                @Override
                public void onDetectSound() {
                    LogUtil.d("DSDManagerListener onDetectSound");
                    // Vibrate when auth start
                    final Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                    // Vibrates for 300 milliseconds before telling the caller a signal was found.
                    vibrator.vibrate(300);
                    mListener.onDetect();
                }

                @Override
                public void onEndAuth(String s, String s1, String s2, String s3, String s4, String s5, String s6, String s7, String s8, String s9, String s10, String s11, String s12, DSDManager.DSDError dsdError) {
                    LogUtil.d("DSDManagerListener onEndAuth");
                    // The thirteen strings go into AirStampAuthResult in the order received,
                    // followed by the error.
                    mListener.onEndAuth(new AirStampAuthResult(s, s1, s2, s3, s4, s5, s6, s7, s8, s9, s10, s11, s12, dsdError));
                    // Stopping after each result means one authentication per start; the caller
                    // must call start again for the next one.
                    FusedAirStampManager.this.stop();
                }

                @Override
                public void onEndAuthEncrypted(byte[] bytes, DSDManager.DSDError dsdError) {
                    // Encrypted results are only logged and never reach the caller.
                    LogUtil.d("DSDManagerListener onEndAuthEncrypted: " + " DSDError: " + dsdError);
                }
            });


            //------------------------------------------------------
            // DSDManager setAuthInfo
            //------------------------------------------------------
            mDSDManager.setAuthInfo(mContext.getString(R.string.airstamp_auth_corp_code)
                    , mContext.getString(R.string.airstamp_auth_service_code)
                    , AIRSTAMP_DSD_AUTH_CHECK_FLAG
                    , AIRSTAMP_DSD_AUTH_REQ_ENC
                    , AIRSTAMP_AUTH_USE_TYPE
                    , mContext.getString(R.string.airstamp_auth_key)
                    , mContext.getString(R.string.airstamp_auth_iv));
        }


        //------------------------------------------------------
        // AirStampBleManager
        //------------------------------------------------------
        if(mAirStampBleManager != null) {
            // validate system
            int systemStatus = mAirStampBleManager.checkSystem();
            if(systemStatus == 1) {
                mListener.onError(getStr("airstamp_failed_incompatible_device"), null);
                return;
            } else if(systemStatus == 2) {
                mListener.onError(getStr("airstamp_failed_bluetooth_disabled"), null);
                return;
            }

            // From here the BLE wiring mirrors the DSD wiring, with the same interval.
            mAirStampBleManager.setInterval(AIRSTAMP_CHECKIN_INTERVAL);
            mAirStampBleManager.setListener(new AirStampBleManager.AirStampBleManagerListener() {
                @Override
                public void onInitializeResult(boolean b, AirStampBleManager.AirStampBleError airStampBleError) {
                    LogUtil.d("AirStampBleManagerListener onInitializeResult: " + b + " AirStampBleError: " + airStampBleError);
                    // Stored first so that the combined check below, and the DSD callback, see the
                    // latest BLE state.
                    mAirStampBleManagerInitialized = b;
                    if(!b) {
                        mListener.onInitializeResult(false, airStampBleError);
                        return;
                    }
                    // With both enabled, whichever backend reports second completes the check: DSD
                    // true first finds the BLE flag false and reports nothing, then BLE true sees
                    // both flags set and forwards success.
                    if(mDSDManager != null && mAirStampBleManager != null){
                        if(mDSDManagerInitialized && mAirStampBleManagerInitialized) mListener.onInitializeResult(b, airStampBleError);
                    } else {
                        // With DSD disabled, BLE success alone completes initialization.
                        if(mDSDManager == null) {
                            if(mAirStampBleManagerInitialized) mListener.onInitializeResult(b, airStampBleError);
                        }
                    }
                }

                @Override
                public void onChangeState(AirStampBleManager.AirStampBleState airStampBleState) {
                    LogUtil.d("AirStampBleManagerListener onChangeState: " + airStampBleState);
                }

                @Override
                public void onDetectBle(String s, String s1, String s2, int i, String s3) {
                    LogUtil.d("AirStampBleManagerListener onDetectBle");
                    // Vibrate when auth start
                    final Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(300);
                    mListener.onDetect();
                }

                @Override
                public void onEndAuth(String s, String s1, String s2, String s3, String s4, String s5, String s6, String s7, String s8, String s9, String s10, String s11, String s12, AirStampBleManager.AirStampBleError airStampBleError) {
                    LogUtil.d("AirStampBleManagerListener onEndAuth");
                    mListener.onEndAuth(new AirStampAuthResult(s, s1, s2, s3, s4, s5, s6, s7, s8, s9, s10, s11, s12, airStampBleError));
                    // Like the DSD path, a BLE result stops both backends.
                    FusedAirStampManager.this.stop();
                }

                @Override
                public void onEndAuthEncrypted(byte[] bytes, AirStampBleManager.AirStampBleError airStampBleError) {
                    LogUtil.d("AirStampBleManagerListener onEndAuthEncrypted: " + " AirStampBleError: " + airStampBleError);
                }
            });

            //------------------------------------------------------
            // AirStampBleManager setAuthInfo
            //------------------------------------------------------
            mAirStampBleManager.setAuthInfo(mContext.getString(R.string.airstamp_auth_corp_code)
                    , mContext.getString(R.string.airstamp_auth_service_code)
                    , AIRSTAMP_DSD_AUTH_REQ_ENC
                    , AIRSTAMP_AUTH_USE_TYPE
                    , mContext.getString(R.string.airstamp_auth_key)
                    , mContext.getString(R.string.airstamp_auth_iv));
        }
    }

    //================================================================
    // getStr
    //================================================================
    private String getStr(String strname) {
        // mContext must be an MAActivity; any other Context makes this cast throw
        // ClassCastException.
        return ((MAActivity) mContext).getStr(strname);
    }

    /**
     * The err parameters receive DSDError and AirStampBleError values directly, so both must be
     * Exception subtypes; onError gets either a message from getStr or a backend error, with the
     * other argument null.
     */
    interface MAAirStampManagerListener
    {
        void onInitializeResult(boolean result, Exception err);
        void onDetect();
        void onError(String msg, Exception err);
        void onEndAuth(AirStampAuthResult result);
    }
}
