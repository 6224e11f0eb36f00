/*
 * Takes a first start of the app from its launcher, through the introduction, to the top screen.
 * It then reads the tab bar's badges until the counts from the server are shown.
 */
package com.lv.imanara.core.base.logic;

import static com.lv.imanara.AppTestSupport.followLink;
import static com.lv.imanara.AppTestSupport.nextActivity;
import static com.lv.imanara.AppTestSupport.startApp;
import static com.lv.imanara.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortalor.R;
import com.lv.imanara.module.basic.IntroductionActivity;
import com.lv.imanara.module.basic.OpeningActivity;
import com.lv.imanara.module.basic.TopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * バッジ: トップ画面でサーバーから未確認の件数を取得し、タブバーに表示する
 */
@RunWith(RobolectricTestRunner.class)
public class BadgeUpdaterTest {

    @Test
    public void topScreen_showsBadgesOnTheTabBar() throws Exception {
        Application app = startApp();
        // The launcher intent is passed so OpeningActivity starts as it does from the home screen,
        // and it goes on to open the introduction.
        Activity opening = Robolectric.buildActivity(OpeningActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        IntroductionActivity intro = nextActivity(IntroductionActivity.class);
        followLink(intro, "?method=didFinishIntroductionView");
        // The result of the introduction is handed back to OpeningActivity, which only then starts
        // the top screen that is awaited next.
        shadowOf(opening).receiveResult(intro.getIntent(), Activity.RESULT_OK, null);
        TopActivity top = nextActivity(TopActivity.class);

        ViewGroup tabs = top.findViewById(R.id.ah_bottom_navigation);
        // 特典（新しい特典）と INFO（新しいプッシュ履歴）に「新着」、お気に入りのない「ホテル」には出ない
        waitUntil(() -> "新着".equals(badge(tabs, 3)) && "新着".equals(badge(tabs, 4)));
        // Tab 1 is checked only after the other two badges show, by which time the counts have
        // already come in.
        assertEquals(null, badge(tabs, 1));
    }

    /** the badge shown on a tab, or null */
    private static String badge(ViewGroup tabs, int index) {
        // Each tab is a ViewGroup whose second child is the badge TextView; a badge that is not
        // visible counts as none.
        TextView badge = (TextView) ((ViewGroup) tabs.getChildAt(index)).getChildAt(1);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : null;
    }
}
