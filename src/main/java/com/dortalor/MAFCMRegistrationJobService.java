/*
 * Fetches the current Firebase instance-ID token inside a dispatcher job and reports it to the
 * server through ApiConnectManager. onRunJob blocks on the token, then passes it to
 * sendRegistrationToServer, which throws whenever the server call fails, so one catch turns every
 * failure into a retry.
 */
package com.dortalor;

import android.text.TextUtils;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.SimpleJobService;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;
import com.lv.imanara.core.base.logic.network.result.ApiRegistrationIdResult;
import com.lv.imanara.core.base.manager.ApiConnectManager;
import com.lv.imanara.core.base.util.LogUtil;

public class MAFCMRegistrationJobService extends SimpleJobService {
    public static final String TAG = MAFCMRegistrationJobService.class.getSimpleName();

    @Override
    public int onRunJob(JobParameters jobParameters) {
        LogUtil.d("MAFCMRegistrationJobService onRunJob");

        try {
            // 新しい登録用トークンを取得
            String newToken = Tasks.await(FirebaseInstanceId.getInstance().getInstanceId()).getToken();
            LogUtil.d("Refreshed token");
            sendRegistrationToServer(newToken);
        } catch (Exception e) {
            e.printStackTrace();
            // This catches both a token-fetch error and a rejected registration, so both are
            // retried.
            return RESULT_FAIL_RETRY;
        }
        // 0 is the dispatcher's success code.
        return 0;
    }


    private void sendRegistrationToServer(String token) throws Exception {
        LogUtil.d("MAFCMRegistrationIntentService sendRegistrationToServer");

        //サーバーへの登録処理
        if (!TextUtils.isEmpty(token)) {
            LogUtil.d("MAFCMRegistrationIntentService sendRegistrationToServer: FCM登録");
            ApiRegistrationIdResult result = ApiConnectManager.getInstance().registFCMId("B05", this, token);
            // A null result counts as failure, like a false one.
            if (result == null || !result.getResultToBoolean()) {
                LogUtil.d("MAFCMRegistrationIntentService sendRegistrationToServer: LVサーバへのRegistrationID登録失敗");
                throw new Exception();
            } else {
                LogUtil.d("MAFCMRegistrationIntentService sendRegistrationToServer: LVサーバへのRegistrationID登録成功");
            }
        } else {
            LogUtil.d("MAFCMRegistrationIntentService sendRegistrationToServer: FCM登録解除");
            ApiRegistrationIdResult result = ApiConnectManager.getInstance().registFCMId("B05", this, "");
            if (result == null || !result.getResultToBoolean()) {
                LogUtil.d("MAFCMRegistrationIntentService sendRegistrationToServer: FCM登録の解除に失敗しました");
                throw new Exception();
            } else {
                LogUtil.d("MAFCMRegistrationIntentService sendRegistrationToServer: FCM登録を解除しました");
            }
        }
    }
}
