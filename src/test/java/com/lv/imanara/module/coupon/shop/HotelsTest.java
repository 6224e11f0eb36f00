/*
 * Drives the hotel search screens end to end under Robolectric. Each test starts from the
 * multipurpose tab built in setup and follows an in-page link into the search screen, the shop
 * list or favourites. It fills the input screens and hands their results back by hand, then
 * asserts on the visible text of a laid-out view tree. The helpers chain: search waits for the
 * list fetch to finish, and shown lays a screen out and flattens it to text. Tests that depend on
 * position set the device location with AppTestSupport.deviceAt and poll until the app has taken
 * it up.
 */
package com.lv.imanara.module.coupon.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dortalor.R;
import com.lv.imanara.AppTestSupport;
import com.lv.imanara.core.base.logic.CurrentLocationSender;
import com.lv.imanara.core.base.logic.ShopSearchExecutor;
import com.lv.imanara.core.base.util.MapUtil;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.module.benefits.BenefitRepositoryImpl;
import com.lv.imanara.module.basic.Multipurpose2Activity;
import com.lv.imanara.module.basic.OpeningActivity;
import com.lv.imanara.module.basic.TopActivity;
import com.talromex.shop.manager.ShopSearchTagListManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.lv.imanara.core.maapi.result.entity.Shop;

import java.util.ArrayList;
import java.util.List;

/**
 * ホテル検索: ホテルタブ → 地図・検索条件（キーワード・エリア・業態・ブランド）→ 一覧 → 詳細 → お気に入り・地図
 */
@RunWith(RobolectricTestRunner.class)
public class HotelsTest {

    /** the top screen's location (last sent, user's position) and the benefits fetched after a favourite is added */
    @Rule
    public final TestRule statics = AppTestSupport.keepsStatics(CurrentLocationSender.class, User.class, BenefitRepositoryImpl.class);

    /**
     * The tab built in setup; the links followed on it open the search screen, the shop list and
     * the favourites list.
     */
    private Multipurpose2Activity tab;

    @Before
    public void openHotelTab() throws Exception {
        // The order matters: the tab is built only after the opening screen's fetch has left a
        // non-null shop search tag list, so every test starts with that list loaded.
        AppTestSupport.startApp();
        // 起動画面: 店舗検索タグなどの取得
        Robolectric.buildActivity(OpeningActivity.class).setup();
        AppTestSupport.waitUntil(() -> ShopSearchTagListManager.getInstance().getSearchShopTagList() != null);
        tab = Robolectric.buildActivity(Multipurpose2Activity.class).setup().get();
    }

    /**
     * Depth-first walk that collects the text of each visible TextView, including subclasses such
     * as buttons and edit fields. It stops at a view that is not VISIBLE, so a hidden ViewGroup
     * hides all its descendants. For example, a visible layout holding a visible "A" and a GONE
     * "B" yields ["A"].
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** what the screen shows, laid out as on a phone */
    private static String shown(Activity activity) {
        // The decor view is used so that every view in the window is included, not just the
        // content view.
        return shown(activity.getWindow().getDecorView());
    }

    /**
     * Measures and lays the tree out at exactly 1080 by 1920 pixels, so that RecyclerView and
     * ListView create their rows. Rows that do not fit in that height are not created and so never
     * appear in the text.
     */
    private static String shown(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // Rows "A" and "B" give "A|B"; the exact-match assertion on the category list depends on
        // this separator and order.
        return String.join("|", texts(root));
    }

    /** hands the finished input screen's result back to the screen that started it */
    private static void returnResult(Activity from, Activity to) {
        // The finished screen's own intent identifies the request that `to` started for result, so
        // `to` receives it with the matching request code. `from` must have been started for
        // result by `to`, and its result code and intent must already be set.
        Shadows.shadowOf(to).receiveResult(from.getIntent(), Shadows.shadowOf(from).getResultCode(),
                Shadows.shadowOf(from).getResultIntent());
    }

    private CouponMainActivity openSearch() throws Exception {
        AppTestSupport.followLink(tab, "?method=transMap");
        // The transMap link starts the search screen; nextActivity picks it up from the tab.
        return AppTestSupport.nextActivity(CouponMainActivity.class);
    }

