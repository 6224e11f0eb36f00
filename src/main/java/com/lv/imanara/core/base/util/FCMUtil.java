/*
 * Registers the device for FCM push messages only when Google Play services reports SUCCESS for
 * the given context. Otherwise initFCMMessage does nothing, and the registration itself runs later
 * as work queued through WorkerManager.
 */
package com.lv.imanara.core.base.util;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.WorkerManager;

/**
 * FCM（プッシュ通知）の共通処理
 */
public final class FCMUtil {

    private FCMUtil() {
    }

    public static boolean isGooglePlayServicesAvailable(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    /**
     * 通知の許可後、FCMトークンを登録する
     */
    public static void initFCMMessage(MAActivity activity) {
        if (isGooglePlayServicesAvailable(activity)) {
            // The application context is handed to the work queue so that the queued work does not
            // hold on to the activity.
            WorkerManager.enqueueMAFCMRegistrationWorker(activity.getApplicationContext());
        }
    }
}
