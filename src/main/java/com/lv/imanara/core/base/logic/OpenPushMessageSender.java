/*
 * Sends a record to the server that a push message was opened, either from the notification centre
 * or from the push box. The constructor fixes every request value. start checks the push id and
 * its type, cancels any earlier send, then issues the request. The server's answer is only logged
 * and is never returned to the caller. stop cancels a send that is still in flight.
 */
package com.lv.imanara.core.base.logic;

import android.text.TextUtils;

import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiOpenPushMessageResult;
import com.lv.imanara.core.module.data.LVLocation;

import rx.Observer;
import rx.Subscription;

/**
 * プッシュ開封記録送信共通クラス
 */
public class OpenPushMessageSender {

    /** プッシュ開封種別 通知センターからの開封 */
    public static final String OPEN_TYPE_NOTIFICATION = "1";
    /** プッシュ開封種別 プッシュボックスからの開封 */
    public static final String OPEN_TYPE_PUSH_BOX = "2";

    /**
     * These request values are fixed at construction, so every call to start sends the same
     * record.
     */
    private final String pushId;
    private final String pushIdType;
    private final String manageCode;
    private final LVLocation lvLocation;
    private final String windowId;
    private final String userAgent;
    private final String openType;
    private Subscription subscription;

    public OpenPushMessageSender(String pushId, String pushIdType, String openType, String manageCode, LVLocation lvLocation, String windowId, String userAgent) {
        this.pushId = pushId;
        this.pushIdType = pushIdType;
        this.openType = openType;
        this.manageCode = manageCode;
        this.lvLocation = lvLocation;
        this.windowId = windowId;
        this.userAgent = userAgent;
    }

    /**
     * lvLocation must be non-null here, because its latitude and longitude are read without a
     * check.
     */
    public void start() {
        if (TextUtils.isEmpty(pushId) || TextUtils.isEmpty(pushIdType)) {
            // プッシュIDが存在しない場合、ログを出力せずに処理を終了する
            return;
        }

        // Cancelling the previous send keeps at most one request per instance subscribed.
        this.stop();

        // An empty manageCode is sent as null rather than as an empty string.
        subscription = MaBaasApiUtil.execOpenPushMessage(pushId, pushIdType, TextUtils.isEmpty(manageCode) ? null : manageCode
                , lvLocation.getLat(), lvLocation.getLon(), openType, windowId, userAgent
                , new Observer<MaBaasApiOpenPushMessageResult>() {
                    @Override
                    public void onCompleted() {
                        /* nop */
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e("OpenPushMessageSender: " + e.getMessage());
                    }

                    @Override
                    public void onNext(MaBaasApiOpenPushMessageResult result) {
                        // An "ok" result gets a debug log. A failed result is logged only when it
                        // carries an error message, so a failure without a message leaves no
                        // trace.
                        if (TextUtils.equals(result.stat, "ok")) {
                            LogUtil.d("プッシュ開封記録送信OK");
                        } else if (!TextUtils.isEmpty(result.errorMsg)) {
                            LogUtil.e("OpenPushMessageSender: " + result.errorMsg);
                        }
                    }
                }
                , e -> e);
    }

    public void stop() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
