/*
 * Starts the app until it has its install id, opens the top screen, and waits for the coupon badge
 * count it stores in the preferences.
 */
package com.lv.imanara.core.base.logic;

import static org.junit.Assert.assertEquals;

import com.lv.imanara.AppTestSupport;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.module.basic.TopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * クーポンバッジ: トップ画面を開くと coupon_count の件数をバッジ数として保持する
 */
@RunWith(RobolectricTestRunner.class)
public class CouponBadgeTest {

    @Test
    public void topScreen_keepsTheCountOfCouponsStillToBeHad() throws Exception {
        AppTestSupport.startUp();
        Robolectric.buildActivity(TopActivity.class).setup();
        // Waiting for any count above zero, rather than for four, lets a wrong count fail the
        // assertion below instead of timing out.
        AppTestSupport.waitUntil(() -> PreferencesManager.getLastPosBadgeNum() > 0);
        assertEquals(4, PreferencesManager.getLastPosBadgeNum()); // C1-C4 open and none downloaded yet (C9 closed)
    }
}
