/*
 * Follows links on HTML pages as taps would and checks the Intent each command starts: mail, dial,
 * another app's URL or its store page, screen brightness, and sharing the selected hotel. follow
 * drains the queue of started Activities before the tap, so the Intent it returns belongs to that
 * tap.
 */
package com.lv.imanara.core.base.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dortalor.R;

import com.lv.imanara.AppTestSupport;
import com.lv.imanara.core.maapi.result.entity.Shop;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.module.basic.Multipurpose2Activity;
import com.lv.imanara.module.basic.SettingActivity;
import com.lv.imanara.module.coupon.shop.ShopDetailHtmlActivity;
import com.lv.imanara.module.coupon.shop.ShopListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class LogicCommandsTest {

    /** HTML ページのコマンド: メール、電話、他アプリ (未インストールなら配布 URL かストア、1タップで1画面)、画面の明るさ */
    @Test
    public void pageCommands_startTheDevicesAppsAndBrightenTheScreen() throws Exception {
        AppTestSupport.startUp();
        // SettingActivity only serves as a page with the topWebView that followLink taps on.
        SettingActivity page = Robolectric.buildActivity(SettingActivity.class).setup().get();

        // The parameters are URL-encoded, and %40 reaches the mail Intent as @.
        Intent mail = follow(page, "?method=sendMail&PARAM_KEY_MAIL_ADDRESS=info%40example.com&PARAM_KEY_MAIL_TITLE=Q");
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:info@example.com", mail.getDataString());
        assertEquals("Q", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        Intent tel = follow(page, "?method=callTelephone&PARAM_KEY_TEL=0452000000");
        assertEquals(Intent.ACTION_DIAL, tel.getAction());
        assertEquals("tel:0452000000", tel.getDataString());

        Intent other = follow(page, "?method=startOtherAppli&PARAM_OTHER_APP_PACKAGE_NAME=jp.example.other"
                + "&PARAM_OTHER_APP_URL=https%3A%2F%2Fexample.com%2Fapp");
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertEquals("https://example.com/app", other.getDataString());
        // Draining what is left proves the URL was opened once: any other start from this tap
        // carries no data.
        for (Intent next; (next = Shadows.shadowOf(page).getNextStartedActivity()) != null; ) {
            assertNull(next.getData()); // one screen per tap: the URL once
        }
        // Without an app URL, the command falls back to the market URI for the package.
        Intent store = follow(page, "?method=startOtherAppli&PARAM_OTHER_APP_PACKAGE_NAME=jp.example.ferry");
        assertEquals("market://details?id=jp.example.ferry", store.getDataString()); // no URL: the package's store page
        // This tap started nothing beyond the store page.
        assertNull(Shadows.shadowOf(page).getNextStartedActivity());

        follow(page, "?method=brightnessIncrease");
        // brightnessIncrease sets the window to full brightness, 1f, which is compared exactly.
        assertEquals(1f, page.getWindow().getAttributes().screenBrightness, 0f);
    }

    /** ホテル詳細ページの SHARE: そのホテル (名前・住所・電話) の文面を text/plain でシェア先の選択へ */
    @Test
    public void shareOnHotelDetail_offersTheHotelAsText() throws Exception {
        AppTestSupport.startUp();
        Multipurpose2Activity hotels = Robolectric.buildActivity(Multipurpose2Activity.class).setup().get();
        // The hotel list is reached through the page's own link, as a user would reach it.
        AppTestSupport.followLink(hotels, "?method=transShopList");
        ShopListActivity list = AppTestSupport.nextActivity(ShopListActivity.class);
        // The list counts as loaded once its progress layout is gone.
        AppTestSupport.waitUntil(() -> list.findViewById(R.id.progress_layout).getVisibility() == View.GONE);
        View root = list.getWindow().getDecorView();
        // Robolectric does not lay out the window on its own; measuring and laying it out at
        // 1080x1920 makes the RecyclerView create its first row so that row can be clicked.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        ((RecyclerView) list.findViewById(R.id.recycler)).getChildAt(0).performClick();
        ShopDetailHtmlActivity detail = AppTestSupport.nextActivity(ShopDetailHtmlActivity.class);
        // The shop the detail screen describes is the one User holds as selected, and the share
        // text must name it.
        Shop shop = User.getInstance().getSelectedShopEntity(detail);

        Intent chooser = follow(detail, "?method=showShareMenuBySelectedShopData");
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual share Intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        for (String part : new String[]{shop.getCompanyName(), shop.getAddress(), shop.getTel()}) {
            assertTrue(text, text.contains(part));
        }
    }

    /** follows the link and returns the first Activity it started */
    private static Intent follow(Activity page, String href) throws InterruptedException {
        // getNextStartedActivity removes each Intent it returns, so this loop empties the queue of
        // starts left by earlier taps.
        while (Shadows.shadowOf(page).getNextStartedActivity() != null) {
            // earlier starts
        }
        AppTestSupport.followLink(page, href);
        // Only the first start is returned; callers check any further starts themselves.
        return Shadows.shadowOf(page).getNextStartedActivity();
    }
}