    private ShopListActivity search(CouponMainActivity main) throws Exception {
        main.findViewById(R.id.search_button).performClick();
        ShopListActivity list = AppTestSupport.nextActivity(ShopListActivity.class);
        // The progress layout going GONE marks the end of the list fetch; checking rows before
        // that would see an empty list.
        AppTestSupport.waitUntil(() -> list.findViewById(R.id.progress_layout).getVisibility() == View.GONE);
        return list;
    }

    @Test
    public void map_showsTheHotelsWithinItsViewAroundTheUser() throws Exception {
        // The returned runnable is re-run inside the poll below, so the app keeps receiving this
        // position until it takes it up.
        Runnable here = AppTestSupport.deviceAt(34.6663, 135.5003); // なんば駅
        Robolectric.buildActivity(TopActivity.class).setup();
        // Polls until the user's current latitude string begins with "34.6663", so the search
        // screen opens with this position in place.
        AppTestSupport.waitUntil(() -> {
            here.run();
            return User.getInstance().getCurrentLocation().getLat().startsWith("34.6663");
        });
        CouponMainActivity main = openSearch();
        // Waits for the nearby hotel to appear on the map screen before taking a snapshot for the
        // negative check.
        AppTestSupport.waitUntil(() -> shown(main).contains("大阪なんば"));
        String s = shown(main);
        // The two hotels in other cities lie outside the map's view around the position and must
        // not be shown.
        assertFalse(s, s.contains("横浜駅東口") || s.contains("銀座七丁目"));
    }

    @Test
    public void keyword_narrowsTheListAndIsKeptInHistory() throws Exception {
        CouponMainActivity main = openSearch();
        main.findViewById(R.id.search_keyword).performClick();
        ShopSearchKeywordInputActivity input = AppTestSupport.nextActivity(ShopSearchKeywordInputActivity.class);
        EditText edit = input.findViewById(R.id.keyword_edittext);
        edit.setText("六本木");
        // Only an Enter key-up is dispatched, and it alone submits the keyword and finishes the
        // input screen, as the next assertion checks.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertTrue(input.isFinishing());
        returnResult(input, main);
        // Once the result is handed back, the search screen shows the entered keyword as its
        // condition.
        assertTrue(shown(main), shown(main).contains("六本木"));

        ShopListActivity list = search(main);
        assertTrue(shown(list), shown(list).contains("東京六本木"));
        assertFalse(shown(list), shown(list).contains("銀座七丁目"));

        main.findViewById(R.id.search_keyword).performClick();
        ShopSearchKeywordInputActivity again = AppTestSupport.nextActivity(ShopSearchKeywordInputActivity.class);
        ListView history = again.findViewById(R.id.search_result_list);
        // After one search, the submitted keyword is the first history row shown when the input
        // screen is reopened.
        assertEquals("六本木", history.getItemAtPosition(0));
    }

    @Test
    public void area_prefectureThenMunicipality() throws Exception {
        CouponMainActivity main = openSearch();
        main.findViewById(R.id.search_area).performClick();
        ShopSearchPrefectureInputActivity pref = AppTestSupport.nextActivity(ShopSearchPrefectureInputActivity.class);
        ListView prefs = pref.findViewById(R.id.category_list);
        // Position and id 0 pick the first prefecture row.
        prefs.performItemClick(null, 0, 0); // 東京都
        ShopSearchMunicipalityInputActivity muni = AppTestSupport.nextActivity(ShopSearchMunicipalityInputActivity.class);
        ListView munis = muni.findViewById(R.id.category_list);
        // The municipalities load after the screen opens, so the test waits until the adapter
        // holds exactly the three entries of the chosen prefecture.
        AppTestSupport.waitUntil(() -> munis.getAdapter() != null && munis.getAdapter().getCount() == 3);
        munis.performItemClick(null, 1, 1); // 中央区
        // Results are handed back innermost first: the prefecture screen receives the municipality
        // before it passes its own result on to the search screen.
        returnResult(muni, pref);
        returnResult(pref, main);
        assertTrue(shown(main), shown(main).contains("中央区"));

        ShopListActivity list = search(main);
        assertTrue(shown(list), shown(list).contains("銀座七丁目"));
        assertFalse(shown(list), shown(list).contains("東京六本木"));
    }

