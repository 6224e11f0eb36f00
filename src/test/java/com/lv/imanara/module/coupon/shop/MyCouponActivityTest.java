package com.lv.imanara.module.coupon.shop;

import static com.lv.imanara.AppTestSupport.nextActivity;
import static com.lv.imanara.AppTestSupport.startApp;
import static com.lv.imanara.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortalor.R;
import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.module.coupon.common.CommonCouponActivity;
import com.lv.imanara.module.coupon.common.CommonCouponDetailDialog;
import com.lv.imanara.module.news.NewsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class MyCouponActivityTest {

    @Test
    public void myCoupons_listTheDownloadedCommonCoupon() throws Exception {
        startApp();
        NewsActivity from = Robolectric.buildActivity(NewsActivity.class).setup().get();
        HashMap<String, String> param = new HashMap<>();
        param.put(CommonCouponActivity.KEY_NAME_COMMON_COUPON_ID, "C1");
        param.put(CommonCouponActivity.KEY_NAME_COMMON_COUPON_TYPE, "1");
        new Logic(from).transCommonCouponList(param);
        CommonCouponActivity coupons = nextActivity(CommonCouponActivity.class);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CommonCouponDetailDialog);
        Dialog detail = ShadowDialog.getLatestDialog();
        detail.findViewById(R.id.button_download).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "クーポンを取得しました。".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !detail.isShowing());

        new Logic(coupons).transMyCoupon(new HashMap<>());
        MyCouponActivity mine = nextActivity(MyCouponActivity.class);
        RecyclerView[] list = new RecyclerView[1];
        waitUntil(() -> (list[0] = mine.findViewById(R.id.recycler)) != null && list[0].getChildCount() == 1);
        assertEquals("レイトチェックアウト",
                ((TextView) list[0].getChildAt(0).findViewById(R.id.common_coupon_title)).getText().toString());
    }
}
