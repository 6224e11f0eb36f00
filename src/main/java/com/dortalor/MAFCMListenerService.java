/*
 * Handles Firebase Cloud Messaging callbacks: a message carrying data is logged and shown as a
 * notification, and a new token queues a registration worker.
 */
package com.dortalor;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lv.imanara.core.base.manager.WorkerManager;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.NotificationHelper;
import com.lv.imanara.core.module.data.PendingIntentId;

import java.util.Map;

public class MAFCMListenerService extends FirebaseMessagingService {
    /**
     * Fixed id passed with every notification this service shows.
     */
    public static final int NOTIFICATION_ID = 11111;
    private static final int PENDING_INTENT_ID = PendingIntentId.FCM.id();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        LogUtil.d("MAFCMListenerService onMessageReceived: メッセージが到着しました");
        Map data = remoteMessage.getData();
        // A message with an empty data map shows nothing.
        if (data.size() > 0) {
            LogUtil.d("remoteMessage: data " + data);
            NotificationHelper.showNotification(getApplicationContext(), data, PENDING_INTENT_ID, NOTIFICATION_ID);
        }
    }

    @Override
    public void onNewToken(String s) {
        LogUtil.d("MAFCMListenerService onNewToken");
        //WorkerManager経由でFCM登録をする
        WorkerManager.enqueueMAFCMRegistrationWorker(this);
    }
}