    @Test
    public void categoryAndBrand_narrowTheList() throws Exception {
        CouponMainActivity main = openSearch();
        main.findViewById(R.id.search_category).performClick();
        ShopSearchBusinessCategoryInputActivity category = AppTestSupport.nextActivity(ShopSearchBusinessCategoryInputActivity.class);
        // The category list shows exactly these two rows in this order, so index 1 below is the
        // second one.
        assertEquals("相鉄フレッサイン|相鉄グランドフレッサ", shown(category.findViewById(R.id.category_list)));
        ((ListView) category.findViewById(R.id.category_list)).performItemClick(null, 1, 1); // 相鉄グランドフレッサ
        returnResult(category, main);
        assertEquals("相鉄グランドフレッサ", ((TextView) main.findViewById(R.id.search_category_value)).getText().toString());
        ShopListActivity list = search(main);
        assertTrue(shown(list), shown(list).contains("大阪なんば"));
        assertFalse(shown(list), shown(list).contains("横浜駅東口"));

        // A fresh search screen is opened for the brand condition.
        CouponMainActivity main2 = openSearch();
        main2.findViewById(R.id.search_brand).performClick();
        com.talromex.ShopSearchBrandInputActivity brand = AppTestSupport.nextActivity(com.talromex.ShopSearchBrandInputActivity.class);
        brand.findViewById(R.id.btn_fresain).performClick();
        // The brand button starts a new search screen instead of returning a result, so the test
        // takes that activity rather than calling returnResult.
        CouponMainActivity back = AppTestSupport.nextActivity(CouponMainActivity.class);
        assertTrue(shown(back), shown(back).contains("相鉄フレッサイン"));
        ShopListActivity list2 = search(back);
        assertTrue(shown(list2), shown(list2).contains("横浜駅東口"));
        assertFalse(shown(list2), shown(list2).contains("大阪なんば"));
    }

    @Test
    public void noMatch_showsTheEmptyListMessage() throws Exception {
        CouponMainActivity main = openSearch();
        main.findViewById(R.id.search_keyword).performClick();
        ShopSearchKeywordInputActivity input = AppTestSupport.nextActivity(ShopSearchKeywordInputActivity.class);
        EditText edit = input.findViewById(R.id.keyword_edittext);
        // No hotel matches this keyword, so the list shows its empty layout instead of rows.
        edit.setText("札幌");
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        returnResult(input, main);
        ShopListActivity list = search(main);
        assertEquals(View.VISIBLE, list.findViewById(R.id.no_shop_layout).getVisibility());
    }

