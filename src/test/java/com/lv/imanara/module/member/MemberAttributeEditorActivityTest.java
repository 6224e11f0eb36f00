/*
 * Exercises the member attribute editor under Robolectric by following the same links its web page
 * would send. The settings screen opens the editor, updateMemberAttribute links carry the form
 * answers, and the result is read back from the attributes object the local server keeps. A
 * refused update shows a failure dialog and leaves the editor open. An accepted one finishes the
 * activity, so the second test reopens the editor through openEditor before each further attempt.
 */
package com.lv.imanara.module.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import android.app.AlertDialog;
import android.webkit.WebView;

import com.dortalor.R;
import com.google.gson.JsonObject;
import com.lv.imanara.AppTestSupport;
import com.lv.imanara.module.basic.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MemberAttributeEditorActivityTest {

    /** INFO の「会員情報の登録・変更」: ブランドマスタ取得後にアンケート、ページの回答を member_info でサーバーへ送り、画面を閉じる */
    @Test
    public void questionnaireFromInfo_sendsTheAnswers() throws Exception {
        AppTestSupport.startUp();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        AppTestSupport.followLink(setting, "?method=transMemberAttributeEditor");
        MemberAttributeEditorActivity editor = AppTestSupport.nextActivity(MemberAttributeEditorActivity.class);
        WebView webView = editor.findViewById(R.id.topWebView);
        // The page is given its data only after it reports that it is ready; the wait below then
        // looks for that data in the URL last loaded into the web view.
        AppTestSupport.followLink(editor, "?method=informJsReady");
        // ブランドの選択肢はサーバーのブランドマスタ (brand_list)
        AppTestSupport.waitUntil(() -> String.valueOf(Shadows.shadowOf(webView).getLastLoadedUrl()).contains(
                "\"attribute_brand\":{\"property\":{\"use\":true,\"necessary\":false,\"update_enable\":true},\"value\":null,"
                        + "\"master\":[{\"id\":\"1\",\"value\":\"相鉄フレッサイン\"}"));

        AppTestSupport.followLink(editor, "?method=updateMemberAttribute&attribute_gender=2&attribute_prefecture=14&attribute_brand=1");
        AppTestSupport.waitUntil(editor::isFinishing);
        // The server stores the answers under its own keys: attribute_gender becomes n_gender,
        // attribute_prefecture becomes n_prefecture and attribute_brand becomes n_brand_master_id.
        JsonObject sent = AppTestSupport.standInState().getAsJsonObject("attributes");
        assertEquals("2", sent.get("n_gender").getAsString());
        assertEquals("14", sent.get("n_prefecture").getAsString());
        assertEquals("1", sent.get("n_brand_master_id").getAsString());
    }

    /**
     * 設定の会員属性ルール (性別: 必須・変更不可): 必須が空なら失敗のダイアログでサーバーへ送らず画面に残る。登録後、
     * 変更不可の値を変えると同じく失敗、同じ値のままなら他の属性の変更は送られる
     */
    @Test
    public void attributeRules_requiredAndNotUpdateEnabled() throws Exception {
        AppTestSupport.startUp();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        MemberAttributeEditorActivity editor = openEditor(setting);
        refused(editor, "?method=updateMemberAttribute&attribute_gender=&attribute_prefecture=14");
        // An empty attributes object shows that the refused request never reached the server.
        assertEquals(0, AppTestSupport.standInState().getAsJsonObject("attributes").size());

        send(editor, "attribute_gender=2&attribute_prefecture=14");
        // The successful send finished the editor, so a fresh one is needed.
        editor = openEditor(setting);
        // Gender 1 differs from the registered 2, so the whole request fails and prefecture 13 is
        // not stored either, as the next assertion checks.
        refused(editor, "?method=updateMemberAttribute&attribute_gender=1&attribute_prefecture=13");
        assertEquals("14", AppTestSupport.standInState().getAsJsonObject("attributes").get("n_prefecture").getAsString());

        send(editor, "attribute_gender=2&attribute_prefecture=13");
        JsonObject sent = AppTestSupport.standInState().getAsJsonObject("attributes");
        assertEquals("2", sent.get("n_gender").getAsString());
        assertEquals("13", sent.get("n_prefecture").getAsString());
    }

    private static MemberAttributeEditorActivity openEditor(SettingActivity setting) throws InterruptedException {
        AppTestSupport.followLink(setting, "?method=transMemberAttributeEditor");
        return AppTestSupport.nextActivity(MemberAttributeEditorActivity.class);
    }

    private static void refused(MemberAttributeEditorActivity editor, String href) throws InterruptedException {
        // Taking the latest dialog before following the link lets assertNotSame prove that a new
        // dialog appeared, rather than matching an older one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        AppTestSupport.followLink(editor, href);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(before, dialog);
        assertEquals("登録に失敗しました", Shadows.shadowOf(dialog).getMessage().toString());
        dialog.dismiss();
        assertFalse(editor.isFinishing());
    }

    private static void send(MemberAttributeEditorActivity editor, String query) throws InterruptedException {
        AppTestSupport.followLink(editor, "?method=updateMemberAttribute&" + query);
        AppTestSupport.waitUntil(editor::isFinishing);
    }

}
