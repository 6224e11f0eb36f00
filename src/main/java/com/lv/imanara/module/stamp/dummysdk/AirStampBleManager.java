/*
 * Stands in for a BLE beacon SDK as a lazily created singleton. setAuthInfo stores two codes and
 * reports whether all four strings are non-empty. start() begins a BLE scan with no filter, and
 * every scan result goes to onBeacon. onBeacon parses the Apple manufacturer data in the iBeacon
 * layout and reports the first match twice, as a detection and as an authentication result. The
 * mDetected latch then ignores further beacons until start() runs again, and stop() only acts when
 * start() actually began a scan.
 */
package com.lv.imanara.module.stamp.dummysdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.Locale;
import java.util.UUID;

/**
 * AirStamp ビーコン（BLE）SDK のダミー。
 * BLE をスキャンして iBeacon 形式の広告を見つけたら、その UUID / major / minor を検出結果と認証結果として通知する。
 * contentId は "major-minor"、code1 / code2 は企業コード / サービスコード。
 */
public class AirStampBleManager {

    /**
     * Reported through onChangeState: SCANNING after startScan succeeds, STOPPED after stop()
     * clears the scanner.
     */
    public enum AirStampBleState {
        STOPPED,
        SCANNING
    }

    public static class AirStampBleError extends Exception {
        public AirStampBleError(String message) {
            super(message);
        }
    }

    public interface AirStampBleManagerListener {
        void onInitializeResult(boolean result, AirStampBleError error);

        void onChangeState(AirStampBleState state);

        void onDetectBle(String uuid, String major, String minor, int rssi, String address);

        /**
         * In this class, aid is the beacon UUID, sessionId is a random UUID, contentId is
         * "major-minor", and code1/code2 are the stored corp and service codes. address is the
         * device address, and the remaining fields and error are null.
         */
        void onEndAuth(String aid, String sessionId, String contentId, String code1, String code2, String code3, String code4, String code5,
                       String address, String floor, String latitude, String longitude, String altitude, AirStampBleError error);

        /**
         * This class does not call onEndAuthEncrypted.
         */
        void onEndAuthEncrypted(byte[] data, AirStampBleError error);
    }

    /** checkSystem の戻り値 */
    public static final int SYSTEM_OK = 0;
    /**
     * checkSystem tests for an adapter and the BLE feature first, so an unsupported device reports
     * INCOMPATIBLE even if Bluetooth is also off.
     */
    public static final int SYSTEM_INCOMPATIBLE = 1;
    public static final int SYSTEM_BLUETOOTH_DISABLED = 2;

    /**
     * Bluetooth SIG company identifier passed to getManufacturerSpecificData; the iBeacon payload
     * is carried under this key.
     */
    private static final int APPLE_COMPANY_ID = 0x004C;

    /**
     * Built with the application context, so the singleton does not hold on to an activity.
     */
    private static AirStampBleManager sSharedManager;

    private final Context mContext;
    private AirStampBleManagerListener mListener;
    private String mCorpCode;
    private String mServiceCode;
    private BluetoothLeScanner mScanner;
    /**
     * Set by the first accepted beacon and cleared only in start(), so one start yields at most
     * one onDetectBle/onEndAuth pair.
     */
    private boolean mDetected;

