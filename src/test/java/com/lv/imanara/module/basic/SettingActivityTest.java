/*
 * Exercises SettingActivity, the INFO screen, which renders its page into a WebView with
 * loadDataWithBaseURL and reacts to links of the form ?method=name. Each test starts the app
 * through openSetting, follows a link as the page would, and then checks the resulting JavaScript
 * call, next activity or dialog. The cases are handing the login state to the page, the licence
 * list and its detail, and the mail inquiry dialog.
 */
package com.lv.imanara.module.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dortalor.R;
import com.lv.imanara.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /** INFO 画面: メニューのページを表示し、ページの準備ができるとログイン状態 (未ログイン) をページへ渡す */
    @Test
    public void showsTheMenuPageAndHandsItTheLoginState() throws Exception {
        SettingActivity setting = openSetting();
        WebView webView = setting.findViewById(R.id.topWebView);
        assertTrue(Shadows.shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("?method=showLegalNotices"));

        // The test signals that the page script is ready, then waits, because the login state
        // arrives later as a javascript: URL mentioning login_status.
        AppTestSupport.followLink(setting, "?method=informJsReady");
        AppTestSupport.waitUntil(() -> String.valueOf(Shadows.shadowOf(webView).getLastLoadedUrl()).contains("login_status"));
        // The state goes in as one call to updateAsync.setData with a JSON object; it is false
        // because no one has logged in.
        assertEquals("javascript:updateAsync.setData({\"login_status\":false});", Shadows.shadowOf(webView).getLastLoadedUrl());
    }

    /** ライセンス: INFO 画面のリンクから一覧、行を選ぶとそのライブラリの条文 */
    @Test
    public void licencesListOpensTheChosenLicence() throws Exception {
        SettingActivity setting = openSetting();
        AppTestSupport.followLink(setting, "?method=showLegalNotices");
        LicensesActivity licences = AppTestSupport.nextActivity(LicensesActivity.class);
        ListView list = licences.findViewById(R.id.license_list);
        // Selects the second row (position 1, id 1); the detail opened for that row is expected to
        // be the Gson licence.
        list.performItemClick(list.getChildAt(1), 1, 1);

        LicensesDetailActivity detail = AppTestSupport.nextActivity(LicensesDetailActivity.class);
        // The chosen library's name is shown as the subtitle of the detail screen's toolbar.
        assertEquals("Gson", ((Toolbar) detail.findViewById(com.appcapsule.sotetsufresainn.R.id.tool_bar)).getSubtitle().toString());
        TextView text = detail.findViewById(R.id.license_text_view);
        // The licence text is filled in after the screen opens, so the test polls for it.
        AppTestSupport.waitUntil(() -> text.getText().toString().contains("Apache License"));
    }

    /** メールでのお問い合わせ: INFO のリンクからお問い合わせダイアログ、メールは設定 (q_and_a) のアドレスへ */
    @Test
    public void inquiryMailGoesToTheSettingsAddress() throws Exception {
        SettingActivity setting = openSetting();
        assertTrue(Shadows.shadowOf((WebView) setting.findViewById(R.id.topWebView)).getLastLoadDataWithBaseURL().data
                .contains("href=\"?method=showToiawaseDialog\">メールでのお問い合わせ<"));
        AppTestSupport.followLink(setting, "?method=showToiawaseDialog");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("メールで問い合わせ", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The negative button is the one labelled for mail; clicking it should start a mail app.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // A one-element array lets the lambda keep the intent it finds; the wait ends with the
        // first activity the screen starts.
        Intent[] mail = new Intent[1];
        AppTestSupport.waitUntil(() -> (mail[0] = Shadows.shadowOf(setting).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_SENDTO, mail[0].getAction());
        assertEquals("mailto:support@example.com", mail[0].getDataString());
        assertEquals("お問い合わせ", mail[0].getStringExtra(Intent.EXTRA_SUBJECT));
    }

    private static SettingActivity openSetting() throws Exception {
        AppTestSupport.startUp();
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }
}
