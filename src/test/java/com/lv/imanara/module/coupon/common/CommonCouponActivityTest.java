/*
 * Tests the common coupon list. It is reached either from a tab through
 * Logic.transCommonCouponList, or by a push command built from COMMAND_COMMON_COUPON and a coupon
 * id, which also brings up that coupon's detail dialog. The helpers wait on dialogs through
 * Robolectric's ShadowDialog and ShadowAlertDialog, and fill and confirm the exchange dialog's
 * code field. The tests check the tab titles. They check that a download is refused and not stored
 * when points or remaining sheets have run out. They also check that a downloaded coupon can be
 * used only with its code and only once, even when a second dialog for the same coupon acts first.
 */
package com.lv.imanara.module.coupon.common;

import static com.lv.imanara.AppTestSupport.nextActivity;
import static com.lv.imanara.AppTestSupport.startApp;
import static com.lv.imanara.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortalor.R;
import com.google.android.material.tabs.TabLayout;
import com.lv.imanara.core.base.device.db.dao.CommonCouponDao;
import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.module.news.NewsActivity;
import com.lv.imanara.module.point.PointCardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class CommonCouponActivityTest {

    /** opens the coupon list from a tab, or as a push's command "common_coupon:<id>" does */
    private static CommonCouponActivity open(String couponId) throws Exception {
        startApp();
        NewsActivity from = Robolectric.buildActivity(NewsActivity.class).setup().get();
        // A null id opens the plain list. Otherwise the command is the constant, a colon and the
        // id, so C4 gives the constant followed by ":C4".
        if (couponId == null) {
            new Logic(from).transCommonCouponList(new HashMap<>());
        } else {
            new Logic(from).gcmCommandTranslate(Logic.COMMAND_COMMON_COUPON + ":" + couponId, false, true);
        }
        return nextActivity(CommonCouponActivity.class);
    }

    /** a push for the coupon while the app shows `from`: the coupon list it opens shows the coupon's dialog */
    private static Dialog pushed(MAActivity from, String couponId) throws Exception {
        // The dialog showing before the push is kept, so the wait accepts only a newly shown
        // CommonCouponDetailDialog. A dialog left open by an earlier push of the same coupon does
        // not count.
        Dialog before = ShadowDialog.getLatestDialog();
        new Logic(from).gcmCommandTranslate(Logic.COMMAND_COMMON_COUPON + ":" + couponId, false, true);
        nextActivity(CommonCouponActivity.class);
        waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof CommonCouponDetailDialog);
        return ShadowDialog.getLatestDialog();
    }

    /** the message of the newest OK/alert dialog the app shows, once it is there */
    private static void waitForAlert(String message) throws InterruptedException {
        // getMessage returns a CharSequence, so it is turned into a String before the exact
        // comparison. The wait ends only when the newest alert carries this exact message.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }

    private static void tapYesOnExchange(String code) {
        // The latest dialog is taken to be the exchange confirmation. A null code leaves its field
        // untouched, which exercises the missing-code message.
        androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        if (code != null) {
            editText(confirm.getWindow().getDecorView()).setText(code);
        }
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Depth-first search that returns the first EditText in the tree, or null when there is none.
     */
    private static EditText editText(android.view.View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void list_showsTheDownloadedTabThenATabPerCategory() throws Exception {
        CommonCouponActivity list = open(null);
        TabLayout tabs = list.findViewById(R.id.tabs);
        // The list is expected to show three tabs: the downloaded tab first, then one tab per
        // category in the data.
        waitUntil(() -> tabs.getTabCount() == 3);
        assertEquals("利用可能", tabs.getTabAt(0).getText().toString());
        assertEquals("宿泊", tabs.getTabAt(1).getText().toString());
        assertEquals("朝食", tabs.getTabAt(2).getText().toString());
    }

    @Test
    public void download_isRefusedWithoutEnoughPointsOrSheetsLeft_andNotKept() throws Exception {
        // 入会ポイント 100pt を 50pt の景品 2 回で使うと、50pt のクーポン（朝食10%割引）は取得できない
        startApp();
        NewsActivity from = Robolectric.buildActivity(NewsActivity.class).setup().get();
        new Logic(from).transPointCard(new HashMap<>());
        PointCardActivity card = nextActivity(PointCardActivity.class);
        RecyclerView prizes = card.findViewById(R.id.recycler);
        TextView balance = card.findViewById(R.id.point_balance);
        // Each pass exchanges the first prize and then waits for the balance to read the loop
        // value, 50pt and then 0pt. A fresh left on each iteration lets the lambda capture it.
        for (String left : new String[]{"50pt", "0pt"}) {
            waitUntil(() -> prizes.getChildCount() > 0);
            prizes.getChildAt(0).findViewById(R.id.prize_exchange_button).performClick();
            waitUntil(() -> left.contentEquals(balance.getText()));
        }
        pushed(card, "C2").findViewById(R.id.button_download).performClick();
        waitForAlert("クーポンを取得できませんでした。");
        // After the refusal nothing is stored, so selectDLCommonCoupon finds no downloaded C2.
        assertNull(new CommonCouponDao(card).selectDLCommonCoupon("C2", "1", null));

        // 1 枚限りのクーポン（レイトチェックアウト）: 開いたままのダイアログの裏で、通知から開いた同じクーポンを取得した後
        Dialog open = pushed(from, "C1");
        pushed(from, "C1").findViewById(R.id.button_download).performClick();
        waitForAlert("クーポンを取得しました。");
        open.findViewById(R.id.button_download).performClick();
        waitForAlert("このクーポンは配布を終了しました。");
    }

    @Test
    public void pushCoupon_downloadThenUse_onlyWithItsCodeAndOnce() throws Exception {
        open("C4");
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CommonCouponDetailDialog);
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals("ラウンジ利用券", ((TextView) detail.findViewById(R.id.dialog_common_coupon_title)).getText().toString());

        detail.findViewById(R.id.button_download).performClick();
        waitForAlert("クーポンを取得しました。");
        // Dismissing the success alert must also close the detail dialog. Only then are the active
        // coupons in the database counted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !detail.isShowing());
        assertEquals(1, CommonCouponUtils.getActiveCouponsFromDB(detail.getContext()).size());

        // 取得したクーポンは利用番号なし・違う番号では使えない
        CommonCouponActivity list = (CommonCouponActivity) detail.getOwnerActivity();
        ((TabLayout) list.findViewById(R.id.tabs)).getTabAt(0).select();
        RecyclerView[] downloadedList = new RecyclerView[1];
        // Searches the fragments for the downloaded-list fragment that has a view. The map step
        // stores its recycler in the array as a side effect so it can be used after the wait,
        // which ends when that list shows one coupon.
        waitUntil(() -> list.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CommonCouponDownloadedListFragment && f.getView() != null)
                .map(f -> downloadedList[0] = f.getView().findViewById(R.id.recycler))
                .anyMatch(r -> r.getChildCount() == 1));
        downloadedList[0].getChildAt(0).performClick();
        Dialog downloaded = ShadowDialog.getLatestDialog();
        downloaded.findViewById(R.id.button_exchange).performClick();
        // A use with no code and a use with a wrong code must both fail before the correct code is
        // tried.
        tapYesOnExchange(null);
        waitForAlert("利用番号が入力されていません");
        downloaded.findViewById(R.id.button_exchange).performClick();
        tapYesOnExchange("0000");
        waitForAlert("クーポンを使用できませんでした。");

        // 開いたままのダイアログの裏で、通知から開いた同じクーポンを番号を入れて使うと、開いたままの方からはもう使えない
        Dialog pushed = pushed(list, "C4");
        pushed.findViewById(R.id.button_exchange).performClick();
        tapYesOnExchange("1234");
        waitForAlert("クーポンを使用しました。");
        downloaded.findViewById(R.id.button_exchange).performClick();
        tapYesOnExchange("1234");
        waitForAlert("このクーポンはすでに使用済みです。");
    }
}
