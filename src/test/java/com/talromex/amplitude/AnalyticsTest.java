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

    /** Amplitude SDK が送信待ちで溜めたイベントのうち、最後に記録された event_type のもの */
    private static JSONObject queuedEvent(Application app, String type) throws Exception {
        File db = app.getDatabasePath("com.amplitude.api");
        if (!db.exists()) {
            return null;
        }
        try (SQLiteDatabase sqlite = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = sqlite.rawQuery("SELECT event FROM events ORDER BY id DESC", null)) {
            while (cursor.moveToNext()) {
                JSONObject event = new JSONObject(cursor.getString(0));
                if (type.equals(event.getString("event_type"))) {
                    return event;
                }
            }
        }
        return null;
    }

    @Test
    public void webLinkSendsTheEventToFirebaseAndAmplitudeThenRunsTheNextMethod() throws Exception {
        Application app = AppTestSupport.startApp();
        PreferencesManager.setIsIntroductionAlreadyDisplayed(true);
        Robolectric.buildActivity(OpeningActivity.class).setup();
        TopActivity top = AppTestSupport.nextActivity(TopActivity.class);

        WebView web = top.findViewById(R.id.topWebView);
        Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "https://appassets.androidplatform.net/www/TopActivity.html?method=sendAnalyticsEvent&GA_EVENT=tap_reserve"
                        + "&nautilus_event_name=tap%20reserve&nautilus_event_property_name_1=Hotel&nautilus_event_property_value_1=Yokohama"
                        + "&method_after_send=transBenefitsList");

        assertTrue(ShadowLog.getLogsForTag("FA").stream().anyMatch(log -> log.msg.contains("tap_reserve")));
        JSONObject[] event = new JSONObject[1];
        AppTestSupport.waitUntil(() -> {
            try {
                return (event[0] = queuedEvent(app, "tap reserve")) != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        JSONObject properties = event[0].getJSONObject("event_properties");
        assertEquals("Yokohama", properties.getString("Hotel"));
        assertEquals("App", properties.getString(AmplitudeConst.PROPERTY_CHANNEL_TYPE));
        AppTestSupport.nextActivity(BenefitsListActivity.class);
    }
}
