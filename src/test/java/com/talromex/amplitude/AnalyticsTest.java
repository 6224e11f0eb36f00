package com.talromex.amplitude;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.webkit.WebView;

import com.dortalor.R;
import com.lv.imanara.AppTestSupport;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.module.basic.OpeningActivity;
import com.lv.imanara.module.basic.TopActivity;
import com.lv.imanara.module.benefits.BenefitsListActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

/**
 * 解析イベント: HTML のリンク（?method=sendAnalyticsEvent&GA_EVENT=...）から Firebase と Amplitude へ。
 * Amplitude のサーバーには届かず、イベントは SDK の DB に溜まる。
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /** Amplitude SDK が送信待ちで溜めたイベント（table: events / identifys）のうち、最後に記録された event_type のもの */
    private static JSONObject queued(Application app, String table, String type) {
        File db = app.getDatabasePath("com.amplitude.api");
        if (!db.exists()) {
            return null;
        }
        try (SQLiteDatabase sqlite = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = sqlite.rawQuery("SELECT event FROM " + table + " ORDER BY id DESC", null)) {
            while (cursor.moveToNext()) {
                JSONObject event = new JSONObject(cursor.getString(0));
                if (type.equals(event.getString("event_type"))) {
                    return event;
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return null;
    }

    private static JSONObject waitFor(Application app, String table, String type) throws InterruptedException {
        JSONObject[] event = new JSONObject[1];
        AppTestSupport.waitUntil(() -> (event[0] = queued(app, table, type)) != null);
        return event[0];
    }

    private static TopActivity startToTop() throws Exception {
        PreferencesManager.setIsIntroductionAlreadyDisplayed(true);
        Robolectric.buildActivity(OpeningActivity.class).setup();
        return AppTestSupport.nextActivity(TopActivity.class);
    }

    @Test
    public void webLinkSendsTheEventToFirebaseAndAmplitudeThenRunsTheNextMethod() throws Exception {
        Application app = AppTestSupport.startApp();
        TopActivity top = startToTop();

        WebView web = top.findViewById(R.id.topWebView);
        Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "https://appassets.androidplatform.net/www/TopActivity.html?method=sendAnalyticsEvent&GA_EVENT=tap_reserve"
                        + "&nautilus_event_name=tap%20reserve&nautilus_event_property_name_1=Hotel&nautilus_event_property_value_1=Yokohama"
                        + "&method_after_send=transBenefitsList");

        assertTrue(ShadowLog.getLogsForTag("FA").stream().anyMatch(log -> log.msg.contains("tap_reserve")));
        JSONObject properties = waitFor(app, "events", "tap reserve").getJSONObject("event_properties");
        assertEquals("Yokohama", properties.getString("Hotel"));
        assertEquals("App", properties.getString(AmplitudeConst.PROPERTY_CHANNEL_TYPE));
        AppTestSupport.nextActivity(BenefitsListActivity.class);
    }
}
