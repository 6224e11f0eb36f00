/*
 * Checks two rules of CommonCoupon on plain field values, with no network or screens: when a
 * coupon counts as expired and when it counts as sold out. The coupon helper builds each expiry
 * case from the close date, the use limit and the status.
 */
package com.lv.imanara.core.maapi.result.entity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonCouponTest {

    private static CommonCoupon coupon(String closeDate, String expireLimit, int status) {
        CommonCoupon c = new CommonCoupon();
        c.closeDate = closeDate;
        c.expireLimit = expireLimit;
        c.status = status;
        return c;
    }

    @Test
    public void expiry_byCloseDateUntilDownloaded_thenByTheUseLimit_noCloseDateNeverExpires() {
        // Before download (STATUS_NONE) the close date decides: a far-future close date keeps the
        // coupon live and a past one expires it.
        assertFalse(coupon("20991231235959", null, CommonCoupon.STATUS_NONE).isExpired());
        assertTrue(coupon("20201231235959", null, CommonCoupon.STATUS_NONE).isExpired());
        // Once downloaded, the use limit decides instead, so a past limit expires the coupon even
        // with a far-future close date.
        assertTrue(coupon("20991231235959", "20201231235959", CommonCoupon.STATUS_DOWNLOADED).isExpired());
        // For an exchanged coupon a future limit keeps it live although its close date has passed.
        assertFalse(coupon("20201231235959", "20991231235959", CommonCoupon.STATUS_EXCHANGED).isExpired());
        // With neither a close date nor a limit the coupon never expires.
        assertFalse(coupon(null, null, CommonCoupon.STATUS_DOWNLOADED).isExpired());
    }

    @Test
    public void useCount_soldOutAtMaxSheet_noMaxSheetNeverSoldOut() {
        CommonCoupon c = new CommonCoupon();
        // It is sold out once downloadCount reaches maxSheet: 1 of 2 is not, 2 of 2 is. A maxSheet
        // of 0 means there is no cap.
        c.maxSheet = 2;
        c.downloadCount = 1;
        assertFalse(c.isSold());
        c.downloadCount = 2;
        assertTrue(c.isSold());
        c.maxSheet = 0;
        assertFalse(c.isSold());
    }
}
