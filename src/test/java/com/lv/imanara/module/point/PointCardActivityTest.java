/*
 * Tests the point card screen against the member's starting balance of 100 points. openPointCard
 * runs before each test and returns only after the balance and the one-row history are bound, so
 * every test starts from the same screen state. The helpers find prizes by scanning views for
 * exact text, which locates rows by what they show rather than by their position.
 */
package com.lv.imanara.module.point;

import static com.lv.imanara.AppTestSupport.couponOpens;
import static com.lv.imanara.AppTestSupport.nextActivity;
import static com.lv.imanara.AppTestSupport.startApp;
import static com.lv.imanara.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dortalor.R;
import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.module.news.NewsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

/**
 * ポイントカード: 残高と履歴、ポイント景品の交換とそのクーポン（ポイント不足）
 */
@RunWith(RobolectricTestRunner.class)
public class PointCardActivityTest {

    private PointCardActivity card;

    @Before
    public void openPointCard() throws Exception {
        startApp();
        // A news activity is built only to give Logic a context to start the point card from.
        NewsActivity from = Robolectric.buildActivity(NewsActivity.class).setup().get();
        new Logic(from).transPointCard(new HashMap<>());
        card = nextActivity(PointCardActivity.class);
        // 入会ポイント 100pt
        waitUntil(() -> "100pt".equals(((TextView) card.findViewById(R.id.point_balance)).getText().toString()));
        // There is one history row because the joining bonus is the only movement so far.
        waitUntil(() -> ((ViewGroup) card.findViewById(R.id.point_history_layout)).getChildCount() == 1);
    }

    @Test
    public void pointCard_showsBalanceAndHistory() throws Exception {
        View row = ((ViewGroup) card.findViewById(R.id.point_history_layout)).getChildAt(0);
        assertEquals("入会ポイント", ((TextView) row.findViewById(R.id.point_history_title)).getText().toString());
        assertEquals("+100pt", ((TextView) row.findViewById(R.id.point_history_point)).getText().toString());
        assertEquals("ポイントカード", ((Toolbar) card.findViewById(com.appcapsule.sotetsufresainn.R.id.tool_bar)).getTitle().toString());
        // Only the ending is checked; whatever comes before the amount is not asserted.
        assertTrue(((TextView) card.findViewById(R.id.point_expiration)).getText().toString().endsWith(" 失効予定：100pt"));
        // 景品の交換で得るクーポンの有効期限
        waitUntil(() -> shown(prizes(), "有効期限： 2099/12/31"));
    }

    @Test
    public void prizeExchange_lowersTheBalance_andItsCouponOpens() throws Exception {
        exchange("朝食10%割引");
        // Exchanging this prize costs 50 points: the balance is 100 before and 50 after.
        waitUntil(() -> "50pt".equals(((TextView) card.findViewById(R.id.point_balance)).getText().toString()));
        // 使ったポイント数を示し、交換した景品のクーポンへ進めるダイアログ
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shown(done.getWindow().getDecorView(), "交換が完了しました。 50ポイント交換が完了しました。"));
        // The positive button leads to the prize's coupon, which couponOpens then waits for.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        couponOpens("朝食10%割引");
    }

    @Test
    public void prizeExchange_withoutEnoughPoints_isRefused() throws Exception {
        exchange("レイトチェックアウト");
        waitUntil(() -> shown(card.getWindow().getDecorView(), "ポイントが足りないか、交換回数の上限です。"));
        // The refused exchange leaves the balance at the 100 points it started with.
        assertEquals("100pt", ((TextView) card.findViewById(R.id.point_balance)).getText().toString());
    }

    /** 景品の行の交換ボタンを押す */
    private void exchange(String title) throws Exception {
        // Waiting first gives the prize rows time to be bound before the loop scans them.
        waitUntil(() -> shown(prizes(), title));
        for (int i = 0; i < prizes().getChildCount(); i++) {
            View row = prizes().getChildAt(i);
            if (shown(row, title)) {
                row.findViewById(R.id.prize_exchange_button).performClick();
                // Only the first matching row is clicked; if no row shows the title, the method
                // returns without clicking anything.
                return;
            }
        }
    }

    private RecyclerView prizes() {
        return card.findViewById(R.id.recycler);
    }

    /**
     * Searches the view tree depth-first for a TextView whose whole text equals the given string;
     * partial matches do not count.
     */
    private static boolean shown(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shown(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
