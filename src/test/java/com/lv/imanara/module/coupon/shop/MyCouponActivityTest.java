/*
 * Drives the coupon screens from the INFO settings page through a hotel's detail, the coupon
 * fetch, the my-coupon list and the coupon detail. It checks both the screens and the server-side
 * state read through standInState. The helpers work as a chain. openHotel returns a detail page
 * only once its coupon id is loaded, so a getCoupon link can follow at once, and waitForAlert then
 * checks the result message. One test publishes a changed setting and restores it in finally.
 * Another expects a refused fetch that leaves the downloaded list empty.
 */
package com.lv.imanara.module.coupon.shop;

import static com.lv.imanara.AppTestSupport.followLink;
import static com.lv.imanara.AppTestSupport.nextActivity;
import static com.lv.imanara.AppTestSupport.standInState;
import static com.lv.imanara.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortalor.R;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.lv.imanara.AppTestSupport;
import com.lv.imanara.core.base.logic.CurrentLocationSender;
import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.module.basic.SettingActivity;
import com.lv.imanara.module.coupon.common.CommonCouponActivity;
import com.lv.imanara.module.coupon.common.CommonCouponDetailDialog;
import com.lv.imanara.module.coupon.common.CommonCouponDownloadedListFragment;
import com.lv.imanara.module.coupon.common.CommonCouponUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;


/**
 * マイクーポン: ホテル詳細でクーポンを取得 → INFO の「マイクーポン」→ 取得したクーポン → クーポン詳細（閲覧数・シェア）。
 * 設定により取得済み一般クーポンのページ、上限に達したクーポンの取得失敗
 */
@RunWith(RobolectricTestRunner.class)
public class MyCouponActivityTest {

    /**
     * Hands the support rule the two classes whose statics these tests reach, such as the
     * singleton behind User.getInstance().
     */
    @Rule
    public final TestRule statics = AppTestSupport.keepsStatics(User.class, CurrentLocationSender.class);

    /** the hotel's detail page, opened by a link of the INFO page, once the server's detail (with its coupon) is in */
    private static ShopDetailHtmlActivity openHotel(SettingActivity info, String shopId, String couponId) throws Exception {
        // The shop id goes in as PARAM_KEY_SHOP_ID. Callers must pair it with the coupon id that
        // shop's detail carries.
        followLink(info, "?method=transShopDetail&PARAM_KEY_SHOP_ID=" + shopId);
        ShopDetailHtmlActivity detail = nextActivity(ShopDetailHtmlActivity.class);
        // The condition only holds once User's selected shop entity for this page has the expected
        // coupon id. With a mismatched pair it never holds.
        waitUntil(() -> couponId.equals(User.getInstance().getSelectedShopEntity(detail).getCouponId()));
        return detail;
    }

