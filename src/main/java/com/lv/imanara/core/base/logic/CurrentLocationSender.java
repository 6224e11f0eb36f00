/*
 * Takes the device position from `LocationManager`, stores each fix on the `User` singleton and
 * reports it to an optional listener. At most once a minute it also uploads the stored position
 * through the save-location API. The constructor wires a `Handler` into `LocationManager`, and
 * every result arrives through that handler. `start` asks for a fix, and `stop` ends location
 * updates and cancels any pending upload.
 */
package com.lv.imanara.core.base.logic;

import android.location.Location;
import android.os.Handler;

import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiSaveLocationResult;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.model.view.component.LocationManager;
import com.lv.imanara.core.module.data.LVLocation;

import rx.Observer;
import rx.Subscription;

public class CurrentLocationSender {

    private final MAActivity mMAActivity;

    /**
     * The latest upload; each send replaces it and `stop` cancels it.
     */
    private Subscription mSaveLocationSubscription;

    private final LocationManager mLocationManager;

    /**
     * Compared against millisecond timestamps, so 60000 means one minute.
     */
    private static final int INTERVAL_SECOND = 60000;
    /**
     * Static, so the throttle is shared by every instance in the process. The initial 0 lets the
     * first fix after launch upload.
     */
    private static long lastUpdate = 0;

    public interface OnLocationFoundListener {
        void onLocationFound(Location location);
    }

    /**
     * Optional; while it is null, fixes are only stored on `User`.
     */
    private OnLocationFoundListener mOnLocationFoundListener;

    public CurrentLocationSender(final MAActivity mac) {
        LogUtil.d("CurrentLocationSender const: MAActivity:" + mac.getClass().getName());
        mMAActivity = mac;

        LogUtil.i("現在地を取得");
        // `Handler(Callback)` binds to the looper of the thread that constructs this sender, so
        // the callback runs on that thread.
        Handler locationHandler = new Handler((msg) -> {
            // A `what` of -1 means no fix. It returns before `User` or the throttle are touched.
            if (msg.what == -1) {
                LogUtil.e("位置情報が取得できませんでした");
                return true;
            }

            Location location = (Location) msg.obj;
            // A null fix skips storing but still reaches the throttle check, which would then
            // upload the position `User` already holds.
            if(location != null) {
                String lat = String.valueOf(location.getLatitude());
                String lon = String.valueOf(location.getLongitude());
                // Coordinates are stored as their decimal string forms.
                User.getInstance().setCurrentLocation(new LVLocation(lat, lon));
                if(mOnLocationFoundListener != null) {
                    mOnLocationFoundListener.onLocationFound(location);
                }
            }

            // 間隔明けしていたら現在地を保存
            if (shouldSendLocation()) {
                // The timestamp is taken before sending, so a failed upload still waits a full
                // interval.
                lastUpdate = MADateTimeUtil.nowJSTDateTime().getMillis();
                sendLocation(User.getInstance().getCurrentLocation());
            }
            return true;
        });
        mLocationManager = new LocationManager(mac, locationHandler);
    }

    public void start() {
        LogUtil.d("CurrentLocationSender start");
        // `start` only requests the fix; uploading is decided later in the handler.
        mLocationManager.startOnce(mMAActivity);
    }

    public void stop() {
        LogUtil.d("CurrentLocationSender stop");
        mLocationManager.stop();
        if (mSaveLocationSubscription != null) {
            mSaveLocationSubscription.unsubscribe();
        }
    }

    public void setOnLocationFoundListener(OnLocationFoundListener listener) {
        mOnLocationFoundListener = listener;
    }

    /**
     * 現在地を送信する
     *
     * @param loc 送信する端末の現在地
     */
    private void sendLocation(LVLocation loc) {
        // Cancelling the earlier upload means its observer no longer runs.
        if (mSaveLocationSubscription != null) {
            mSaveLocationSubscription.unsubscribe();
        }

        // APIの開始
        mSaveLocationSubscription = MaBaasApiUtil.execSaveLocation(
                loc.getLat(),
                loc.getLon(),
                mMAActivity.getWindowId(),
                mMAActivity.getUserAgent(),
                new Observer<MaBaasApiSaveLocationResult>() {

                    @Override
                    public void onCompleted() {
                        LogUtil.d("CurrentLocationSender execSaveLocation onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged; there is no retry, and `lastUpdate` stays
                        // advanced.
                        LogUtil.d("CurrentLocationSender execSaveLocation onError:" + e.getMessage());
                    }

                    @Override
                    public void onNext(MaBaasApiSaveLocationResult result) {
                        // 正常終了したら何もしない
                        LogUtil.d("CurrentLocationSender onNext execSaveLocation");
                    }
                }, (throwable) -> {
                    LogUtil.d("CurrentLocationSender execSaveLocation handleError:" + throwable.getMessage());
                    return throwable;
                });
    }

    /**
     * 位置情報を送るかどうかを判定する
     *
     * @return 送る場合はtrue
     */
    private boolean shouldSendLocation() {
        long now = MADateTimeUtil.nowJSTDateTime().getMillis();
        LogUtil.d("CurrentLocationSender shouldSendLocation now(long): " + now);
        LogUtil.d("CurrentLocationSender shouldSendLocation last update: " + lastUpdate);

        // The comparison is strict. With `lastUpdate` 1,000,000, a `now` of 1,060,000 gives false
        // and 1,060,001 gives true.
        return (now > lastUpdate + INTERVAL_SECOND);
    }
}
