package com.lv.imanara.module.member;

import static org.junit.Assert.assertEquals;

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
        pastDoubleTapGuard();
        AppTestSupport.followLink(editor, "?method=informJsReady");
        // ブランドの選択肢はサーバーのブランドマスタ (brand_list)
        AppTestSupport.waitUntil(() -> String.valueOf(Shadows.shadowOf(webView).getLastLoadedUrl()).contains(
                "\"attribute_brand\":{\"property\":{\"use\":true,\"necessary\":false,\"update_enable\":true},\"value\":null,"
                        + "\"master\":[{\"id\":\"1\",\"value\":\"相鉄フレッサイン\"}"));

        pastDoubleTapGuard();
        AppTestSupport.followLink(editor, "?method=updateMemberAttribute&attribute_gender=2&attribute_prefecture=14&attribute_brand=1");
        AppTestSupport.waitUntil(editor::isFinishing);
        JsonObject sent = AppTestSupport.standInState().getAsJsonObject("attributes");
        assertEquals("2", sent.get("n_gender").getAsString());
        assertEquals("14", sent.get("n_prefecture").getAsString());
        assertEquals("1", sent.get("n_brand_master_id").getAsString());
    }

    /** Dispatcher drops a link that follows the previous one within 0.2 s */
    static void pastDoubleTapGuard() throws InterruptedException {
        long end = System.currentTimeMillis() + 250;
        AppTestSupport.waitUntil(() -> System.currentTimeMillis() > end);
    }
}
