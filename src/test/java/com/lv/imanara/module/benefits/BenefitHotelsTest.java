/*
 * Drives one flow from start to end. Two shops are made favourites through Logic.addFavorite, and
 * each confirmation is accepted. A benefit_store push command for B2 then opens the pick-up list,
 * and its single row opens the benefit detail. The detail page's HOTELS link opens the shop list.
 * That list must hold exactly one shop, 銀座七丁目, so the link narrows the shops to those with the
 * selected benefit instead of listing every favourite.
 */
package com.lv.imanara.module.benefits;

import static com.lv.imanara.AppTestSupport.nextActivity;
import static com.lv.imanara.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortalor.R;
import com.lv.imanara.AppTestSupport;
import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.module.coupon.shop.ShopListActivity;
import com.lv.imanara.module.news.NewsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;

/**
 * 特典詳細の「ホテル」リンク: 選択中の特典がある店舗だけの一覧
 */
@RunWith(RobolectricTestRunner.class)
public class BenefitHotelsTest {

    /** the benefits and favourite hotels fetched for this test's favourites */
    @Rule
    public final TestRule statics = AppTestSupport.keepsStatics(BenefitRepositoryImpl.class, User.class);

    @Test
    public void hotelsLinkOfAShopBenefit_listsOnlyItsHotels() throws Exception {
        AppTestSupport.startUp();
        NewsActivity from = Robolectric.buildActivity(NewsActivity.class).setup().get();
        Logic logic = new Logic(from);
        // 店舗特典はお気に入りホテルのもの: 銀座七丁目(1001)と横浜駅東口(1003)をお気に入りに
        for (String shopId : new String[]{"1_1001", "1_1003"}) {
            HashMap<String, String> fav = new HashMap<>();
            fav.put("PARAM_KEY_SHOP_ID", shopId);
            logic.addFavorite(fav);
            // Each addFavorite shows a confirmation dialog, and tapping its positive button is
            // what records the favourite. Without the tap the count stays below two and the wait
            // below never ends.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // The favourites are read back as favorite_shop_ids from the test support's shared state.
        // The push is sent only once both are recorded.
        waitUntil(() -> AppTestSupport.standInState().getAsJsonArray("favorite_shop_ids").size() == 2);

        // ホテル特典のプッシュ「benefit_store:B2」
        logic.gcmCommandTranslate(Logic.COMMAND_TRANS_BENEFIT_STORE + ":B2", false, false);
        PickUpBenefitsListActivity pickUp = nextActivity(PickUpBenefitsListActivity.class);
        RecyclerView benefits = pickUp.findViewById(R.id.recycler);
        // A row count of one is not enough on its own. The title view must also be shown, so the
        // assertion reads text from a row that is laid out and visible.
        waitUntil(() -> benefits.getChildCount() == 1 && benefits.getChildAt(0).findViewById(R.id.benefit_title).isShown());
        assertEquals("銀座七丁目 朝食割引", ((TextView) benefits.getChildAt(0).findViewById(R.id.benefit_title)).getText().toString());
        benefits.getChildAt(0).performClick();
        BenefitsDetailActivity detail = nextActivity(BenefitsDetailActivity.class);

        // 詳細ページの HOTELS リンクをタップ
        WebView page = detail.findViewById(R.id.topWebView);
        // The detail page is loaded as HTML through loadDataWithBaseURL. Robolectric's WebView
        // shadow records the last such call, and it stays null until the page has loaded.
        waitUntil(() -> Shadows.shadowOf(page).getLastLoadDataWithBaseURL() != null);
        String html = Shadows.shadowOf(page).getLastLoadDataWithBaseURL().data;
        // Passing html as the assertion message prints the whole page when the HOTELS anchor is
        // missing.
        assertTrue(html, html.contains("<a href=\"?method=transShopListWithSelectedBenefit\">HOTELS</a>"));
        // The test follows the same query string that the anchor carries, so the shop list is
        // opened through the link's method parameter.
        AppTestSupport.followLink(detail, "?method=transShopListWithSelectedBenefit");
        ShopListActivity list = nextActivity(ShopListActivity.class);
        waitUntil(() -> list.findViewById(R.id.progress_layout).getVisibility() == View.GONE);
        RecyclerView shops = list.findViewById(R.id.recycler);
        waitUntil(() -> shops.getChildCount() > 0);
        // The adapter's item count is asserted rather than the child count, because a RecyclerView
        // holds children only for rows it has laid out.
        assertEquals(1, shops.getAdapter().getItemCount());
        assertTrue(text(shops.getChildAt(0)), text(shops.getChildAt(0)).contains("銀座七丁目"));
    }

    /**
     * Flattens a view tree into text for assertion messages. A TextView gives its text, a
     * ViewGroup joins its children's texts with each followed by '|', and any other view gives an
     * empty string. For example, a row with a title and one other TextView gives "title|other|".
     * Visibility is not checked.
     */
    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                out.append(text(((android.view.ViewGroup) view).getChildAt(i))).append('|');
            }
        }
        return out.toString();
    }
}
