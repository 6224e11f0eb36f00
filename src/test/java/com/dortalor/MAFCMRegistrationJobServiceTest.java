/*
 * Runs the FCM registration job service the way the job dispatcher would, then checks that the
 * token Firebase reports for this device shows up in what the server keeps for the install.
 */
package com.dortalor;

import static com.lv.imanara.AppTestSupport.standInState;
import static com.lv.imanara.AppTestSupport.startApp;
import static com.lv.imanara.AppTestSupport.waitUntil;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.module.news.NewsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/**
 * FCM 登録ジョブ: ジョブの実行で端末のトークンをサーバーに登録する
 */
@RunWith(RobolectricTestRunner.class)
public class MAFCMRegistrationJobServiceTest {

    @Test
    public void job_registersTheTokenWithTheServer() throws Exception {
        startApp();
        // インストールIDを受け取るまで起動を進める
        Robolectric.buildActivity(NewsActivity.class).setup();
        // The server's state is looked up by install id, so standInState can only find the token
        // once the id is stored.
        waitUntil(() -> !PreferencesManager.getInstallId().isEmpty());

        Robolectric.buildService(MAFCMRegistrationJobService.class,
                new Intent("com.firebase.jobdispatcher.ACTION_EXECUTE")).create().startCommand(0, 1);
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        // String.valueOf of a JSON string keeps its quotes, so they are removed before comparing;
        // waitUntil keeps running the looper until the registration request has been answered.
        waitUntil(() -> token.equals(String.valueOf(standInState().get("regist_code")).replace("\"", "")));
    }

}