    private static void waitForAlert(String message) throws InterruptedException {
        // The null check comes first because getLatestAlertDialog is null until an alert shows.
        // String.valueOf turns a null message into "null", which simply fails the match.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }


    /**
     * Absent keys and JSON nulls both give null, so callers can use "SC1".equals(...) without
     * their own null check.
     */
    private static String text(JsonObject state, String key) {
        return state.get(key) == null || state.get(key).isJsonNull() ? null : state.get(key).getAsString();
    }

    /**
     * Reads index 1 of the coupon's pair in coupon_view_dl_counts as its view count. It throws if
     * the coupon id has no entry.
     */
    private static int views(String couponId) {
        return standInState().getAsJsonObject("coupon_view_dl_counts").getAsJsonArray(couponId).get(1).getAsInt();
    }

    @Test
    public void hotelCoupon_keptInMyCoupons_detailCountsTheViewAndShares() throws Exception {
        AppTestSupport.startUp();
        SettingActivity info = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Hotel 1_1003 carries SC1, so the getCoupon link on its detail page should succeed.
        followLink(openHotel(info, "1_1003", "SC1"), "?method=getCoupon");
        waitForAlert("クーポンを取得しました。");

        followLink(info, "?method=transMyCoupon");
        MyCouponActivity myCoupons = nextActivity(MyCouponActivity.class);
        RecyclerView list = myCoupons.findViewById(R.id.recycler);
        // Exactly one row means only the coupon just kept is listed.
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals(View.GONE, myCoupons.findViewById(R.id.tabs).getVisibility()); // 店舗クーポンのみの1ページ
        TextView name = list.getChildAt(0).findViewById(R.id.shop_name);
        assertEquals("相鉄フレッサイン 横浜駅東口", name.getText().toString());

        // The count is read before the click, so the check after it is relative: a baseline of 4
        // must become 5.
        int viewsBefore = views("SC1");
        // The returned Runnable is run again inside the polled condition, so the position is
        // reapplied on every check.
        Runnable here = AppTestSupport.deviceAt(35.4657, 139.6223);
        list.getChildAt(0).performClick();
        ShopCouponHtmlActivity coupon = nextActivity(ShopCouponHtmlActivity.class);
        waitUntil(() -> views("SC1") == viewsBefore + 1);
        waitUntil(() -> { // 現在地をクーポンの閲覧位置として送る
            here.run();
            JsonObject state = standInState();
            // The latitude is compared as text and must match the 35.4657 given to deviceAt.
            return "SC1".equals(text(state, "location_coupon")) && "35.4657".equals(text(state, "lat"));
        });

        shadowOf(coupon).clickMenuItem(R.id.action_share);
        // The share action starts a chooser, and the real share intent is carried inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(coupon).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is also the assertion message, so a failure prints what was actually
        // shared.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).contains("横浜駅東口"));
    }

    /** 運用者が「一般クーポンをクーポン一覧に含めない」設定を配信すると、マイクーポンに取得済み一般クーポンのページが加わる */
    @Test
    public void commonCouponsOutsideTheCouponList_haveTheirOwnPage() throws Exception {
        AppTestSupport.startApp();
        // Swaps true for false in the published settings. The returned value is what finally
        // republishes.
        String replaced = AppTestSupport.publishSettings("\"append_list_download_common_coupon\">true", "\"append_list_download_common_coupon\">false");
        try {
            AppTestSupport.startUp();
            // The app must have read the new setting before the screens below depend on it.
            waitUntil(() -> !CommonCouponUtils.isAppendDownloadList());
            SettingActivity info = Robolectric.buildActivity(SettingActivity.class).setup().get();
            // Sends the common-coupon command for C1 as a push command would, which opens
            // CommonCouponActivity with its detail dialog.
            new Logic(info).gcmCommandTranslate(Logic.COMMAND_COMMON_COUPON + ":C1", false, true);
            nextActivity(CommonCouponActivity.class);
            waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CommonCouponDetailDialog);
            ShadowDialog.getLatestDialog().findViewById(R.id.button_download).performClick();
            waitForAlert("クーポンを取得しました。");

            followLink(info, "?method=transMyCoupon");
            MyCouponActivity myCoupons = nextActivity(MyCouponActivity.class);
            TabLayout tabs = myCoupons.findViewById(R.id.tabs);
            assertEquals(View.VISIBLE, tabs.getVisibility());
            assertEquals(2, tabs.getTabCount()); // 限定クーポン・クーポン
            // Index 1 is the second tab. It is preselected because a downloaded common coupon
            // exists.
            assertEquals(1, tabs.getSelectedTabPosition()); // 取得済みの一般クーポンがあればそのページから
            // Fragments without a view are skipped, so the cast and findViewById only run on a
            // page that has been built.
            waitUntil(() -> myCoupons.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof CommonCouponDownloadedListFragment && f.getView() != null)
                    .anyMatch(f -> ((RecyclerView) f.getView().findViewById(R.id.recycler)).getChildCount() == 1));
        } finally {
            // Runs even when an assertion fails, so later tests see the original settings.
            AppTestSupport.publish(replaced);
        }
    }

    @Test
    public void soldOutHotelCoupon_isRefusedAndNotKept() throws Exception {
        AppTestSupport.startUp();
        SettingActivity info = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Hotel 1_1004 carries SC2, which the server refuses.
        followLink(openHotel(info, "1_1004", "SC2"), "?method=getCoupon");
        waitForAlert("クーポンの取得に失敗しました。");
        // After the refusal, no shop coupon may be stored for the user.
        assertEquals(0, User.getInstance().getDlShopList(info).size());
    }
}
