/*
 * Checks that a sendAnalyticsEvent link reaches both Firebase and Amplitude and then runs its
 * follow-up method. It also checks that a member login sets the Amplitude user id and user
 * properties. Nothing reaches Amplitude's servers, so the tests read events from the SDK's local
 * SQLite queue: queued finds the newest matching row and waitFor polls it until one appears.
 */
package com.talromex.amplitude;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.webkit.WebView;

import com.amplitude.api.Amplitude;
import com.amplitude.api.AmplitudeClient;
import com.dortalor.R;
import com.lv.imanara.AppTestSupport;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.module.basic.TopActivity;
import com.lv.imanara.module.benefits.BenefitsListActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.Predicate;

/**
 * 解析イベント: HTML のリンク（?method=sendAnalyticsEvent&GA_EVENT=...）から Firebase と Amplitude へ。ログイン後の
 * Amplitude のユーザーIDとユーザープロパティ。
 * Amplitude のサーバーには届かず、イベントは SDK の DB に溜まる。
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /**
     * Amplitude SDK が送信待ちで溜めたイベント（table: events / identifys）のうち、条件に合う最後のもの。
     * SDK の DB はプロセスに一つで、最初に初期化した Application のファイルのまま（テストごとに Application は別）。
     */
    private static JSONObject queued(String table, Predicate<JSONObject> match) {
        try {
            // dbHelper and its file field are private to the SDK, so reflection is used to find
            // the database the running instance writes to.
            Field helperField = AmplitudeClient.class.getDeclaredField("dbHelper");
            helperField.setAccessible(true);
            Object helper = helperField.get(Amplitude.getInstance());
            Field fileField = helper.getClass().getDeclaredField("file");
            fileField.setAccessible(true);
            File db = (File) fileField.get(helper);
            // The file may not exist before the SDK writes anything; returning null lets waitFor
            // keep polling.
            if (!db.exists()) {
                return null;
            }
            try (SQLiteDatabase sqlite = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
                 Cursor cursor = sqlite.rawQuery("SELECT event FROM " + table + " ORDER BY id DESC", null)) {
                while (cursor.moveToNext()) {
                    JSONObject event = new JSONObject(cursor.getString(0));
                    if (match.test(event)) {
                        return event;
                    }
                }
            }
        } catch (Exception e) {
            // A failure to open or parse the queue fails the test at once instead of looking like
            // an event not yet written.
            throw new AssertionError(e);
        }
        return null;
    }

    private static JSONObject waitFor(String table, Predicate<JSONObject> match) throws InterruptedException {
        // A one-element array carries the match out of the lambda, which cannot assign a local
        // variable.
        JSONObject[] event = new JSONObject[1];
        AppTestSupport.waitUntil(() -> (event[0] = queued(table, match)) != null);
        return event[0];
    }

    @Test
    public void webLinkSendsTheEventToFirebaseAndAmplitudeThenRunsTheNextMethod() throws Exception {
        AppTestSupport.startApp();
        TopActivity top = AppTestSupport.startToTop().get();

        WebView web = top.findViewById(R.id.topWebView);
        // Calling the WebView client directly acts as the page's tap on the link; the query holds
        // the Firebase event, the Amplitude name, one property pair and the screen to open
        // afterwards.
        Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "https://appassets.androidplatform.net/www/TopActivity.html?method=sendAnalyticsEvent&GA_EVENT=tap_reserve"
                        + "&nautilus_event_name=tap%20reserve&nautilus_event_property_name_1=Hotel&nautilus_event_property_value_1=Yokohama"
                        + "&method_after_send=transBenefitsList");

        // The Firebase event is checked through the log lines under the FA tag.
        assertTrue(ShadowLog.getLogsForTag("FA").stream().anyMatch(log -> log.msg.contains("tap_reserve")));
        // tap%20reserve arrives decoded as the Amplitude event type "tap reserve".
        JSONObject properties = waitFor("events", e -> "tap reserve".equals(e.optString("event_type"))).getJSONObject("event_properties");
        assertEquals("Yokohama", properties.getString("Hotel"));
        // The channel type property is added beside the link's own property.
        assertEquals("App", properties.getString(AmplitudeConst.PROPERTY_CHANNEL_TYPE));
        AppTestSupport.nextActivity(BenefitsListActivity.class);
    }

    /** 会員がWebでログインした後のトップ: Amplitude のユーザーID（10000000_ + aid の先頭11桁）と会員のユーザープロパティ */
    @Test
    public void loginSetsTheAmplitudeUserIdAndUserProperties() throws Exception {
        AppTestSupport.startApp();
        String userIdBefore = Amplitude.getInstance().getUserId();
        Amplitude.getInstance().setUserId(null); // 前のテストのログインが残らないように
        ActivityController<TopActivity> top = AppTestSupport.startToTop();
        try {
            // 会員がログインページ（アプリの LVID 付き）でログインすると、会員にアプリの ID が紐付く
            String cid = User.getInstance().getCID();
            AppTestSupport.linkMember("1000123456789012");
            top.pause().stop().restart().start().resume();

            JSONObject identify = waitFor("identifys", e -> {
                JSONObject set = e.optJSONObject("user_properties").optJSONObject("$set");
                // Requiring a points value as well skips identify rows without member data, such
                // as ones left by earlier tests in the shared database.
                return set != null && cid.equals(set.optString("CID")) && !set.optString("保有ポイント").isEmpty();
            });
            // The first 11 digits of 1000123456789012 are 10001234567, prefixed with 10000000_.
            assertEquals("10000000_10001234567", Amplitude.getInstance().getUserId());
            assertEquals("10000000_10001234567", identify.getString("user_id"));
            JSONObject set = identify.getJSONObject("user_properties").getJSONObject("$set");
            assertEquals("800", set.getString("保有ポイント"));
            assertEquals(3, set.getInt("年間ステップ"));
        } finally {
            // Restores the id so later tests in the same process start from what they had before.
            Amplitude.getInstance().setUserId(userIdBefore);
        }
    }
}
