/*
 * Robolectric tests of the push service. The first test feeds a push intent to the service and
 * checks the notification text and the tap intent. It then follows app start-up from that intent
 * to the news screen and waits for the push ID to be listed as opened. The second test sends a
 * new-token intent and waits for the instance token to appear in the state read by standInState.
 * Both begin with startApp and poll with waitUntil.
 */
package com.dortalor;

import static com.lv.imanara.AppTestSupport.followLink;
import static com.lv.imanara.AppTestSupport.nextActivity;
import static com.lv.imanara.AppTestSupport.standInState;
import static com.lv.imanara.AppTestSupport.startApp;
import static com.lv.imanara.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.module.basic.IntroductionActivity;
import com.lv.imanara.module.basic.OpeningActivity;
import com.lv.imanara.module.basic.TopActivity;
import com.lv.imanara.module.news.NewsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/**
 * プッシュ通知: 到着 → 通知 → タップでアプリが開きコマンドを実行、新しいトークンの登録
 */
@RunWith(RobolectricTestRunner.class)
public class MAFCMListenerServiceTest {

    @Test
    public void push_showsANotificationThatOpensTheAppWithTheMessage() throws Exception {
        Application app = startApp();
        Intent push = new Intent(app, MAFCMListenerService.class).putExtra("push_id", "P3").putExtra("push_id_type", "2")
                .putExtra("title", "お知らせ").putExtra("message", "ポイント2倍キャンペーン開催中。").putExtra("cmd_trans", "news");
        // create followed by startCommand runs the service with the push intent.
        Robolectric.buildService(MAFCMListenerService.class, push).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looked up by the service's notification ID, so the test checks whatever notification was
        // posted under it.
        Notification notification = shadowOf(manager).getNotification(MAFCMListenerService.NOTIFICATION_ID);
        assertEquals("ポイント2倍キャンペーン開催中。", shadowOf(notification).getContentText().toString());

        // タップでアプリを起動し、メッセージのデータを渡す
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(OpeningActivity.class.getName(), tap.getComponent().getClassName());
        // The push extras travel as a bundle under "this_is_FCM_key", and the test checks that the
        // command is in it.
        assertEquals("news", tap.getBundleExtra("this_is_FCM_key").getString("cmd_trans"));

        // 起動（初回はイントロ）→ 最初のタブ → メッセージのコマンドの画面
        Activity opening = Robolectric.buildActivity(OpeningActivity.class, tap).setup().get();
        // On a first launch the intro screen comes before the top screen.
        IntroductionActivity intro = nextActivity(IntroductionActivity.class);
        followLink(intro, "?method=didFinishIntroductionView");
        // Returning RESULT_OK from the intro lets the opening screen go on to TopActivity and then
        // to the screen for the push's command.
        shadowOf(opening).receiveResult(intro.getIntent(), Activity.RESULT_OK, null);
        nextActivity(TopActivity.class);
        nextActivity(NewsActivity.class);
        // 開封通知
        waitUntil(() -> standInState().getAsJsonArray("opened_push_ids").toString().contains("P3"));
    }

    @Test
    public void newToken_isRegisteredWithTheServer() throws Exception {
        Application app = startApp();
        // インストールIDを受け取るまで起動を進める
        Robolectric.buildActivity(NewsActivity.class).setup();
        // waitUntil polls until start-up has stored an install ID.
        waitUntil(() -> PreferencesManager.getInstallId() != null);

        Robolectric.buildService(MAFCMListenerService.class,
                new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "new")).create().startCommand(0, 1);
        // The expected token is the one FirebaseInstanceId reports, not the "new" extra.
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        // The stored value is JSON, so its quotes are stripped before comparing.
        waitUntil(() -> token.equals(String.valueOf(standInState().get("regist_code")).replace("\"", "")));
    }

}
