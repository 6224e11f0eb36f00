/*
 * Tests the stamp card screen with Bluetooth LE reported as present and enabled, so that check-in
 * can scan. openStampCard opens the card before each test and waits for the card layout, and every
 * stamp count is read from the same value view. Check-ins are simulated by building an
 * advertisement for the check-point beacon and passing it to each scan callback the screen
 * registered. Prize exchanges press the row's button and then the confirm dialog's positive
 * button, and results are found by searching the view tree for exact text.
 */
package com.lv.imanara.module.stamp;

import static com.lv.imanara.AppTestSupport.couponOpens;
import static com.lv.imanara.AppTestSupport.nextActivity;
import static com.lv.imanara.AppTestSupport.startApp;
import static com.lv.imanara.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dortalor.R;
import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.module.coupon.common.CommonCouponActivity;
import com.lv.imanara.module.news.NewsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.UUID;

/**
 * スタンプカード: カードの表示、ビーコンでのチェックイン、景品交換とそのクーポン（スタンプ不足・交換済み）
 */
@RunWith(RobolectricTestRunner.class)
public class StampCardActivityTest {

    /** 銀座七丁目のチェックポイント（スタンプカード SC1 に 1 個） */
    private static final UUID GINZA_BEACON = UUID.fromString("D546DF97-4757-47EF-BE09-3E2DCBDD0C77");

    /** 交換できないときのサーバーのメッセージ */
    private static final String REFUSED = "スタンプが足りないか、交換回数の上限です。";

    /**
     * Reassigned in the exchange test when the card is reopened, so text() and exchange() always
     * use the current screen.
     */
    private StampCardActivity card;

    @Before
    public void openStampCard() throws Exception {
        startApp();
        // Both flags are set before the screen opens so that it sees a device with Bluetooth LE
        // switched on.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        NewsActivity from = Robolectric.buildActivity(NewsActivity.class).setup().get();
        new Logic(from).transStampCard(new HashMap<>());
        card = nextActivity(StampCardActivity.class);
        waitUntil(() -> card.findViewById(R.id.stamp_card_exists_layout).getVisibility() == View.VISIBLE);
    }

