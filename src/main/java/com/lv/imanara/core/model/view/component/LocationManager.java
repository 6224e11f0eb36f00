/*
 * Obtains one location fix from the fused location provider and reports it to a caller-supplied
 * Handler. startOnce checks Google Play services and, only if they are available, requests
 * high-accuracy updates and starts a 10-second timer. A location result is sent as Message.obj and
 * then stops both updates and timer. If the timer finishes first, the provider's last known
 * location is sent instead, or an empty message with what set to STATUS_NON_LOCATION when none
 * exists. When services are unavailable, the platform error dialog is shown and no message reaches
 * the handler.
 */
package com.lv.imanara.core.model.view.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.lv.imanara.core.base.util.LogUtil;

/**
 * 最終的な位置情報を取得する<br>
 * ハンドラの返り値はlatは127以内である想定し、マイナス値で返す。<b>
 * -1 非通信エリアでgps情報がつかめませんでした<b>
 **/
public class LocationManager extends LocationCallback {

    /**
     * 位置情報取得失敗
     */
    public static final int STATUS_NON_LOCATION = -1;

    /**
     * Fastest update interval and normal interval, both in milliseconds.
     */
    private static final int FIRST_LOCATION_GET_WAIT_TIME_VALUE = 5000;

    private static final int LOCATION_GET_WAIT_TIME_VALUE = 5000;

    /**
     * Smallest displacement in metres before an update is delivered.
     */
    private static final int LOCATION_GET_MOVE_DISTANCE = 1;

    /**
     * Timeout for the fallback path; the tick interval equals the whole duration and onTick is
     * empty, so only onFinish matters.
     */
    private static final int VALUE_SEARCH_GPS_COUNT_DOWN = 10000;
    private static final int VALUE_SEARCH_GPS_COUNT_DOWN_INTERVAL = 10000;
    /**
     * Replaced on each start, with the previous one cancelled first.
     */
    private CountDownTimer gpsSearchTimer;

    private final FusedLocationProviderClient mFusedLocationProviderClient;

    /**
     * Receives every outcome: what 0 with a Location in obj, or what -1 with no obj.
     */
    private final Handler resultCallBackHandler;

    public LocationManager(Context context, Handler resultCallBackHandler) {

        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);
        this.resultCallBackHandler = resultCallBackHandler;
    }

    /**
     * 位置情報を一度だけ取得する
     *
     * @param activity activity
     * @throws SecurityException セキュリティ例外
     */
    public void startOnce(Activity activity) throws SecurityException {

        // A null error handler means dismissing the error dialog is not reported anywhere.
        if (isUserGooglePlayService(activity, null)) {
            start();
        }
    }

    /**
     * 位置情報を取得する
     *
     * @throws SecurityException セキュリティ例外
     */
    private void start() {

        LocationRequest request = LocationRequest.create();
        request.setFastestInterval(FIRST_LOCATION_GET_WAIT_TIME_VALUE);
        request.setInterval(LOCATION_GET_WAIT_TIME_VALUE);
        request.setSmallestDisplacement(LOCATION_GET_MOVE_DISTANCE);
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // A null Looper delivers callbacks on the calling thread, which therefore needs a Looper,
        // such as the main thread.
        mFusedLocationProviderClient.requestLocationUpdates(request, this, null);

        // The timer starts after the request so a slow or absent fix still ends in a message after
        // 10000 ms.
        startGpsSearchTimer();
    }

    /**
     * 位置情報を停止する
     */
    public void stop() {

        // Also used by both result paths, making each fetch one-shot.
        mFusedLocationProviderClient.removeLocationUpdates(this);

        stopGpsSearchTimer();
    }

    /**
     * タイムアウトの停止
     */
    private void stopGpsSearchTimer() {
        LogUtil.e("GPSのタイマーをキャンセルします");
        if (gpsSearchTimer != null) {
            gpsSearchTimer.cancel();// タイマー破棄
        }
    }

    private void startGpsSearchTimer() {

        LogUtil.e("GPSのタイマーをセットします");

        if (gpsSearchTimer != null) {
            gpsSearchTimer.cancel();// タイマー破棄
        }

        gpsSearchTimer = new CountDownTimer(VALUE_SEARCH_GPS_COUNT_DOWN,
                VALUE_SEARCH_GPS_COUNT_DOWN_INTERVAL) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // タイムアウト
                LogUtil.e("タイマーオーバー");
                // The lookup is asynchronous; stop below runs right after registering the
                // listener, not after the result arrives.
                mFusedLocationProviderClient.getLastLocation().addOnCompleteListener(task -> {
                    // A failed task is treated the same as having no stored location.
                    Location lastLocation = task.isSuccessful() ? task.getResult() : null;// 最後に取れた位置を返す
                    if (lastLocation != null) {
                        LogUtil.e("最後の位置情報が取得できた");
                        // A new Message has what 0 by default, so callers tell a location from a
                        // failure by what and obj.
                        Message message = new Message();
                        message.obj = lastLocation;
                        resultCallBackHandler.sendMessage(message);
                    } else {
                        LogUtil.e("最後の位置情報が取得できない");
                        resultCallBackHandler.sendEmptyMessage(STATUS_NON_LOCATION);
                    }
                });
                stop();// gps取得処理の停止
            }
        };
        gpsSearchTimer.start();
    }

    @Override
    public void onLocationResult(LocationResult result) {

        super.onLocationResult(result);
        LogUtil.i("onLocationResult");
        Message message = new Message();
        message.obj = result.getLastLocation();// lat/long
        resultCallBackHandler.sendMessage(message);
        // Stopping here also cancels the timer, so the fallback message is not sent after a real
        // result.
        stop();
    }

    private boolean isUserGooglePlayService(Activity activity, final Handler errorHandler) {

        // Google Play services利用できるかチェックします。
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();

        int result = googleAPI.isGooglePlayServicesAvailable(activity.getApplicationContext());

        if (result == ConnectionResult.SUCCESS) {

            return true;
        } else {

            // Request code 0; dismissing the dialog sends an empty message with what 0 to
            // errorHandler when one is given.
            Dialog errorDialog = GoogleApiAvailability.getInstance().getErrorDialog(activity,
                    result, 0, dialog -> {

                        if (errorHandler != null) {
                            errorHandler.sendEmptyMessage(0);
                        }
                    });
            // The dialog is null when the error cannot be resolved by the user; false is returned
            // either way.
            if (errorDialog != null) {
                errorDialog.show();
            }
            return false;
        }
    }
}
