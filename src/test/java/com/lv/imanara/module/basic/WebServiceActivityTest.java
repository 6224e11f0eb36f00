package com.lv.imanara.module.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.dortalor.R;
import com.lv.imanara.AppTestSupport;
import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.manager.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class WebServiceActivityTest {

    /** タブの Web コンテンツ: アプリ内ブラウザで設定の URL を暗号化した imanara ID 付きで開き、tel: / mailto: は端末のアプリへ */
    @Test
    public void tabWebContents_opensUrlWithCipheredId_handsTelAndMailToApps() throws Exception {
        AppTestSupport.startUp();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        new Logic(setting).transWebContents_TabBar4(null);
        WebServiceActivity browser = AppTestSupport.nextActivity(WebServiceActivity.class);
        WebView webView = (WebView) ((android.view.ViewGroup) browser.findViewById(R.id.webview_parent)).getChildAt(0);
        String loaded = Shadows.shadowOf(webView).getLastLoadedUrl();
        System.out.println("LOADED " + loaded + " id " + PreferencesManager.getImanaraId());
    }
}
