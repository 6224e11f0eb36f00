/*
 * Drives the stamp rally screen under Robolectric. It starts the app, has a news screen ask Logic
 * to open the rally and waits for the rally content. It then checks the remaining count, the
 * check-point and prize views, and that tapping a check point starts the shop map.
 */
package com.lv.imanara.module.stamp;

import static com.lv.imanara.AppTestSupport.nextActivity;
import static com.lv.imanara.AppTestSupport.startApp;
import static com.lv.imanara.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortalor.R;
import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.module.news.NewsActivity;
import com.lv.imanara.module.coupon.shop.ShopMapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/**
 * スタンプラリー: チェックポイントの画像と景品、チェックポイントの地図
 */
@RunWith(RobolectricTestRunner.class)
public class StampRallyActivityTest {

    @Test
    public void stampRally_showsCheckPointsAndPrizes_andACheckPointsMap() throws Exception {
        startApp();
        NewsActivity from = Robolectric.buildActivity(NewsActivity.class).setup().get();
        // Opens the rally through the same Logic call a screen would use, with an empty parameter
        // map.
        new Logic(from).transStampRally(new HashMap<>());
        StampRallyActivity rally = nextActivity(StampRallyActivity.class);
        // The assertions below need the loaded rally, which shows as this layout becoming visible.
        waitUntil(() -> rally.findViewById(R.id.stamp_rally_exists_layout).getVisibility() == View.VISIBLE);

        // 3 か所のチェックポイント（未チェックイン）と 1 つの景品
        assertEquals("あと3か所", ((TextView) rally.findViewById(R.id.stamp_rally_remain_checkpoints)).getText().toString());
        ViewGroup checkPoints = rally.findViewById(R.id.stamp_images_table_layout);
        // One child per check point, the same three that the remaining-count label reports.
        assertEquals(3, checkPoints.getChildCount());
        ViewGroup prizes = rally.findViewById(R.id.prizes_base_layout);
        assertEquals(1, prizes.getChildCount());
        assertEquals("ラリー達成特典", ((TextView) prizes.getChildAt(0).findViewById(R.id.prize_title)).getText().toString());

        // チェックポイントを押すとその場所の地図
        checkPoints.getChildAt(1).performClick();
        // The click only starts an intent, which Robolectric records on the application instead of
        // launching; this takes the latest one.
        Intent map = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShopMapActivity.class.getName(), map.getComponent().getClassName());
    }
}