    /** a card asked for by an id no current card has (e.g. it ended): the first card shows */
    @Test
    public void cardThatEnded_showsTheFirstCard() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StampCardActivity.class).putExtra("PARAM_KEY_STAMPCARD_ID", "ENDED");
        StampCardActivity other = Robolectric.buildActivity(StampCardActivity.class, intent).setup().get();
        waitUntil(() -> other.findViewById(R.id.stamp_card_exists_layout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void stampCard_showsTheCardsStampsAndPrizes() {
        assertEquals("0", text(R.id.current_number_of_stamp_card_value));
        assertEquals(2, ((ViewGroup) card.findViewById(R.id.prizes_base_layout)).getChildCount());
        assertEquals("あと5個", text(R.id.prizes_index_text));
        assertEquals("景品交換期限：2099/12/31", text(R.id.stamp_card_expire_date));
        assertEquals("スタンプ獲得期間：2026/01/01 〜 2099/12/31", text(R.id.stamp_card_collectable_term));
    }

    @Test
    public void checkIn_addsAStampAndShowsTheResults() throws Exception {
        checkIn();
        AlertDialog result = (AlertDialog) ShadowDialog.getLatestDialog();
        // クーポン・スタンプカード・スタンプラリーの 3 件
        assertEquals(3, result.getListView().getAdapter().getCount());
        // One check-in adds exactly one stamp, so the count goes from 0 to 1.
        waitUntil(() -> "1".equals(text(R.id.current_number_of_stamp_card_value)));
        // クーポンの行: チェックインで取得したクーポン（C3、タイプ 2）の詳細が開く
        result.getListView().performItemClick(null, 0, 0);
        couponOpens("チェックイン特典ドリンク");
    }

    @Test
    public void prizeExchange_withoutEnoughStamps_isRefused() throws Exception {
        exchange(0);
        waitUntil(() -> shown(card, REFUSED));
    }

    @Test
    public void prizeExchange_givesItsCouponOnce_andItOpens() throws Exception {
        for (int i = 1; i <= 3; i++) {
            checkIn();
            ShadowDialog.getLatestDialog().dismiss();
            String count = String.valueOf(i);
            waitUntil(() -> count.equals(text(R.id.current_number_of_stamp_card_value)));
        }
        exchange(0);
        // The completion dialog must be the latest dialog, still showing, and must contain the
        // text; the isShowing check skips a dialog that was already dismissed.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && shown(ShadowDialog.getLatestDialog(), "交換が完了しました。"));
        // 「クーポンを見る」で景品のクーポンが開く
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CommonCouponActivity coupons = couponOpens("朝食10%割引");

        // スタンプカードに戻ってもう一度交換しようとすると断られる
        new Logic(coupons).transStampCard(new HashMap<>());
        card = nextActivity(StampCardActivity.class);
        // The count is still 3 after the exchange, so this second refusal comes while the stamps
        // on screen are unchanged.
        waitUntil(() -> "3".equals(text(R.id.current_number_of_stamp_card_value)));
        exchange(0);
        waitUntil(() -> shown(card, REFUSED));
    }

    private String text(int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /** チェックインボタンを押し、チェックポイントのビーコンを受けて結果ダイアログを待つ */
    private void checkIn() throws Exception {
        // The dialog showing before the check-in is kept so that the wait at the end can require a
        // different one.
        Dialog before = ShadowDialog.getLatestDialog();
        card.findViewById(R.id.square_check_in_button).performClick();
        // 27 bytes in all: the 6 fixed header bytes, the beacon UUID as two longs (16 bytes), two
        // 2-byte values 1 and 7, and one signed byte, -59.
        ByteBuffer record = ByteBuffer.allocate(27).put(new byte[]{0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15})
                .putLong(GINZA_BEACON.getMostSignificantBits()).putLong(GINZA_BEACON.getLeastSignificantBits())
                .putShort((short) 1).putShort((short) 7).put((byte) -59);
        // ScanRecord.parseFromBytes is hidden from the public SDK, so it is called through
        // ReflectionHelpers.
        ScanRecord scanRecord = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ReflectionHelpers.ClassParameter.from(byte[].class, record.array()));
        // -60 is passed as the signal strength and 0 as the timestamp in nanoseconds.
        ScanResult scan = new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"), scanRecord, -60, 0);
        // The screen registers its scan callback after the button press, so the result can be
        // delivered only once a callback exists.
        waitUntil(() -> !shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        // Every registered callback receives the result, so it does not matter which one belongs
        // to the check-in.
        for (ScanCallback callback : shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettingsCallbackType.ALL, scan);
        }
        // The result is a list dialog; the list view and its adapter are awaited too, because the
        // tests read the row count and click rows.
        waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter() != null);
    }

    /** n 番目の景品の交換ボタン → 確認ダイアログで交換 */
    private void exchange(int n) {
        // The confirm dialog opened by the row's button is taken as the latest dialog and
        // confirmed at once.
        ViewGroup prizes = card.findViewById(R.id.prizes_base_layout);
        prizes.getChildAt(n).findViewById(R.id.prize_exchange_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static final class ScanSettingsCallbackType {
        /**
         * 1 is the value of ScanSettings.CALLBACK_TYPE_ALL_MATCHES on the platform.
         */
        static final int ALL = 1;
    }

    private static boolean shown(Activity activity, String text) {
        return countIn(activity.getWindow().getDecorView(), text) > 0;
    }

    private static boolean shown(Dialog dialog, String text) {
        return countIn(dialog.getWindow().getDecorView(), text) > 0;
    }

    /**
     * Counts every TextView in the tree whose whole text equals the given string; a matching
     * TextView ends that branch, and shown needs only a count above zero.
     */
    private static int countIn(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return 1;
        }
        int n = 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                n += countIn(((ViewGroup) view).getChildAt(i), text);
            }
        }
        return n;
    }
}
