package com.lv.imanara.module.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dortalor.R;
import com.lv.imanara.AppTestSupport;
import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.manager.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class WebServiceActivityTest {

    /** タブの Web コンテンツ: アプリ内ブラウザで設定の URL を暗号化した imanara ID 付きで開き、tel: / mailto: は端末のアプリへ */
    @Test
    public void tabWebContents_opensUrlWithCipheredId_handsTelAndMailToApps() throws Exception {
        AppTestSupport.startUp();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        new Logic(setting).transWebContents_TabBar4(null);
        WebServiceActivity browser = AppTestSupport.nextActivity(WebServiceActivity.class);
        WebView webView = (WebView) ((ViewGroup) browser.findViewById(R.id.webview_parent)).getChildAt(0);
        String loaded = Shadows.shadowOf(webView).getLastLoadedUrl();
        String prefix = "http://127.0.0.1:18765/crm-web/shm/mypage/index.php?lang=ja&imanara_id=";
        assertTrue(loaded, loaded.startsWith(prefix));
        // AES/CBC: the first block holds the IV, the rest the imanara ID
        byte[] key = new byte[16];
        int[] keyInts = browser.getResources().getIntArray(R.array.imanara_id_crypt_key_array);
        for (int i = 0; i < 16; i++) {
            key[i] = (byte) keyInts[i];
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        byte[] plain = cipher.doFinal(Base64.decode(loaded.substring(prefix.length())
                .replace('-', '+').replace('_', '/').replace('.', '='), Base64.DEFAULT));
        assertEquals(PreferencesManager.getImanaraId(), new String(Arrays.copyOfRange(plain, 16, plain.length), StandardCharsets.UTF_8));

        WebViewClient client = Shadows.shadowOf(webView).getWebViewClient();
        for (String url : new String[]{"tel:0452000000", "mailto:info@example.com"}) {
            assertTrue(client.shouldOverrideUrlLoading(webView, url));
            Intent sent = Shadows.shadowOf(browser).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, sent.getAction());
            assertEquals(url, sent.getDataString());
        }
    }
}
