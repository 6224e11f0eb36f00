/*
 * Runs the same token registration as the dispatcher-based job service, but as a WorkManager
 * Worker. doWork blocks until Firebase returns the instance-ID token, then
 * sendRegistrationToServer sends it to the server, or sends an empty string to unregister when
 * there is no token. Any exception, including the one thrown for a failed or null server result,
 * makes doWork return Result.retry() so WorkManager schedules the work again.
 */
package com.dortalor;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;
import com.lv.imanara.core.base.logic.network.result.ApiRegistrationIdResult;
import com.lv.imanara.core.base.manager.ApiConnectManager;
import com.lv.imanara.core.base.util.LogUtil;

public class MAFCMRegistrationWorker extends Worker {
    public static final String TAG = MAFCMRegistrationWorker.class.getSimpleName();

    public MAFCMRegistrationWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        LogUtil.d("MAFCMRegistrationWorker doWork");

        try {
            // 新しい登録用トークンを取得
            String newToken = Tasks.await(FirebaseInstanceId.getInstance().getInstanceId()).getToken();
            LogUtil.d("Refreshed token");
            sendRegistrationToServer(newToken);
        } catch (Exception e) {
            e.printStackTrace();
            // Returning retry instead of failure keeps the work scheduled, so a server rejection
            // is retried just like a network error.
            return Result.retry();
        }
        // Success is reported only after the server confirmed either the registration or the
        // removal.
        return Result.success();
    }


    private void sendRegistrationToServer(String token) throws Exception {
        LogUtil.d("MAFCMRegistrationIntentService sendRegistrationToServer");

        //サーバーへの登録処理
        if (!TextUtils.isEmpty(token)) {
            LogUtil.d("MAFCMRegistrationIntentService sendRegistrationToServer: FCM登録");
            // The application context is passed instead of the worker itself, since a Worker is
            // not a Context.
            ApiRegistrationIdResult result = ApiConnectManager.getInstance().registFCMId("B05", getApplicationContext(), token);
            // Both a null result and a false result throw here, and doWork turns that exception
            // into a retry.
            if (result == null || !result.getResultToBoolean()) {
                LogUtil.d("MAFCMRegistrationIntentService sendRegistrationToServer: LVサーバへのRegistrationID登録失敗");
                throw new Exception();
            } else {
                LogUtil.d("MAFCMRegistrationIntentService sendRegistrationToServer: LVサーバへのRegistrationID登録成功");
            }
        } else {
            LogUtil.d("MAFCMRegistrationIntentService sendRegistrationToServer: FCM登録解除");
            ApiRegistrationIdResult result = ApiConnectManager.getInstance().registFCMId("B05", getApplicationContext(), "");
            if (result == null || !result.getResultToBoolean()) {
                LogUtil.d("MAFCMRegistrationIntentService sendRegistrationToServer: FCM登録の解除に失敗しました");
                throw new Exception();
            } else {
                LogUtil.d("MAFCMRegistrationIntentService sendRegistrationToServer: FCM登録を解除しました");
            }
        }
    }
}
