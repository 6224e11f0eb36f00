/*
 * Opens the numbered multipurpose pages from the settings screen's page and checks that each link
 * starts the matching activity with a page holding a text expected for it. Pages 1, 2, 4 and 5 are
 * opened one after another from the same SettingActivity.
 */
package com.lv.imanara.module.basic;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebView;

import com.dortalor.R;
import com.lv.imanara.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MultipurposeActivityTest {

    /** 多目的ページ 1, 2 (ホテル検索), 4, 5: ページのリンクからそれぞれのページを開く */
    @Test
    public void multipurposeLinks_openTheirPages() throws Exception {
        AppTestSupport.startUp();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        open(setting, 1, Multipurpose1Activity.class, "特集 1");
        open(setting, 2, Multipurpose2Activity.class, "?method=transShopList");
        open(setting, 4, Multipurpose4Activity.class, "特集 4");
        open(setting, 5, Multipurpose5Activity.class, "特集 5");
    }

    /**
     * Follows the link for page n, takes the next started activity as the expected type, and
     * checks the HTML given to loadDataWithBaseURL; page 2 is recognised by its hotel search link,
     * not by a title.
     */
    private static void open(Activity from, int n, Class<? extends Activity> type, String shown) throws Exception {
        assertTrue(AppTestSupport.followLink(from, "?method=transMultipurpose" + n));
        Activity page = AppTestSupport.nextActivity(type);
        String data = Shadows.shadowOf((WebView) page.findViewById(R.id.topWebView)).getLastLoadDataWithBaseURL().data;
        assertTrue(data, data.contains(shown));
    }
}
