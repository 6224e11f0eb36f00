/*
 * Builds and posts system notifications on the channel that createDefaultNotificationChannel
 * registers under CHANNEL_DEFAULT_ID. showNotification turns a string map of message fields into a
 * notification and can download an image to show as a big picture. showAlarmMessage builds its
 * notification from extras carried on an Intent. Both attach a PendingIntent that opens
 * OpeningActivity with the message data under the extra "this_is_FCM_key". Both post through
 * getManager, keyed by the caller's notification id, so a later post with the same id replaces the
 * earlier one.
 */
package com.lv.imanara.core.base.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.lv.imanara.module.basic.OpeningActivity;
import com.dortalor.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

public class NotificationHelper {

    /**
     * Both builders and createDefaultNotificationChannel use this id, so they must stay in sync;
     * changing it registers a separate channel.
     */
    private static final String CHANNEL_DEFAULT_ID = "core_default_channel";

    /**
     * 通知を表示
     *
     * @param context アプリコンテキスト
     * @param params  メッセージの Map
     */
    public static void showNotification(final Context context, final Map<String, String> params, int requestCode, int notificationId) {
        // Removes any notification already posted under this id before the new one is posted under
        // the same id at the end.
        getManager(context).cancel(notificationId);
        // Falls back to the app name only for the title; "message" and "image_url" are used as
        // they are and may be null.
        String title = params.get("title")!=null ? params.get("title") : context.getString(R.string.app_name);
        String message = params.get("message");
        String imageUrl = params.get("image_url");


        Bitmap bitmap = null;
        if (null!=imageUrl) {
            // The image is fetched synchronously on the calling thread. A malformed URL or read
            // failure is an IOException and is swallowed, but on the main thread the platform
            // throws NetworkOnMainThreadException, which is not caught here.
            try (InputStream inputStream = new URL(imageUrl).openStream()) {
                // decodeStream returns null for data it cannot decode, so the text style below is
                // used instead.
                bitmap = BitmapFactory.decodeStream(inputStream);
            } catch (IOException e) {
                //エラー無視
            }
        }

        // OpeningActivityを開くよう要求する
        Intent intent = new Intent(context, OpeningActivity.class);
        Bundle bundle = new Bundle();
        // Every map entry is copied into the Bundle as a string, so the opened activity receives
        // the whole message, not just the displayed fields.
        Iterator<Map.Entry<String,String>> iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = iterator.next();
            bundle.putString((String)entry.getKey(),(String)entry.getValue());
        }
        // showAlarmMessage forwards a bundle stored under this same key, so the key name must
        // match in both places.
        intent.putExtra("this_is_FCM_key",bundle);
        // NEW_TASK is required to start an activity from a non-activity context; with
        // MULTIPLE_TASK a new task is started even if one already exists.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        // PendingIntents for the same activity and request code are treated as one.
        // FLAG_UPDATE_CURRENT then overwrites its extras with this bundle. Callers wanting
        // separate taps to carry separate data must pass distinct request codes.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                context,
                requestCode,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // 通知を表示
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_DEFAULT_ID)
                .setSmallIcon(R.drawable.gcm_icon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon))
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(resultPendingIntent)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);

        //拡張表示
        if (null!=bitmap) {
           //ビットマップあれば
            NotificationCompat.BigPictureStyle bps = new NotificationCompat.BigPictureStyle();
            bps.bigPicture(bitmap);
            builder.setStyle(bps);
        }
        else {
            // Without a bitmap, the expanded view shows the full message text with the title
            // repeated.
            NotificationCompat.BigTextStyle bts = new NotificationCompat.BigTextStyle();
            bts.setBigContentTitle(title);
            bts.bigText(message);
            builder.setStyle(bts);
        }
        //デフォルトのサウンド・ライト・ バイブ
        builder.setDefaults( Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS );

        // On Android 8.0 and later the channel's settings, not setDefaults, decide sound,
        // vibration and lights.
        getManager(context).notify(notificationId, builder.build());
    }

    /**
     * These names must match the ones used by whoever builds the alertData Intent.
     */
    private static final String EXTRA_KEY_ALERT_TITLE = "ALERT_TITLE";
    private static final String EXTRA_KEY_ALERT_DESCRIPTION = "ALERT_DESCRIPTION";

    /**
     * アラーム通知を表示
     *
     * @param context アプリコンテキスト
     * @param alertData アラームデータ
     * @param requestCode リクエストコード
     * @param notificationId 通知ID
     */
    public static void showAlarmMessage(final Context context, Intent alertData, int requestCode, int notificationId) {
        // OpeningActivityを開くよう要求する
        Intent intent = new Intent(context, OpeningActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        // Only the bundle under "this_is_FCM_key" is forwarded; if alertData has none, the extra
        // is null.
        intent.putExtra("this_is_FCM_key",alertData.getBundleExtra("this_is_FCM_key"));

        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                context,
                requestCode,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // 通知を表示
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_DEFAULT_ID)
                .setSmallIcon(R.drawable.gcm_icon)
                .setContentTitle(alertData.getStringExtra(EXTRA_KEY_ALERT_TITLE))
                .setContentText(alertData.getStringExtra(EXTRA_KEY_ALERT_DESCRIPTION))
                .setContentIntent(resultPendingIntent)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setStyle(new NotificationCompat.BigTextStyle()
                        .setBigContentTitle(alertData.getStringExtra(EXTRA_KEY_ALERT_TITLE))
                        .bigText(alertData.getStringExtra(EXTRA_KEY_ALERT_DESCRIPTION)))
                //デフォルトのサウンド・ライト・ バイブ
                .setDefaults( Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS );
        // Unlike showNotification, nothing is cancelled first and no large icon is set.
        getManager(context).notify(notificationId, builder.build());
    }

    /**
     * 通知チャネルの作成
     *
     * @param context アプリコンテキスト
     */
    public static void createDefaultNotificationChannel(Context context) {
        // Creating a channel whose id already exists is allowed and only refreshes its name, so
        // this can run on every start.
        NotificationChannel channel = new NotificationChannel(CHANNEL_DEFAULT_ID, context.getString(R.string.notification_channel_title), NotificationManager.IMPORTANCE_DEFAULT);
        getManager(context).createNotificationChannel(channel);
    }

    /**
     * NotificationManager を取得
     *
     * @param context アプリコンテキスト
     * @return NotificationManager
     */
    private static NotificationManager getManager(Context context) {
        // Looked up on each call rather than cached.
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