    /**
     * Only single results are handled; batch results and scan failures fall to the ScanCallback
     * no-op defaults.
     */
    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            onBeacon(result);
        }
    };

    private AirStampBleManager(Context context) {
        mContext = context;
    }

    /**
     * synchronized so two first calls cannot create two instances; later calls ignore their
     * context argument.
     */
    public static synchronized AirStampBleManager getSharedManager(Context context) {
        if (sSharedManager == null) {
            sSharedManager = new AirStampBleManager(context.getApplicationContext());
        }
        return sSharedManager;
    }

    public int checkSystem() {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return SYSTEM_INCOMPATIBLE;
        }
        if (!adapter.isEnabled()) {
            return SYSTEM_BLUETOOTH_DISABLED;
        }
        return SYSTEM_OK;
    }

    public void setInterval(long interval) {
        // 1回検出したら認証結果を返すので間隔は使わない
    }

    public void setListener(AirStampBleManagerListener listener) {
        mListener = listener;
    }

    /**
     * 認証情報を設定し、初期化結果を通知する
     */
    public void setAuthInfo(String corpCode, String serviceCode, int reqEnc, int useType, String key, String iv) {
        // The codes are stored even when validation fails, so a later beacon still reports
        // whatever was passed. reqEnc and useType are unused, and key and iv are only checked for
        // emptiness.
        mCorpCode = corpCode;
        mServiceCode = serviceCode;
        final boolean valid = !TextUtils.isEmpty(corpCode) && !TextUtils.isEmpty(serviceCode) && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(iv);
        if (mListener != null) {
            // The result reaches only a listener set before this call; it is not replayed to one
            // set later.
            mListener.onInitializeResult(valid, valid ? null : new AirStampBleError("invalid auth info"));
        }
    }

    public boolean start(boolean isBackground) {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // getBluetoothLeScanner yields null while Bluetooth is off, so start returns false and
        // sends no state callback.
        mScanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (mScanner == null) {
            return false;
        }
        // Cleared before scanning so this new session can report a beacon again.
        mDetected = false;
        try {
            mScanner.startScan(mScanCallback);
        } catch (SecurityException e) {
            mScanner = null;
            return false;
        }
        if (mListener != null) {
            mListener.onChangeState(AirStampBleState.SCANNING);
        }
        return true;
    }

    /**
     * Does nothing unless start() succeeded, so repeated stop calls send STOPPED only once.
     */
    public void stop() {
        if (mScanner != null) {
            try {
                mScanner.stopScan(mScanCallback);
            } catch (SecurityException e) {
                // 権限が外れていても止めたことにする
            }
            // Cleared even when stopScan threw, so STOPPED is still reported and a second stop()
            // is a no-op.
            mScanner = null;
            if (mListener != null) {
                mListener.onChangeState(AirStampBleState.STOPPED);
            }
        }
    }

    /**
     * iBeacon（0x02 0x15, UUID 16 バイト, major 2 バイト, minor 2 バイト, 送信強度 1 バイト）なら通知する
     */
    private void onBeacon(ScanResult result) {
        // With no listener the result is dropped without setting the latch, so a listener set
        // later can still receive the first beacon.
        if (mDetected || mListener == null || result.getScanRecord() == null) {
            return;
        }
        final byte[] data = result.getScanRecord().getManufacturerSpecificData(APPLE_COMPANY_ID);
        // 23 bytes is 2 prefix + 16 UUID + 2 major + 2 minor + 1 tx power; 0x15 (21) is the count
        // of bytes after the prefix. The tx power byte at index 22 is not read.
        if (data == null || data.length < 23 || data[0] != 0x02 || data[1] != 0x15) {
            return;
        }
        // Latched before the callbacks so any scan result arriving during or after them is
        // ignored.
        mDetected = true;
        long msb = 0;
        long lsb = 0;
        // Bytes 2..9 build the high half and 10..17 the low half, big-endian. The & 0xff stops a
        // byte like 0xFF from sign-extending and filling the upper bits with ones.
        for (int i = 0; i < 8; i++) {
            msb = (msb << 8) | (data[2 + i] & 0xff);
            lsb = (lsb << 8) | (data[10 + i] & 0xff);
        }
        final String uuid = new UUID(msb, lsb).toString().toUpperCase(Locale.US);
        // Unsigned big-endian 16-bit value: bytes 0x01 0x02 give "258".
        final String major = String.valueOf(((data[18] & 0xff) << 8) | (data[19] & 0xff));
        final String minor = String.valueOf(((data[20] & 0xff) << 8) | (data[21] & 0xff));
        final String address = result.getDevice() == null ? null : result.getDevice().getAddress();

        mListener.onDetectBle(uuid, major, minor, result.getRssi(), address);
        // A fresh random session id is generated for each detection.
        mListener.onEndAuth(uuid, UUID.randomUUID().toString(), major + "-" + minor, mCorpCode, mServiceCode, null, null, null,
                address, null, null, null, null, null);
    }
}