    @Test
    public void detail_callFavouriteAndMap() throws Exception {
        AppTestSupport.followLink(tab, "?method=transShopList");
        ShopListActivity list = AppTestSupport.nextActivity(ShopListActivity.class);
        AppTestSupport.waitUntil(() -> list.findViewById(R.id.progress_layout).getVisibility() == View.GONE);
        // Called only to lay the list out; without it the RecyclerView has no children and
        // getChildAt(0) returns null.
        shown(list);
        ((RecyclerView) list.findViewById(R.id.recycler)).getChildAt(0).performClick();
        ShopDetailHtmlActivity detail = AppTestSupport.nextActivity(ShopDetailHtmlActivity.class);
        // The detail screen reads the tapped shop from the user's selected shop entity.
        Shop shop = User.getInstance().getSelectedShopEntity(detail);
        assertEquals("1_1004", shop.getShopId()); // the first of the list: the nearest to the unknown position (0, 0)

        AppTestSupport.followLink(detail, "?method=callTelephonetoSelectedShop");
        // The phone link starts an activity whose data is a tel: URI built from the shop's number.
        assertEquals("tel:06-0000-0004", Shadows.shadowOf(detail).getNextStartedActivity().getDataString());

        AppTestSupport.followLink(detail, "?method=addFavorite&PARAM_KEY_SHOP_ID=1_1004");
        // Adding a favourite asks for confirmation first; the favourite is stored only after the
        // positive button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.followLink(tab, "?method=transFavorite");
        FavoriteShopListActivity favorites = AppTestSupport.nextActivity(FavoriteShopListActivity.class);
        ListView favoriteList = favorites.findViewById(R.id.favorite_list);
        // The favourites list loads after the screen opens, so the test waits for its single row.
        AppTestSupport.waitUntil(() -> favoriteList.getCount() == 1);
        assertTrue(shown(favorites), shown(favorites).contains("大阪なんば"));

        // The detail screen is still usable, so removing the favourite goes through the same link
        // mechanism with the same shop id.
        AppTestSupport.followLink(detail, "?method=delFavorite&PARAM_KEY_SHOP_ID=1_1004");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.followLink(tab, "?method=transFavorite");
        FavoriteShopListActivity none = AppTestSupport.nextActivity(FavoriteShopListActivity.class);
        assertTrue(shown(none), shown(none).contains("お気に入りホテルはありません。"));

        AppTestSupport.followLink(detail, "?method=transShopMap");
        ShopMapActivity map = AppTestSupport.nextActivity(ShopMapActivity.class);
        // A one-element array carries the camera target out of the callback. getMapAsync delivers
        // the map later, so the test polls until the target is set.
        LatLng[] centre = new LatLng[1];
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.org_shop_map))
                .getMapAsync(m -> centre[0] = m.getCameraPosition().target);
        AppTestSupport.waitUntil(() -> centre[0] != null);
        // The map is centred on the shop's latitude, to within 0.0001 degrees.
        assertEquals(34.6660, centre[0].latitude, 1e-4);
        map.findViewById(R.id.route).performClick();
        Intent route = Shadows.shadowOf(map).getNextStartedActivity();
        // The route button starts an activity whose data string carries the shop's latitude.
        assertTrue(route.getDataString(), route.getDataString().contains("34.666"));
    }

    @Test
    public void paging_pagesFollowTheDistanceOrder() throws Exception {
        CouponMainActivity main = openSearch();
        ShopSearchExecutor executor = new ShopSearchExecutor(main);
        List<String> pages = new ArrayList<>();
        for (int page = 0; page < 3; page++) {
            List<String> ids = new ArrayList<>();
            boolean[] done = new boolean[1];
            // The arguments are the same on each round except the page index, which is passed in
            // two places. Each fetch must complete before the next starts, so the collected pages
            // do not interleave.
            executor.fetch(MapUtil.getDefaultLocation(), 0, null, 2, page, null, null, page, (shops, id) -> {
                // A null result is recorded as an empty page, so the last entry is "" whether the
                // executor returns null or an empty list.
                if (shops != null) {
                    shops.forEach(shop -> ids.add(shop.getShopId()));
                }
                done[0] = true;
            });
            AppTestSupport.waitUntil(() -> done[0]);
            pages.add(String.join(",", ids));
        }
        // From the default location, pages 0 and 1 each hold two ids in order of distance, and
        // page 2 is empty: four hotels in all.
        assertEquals(List.of("1_1003,1_1002", "1_1001,1_1004", ""), pages);
    }

    @Test
    public void top_nearestHotelAndFavouriteInduction() throws Exception {
        Runnable here = AppTestSupport.deviceAt(35.4657, 139.6223); // 横浜駅

        TopActivity top = Robolectric.buildActivity(TopActivity.class).setup().get();
        // Two conditions are polled together because the dialog and the nearest hotel are fetched
        // separately; the position is pushed again on every pass.
        AppTestSupport.waitUntil(() -> {
            here.run();
            // the induction dialog is an AppCompat AlertDialog, which ShadowAlertDialog does not track; the nearest hotel is
            // fetched apart from it
            return ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                    && User.getInstance().getNearestShopEntity(top) != null;
        });
        // From this position, the nearest hotel is the one with id 1_1003.
        assertEquals("1_1003", User.getInstance().getNearestShopEntity(top).getShopId());

        android.app.Dialog induction = ShadowDialog.getLatestDialog();
        String listed = shown(induction.getWindow().getDecorView());
        // The dialog lists hotels nearest first: the hotel near this position must appear, and it
        // must come before the one in another city.
        assertTrue(listed, listed.indexOf("横浜駅東口") >= 0 && listed.indexOf("横浜駅東口") < listed.indexOf("銀座七丁目"));
        RecyclerView shops = induction.findViewById(R.id.induction_add_favorite_recycler);
        // The first row is the nearest hotel; tapping its layout adds it to favourites, which the
        // next poll waits for.
        shops.getChildAt(0).findViewById(R.id.nearest_shop_layout).performClick();
        AppTestSupport.waitUntil(() -> User.getInstance().isFavoriteIn(top, "1_1003"));
    }
}
