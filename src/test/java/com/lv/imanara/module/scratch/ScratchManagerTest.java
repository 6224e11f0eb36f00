/*
 * Checks that the scratch lottery opens as a web page whose URL carries the install id and the app
 * id. The test waits for the install id first because the URL is built from it. It then starts the
 * lottery from a news activity and compares the last URL loaded into the first WebView found in
 * the new activity's window.
 */
package com.lv.imanara.module.scratch;

import static com.lv.imanara.AppTestSupport.nextActivity;
import static com.lv.imanara.AppTestSupport.startApp;
import static com.lv.imanara.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.view.View;
import android.view.ViewGroup;

import com.dortalor.R;
import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.module.basic.WebServiceActivity;
import com.lv.imanara.module.news.NewsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ScratchManagerTest {

    /**
     * Searches the view tree depth-first and returns the first WebView it meets, or null when
     * there is none.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void scratch_opensTheLotteryPageWithInstallIdAndAppId() throws Exception {
        startApp();
        NewsActivity from = Robolectric.buildActivity(NewsActivity.class).setup().get();
        waitUntil(() -> PreferencesManager.getInstallId() != null);
        new Logic(from).transScratch(new HashMap<>());
        WebServiceActivity web = nextActivity(WebServiceActivity.class);
        // The expected value fixes the whole URL, including the order of the parameters, so any
        // change to the address or the query breaks the test.
        assertEquals("http://127.0.0.1:18765/scratch/?a_install_id=" + PreferencesManager.getInstallId()
                        + "&n_shop_account_app_id=" + web.getString(R.string.shop_account_app_id),
                shadowOf(webView(web.getWindow().getDecorView())).getLastLoadedUrl());
    }
}
