package com.talromex.api.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortalor.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lv.imanara.AppTestSupport;
import com.lv.imanara.core.base.logic.CurrentLocationSender;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.SharedPreferencesUtil;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.module.basic.Multipurpose3Activity;
import com.lv.imanara.module.basic.Multipurpose4Activity;
import com.lv.imanara.module.basic.Multipurpose5Activity;
import com.lv.imanara.module.basic.SettingActivity;
import com.lv.imanara.module.basic.TopActivity;
import com.lv.imanara.module.basic.WebServiceActivity;
import com.lv.imanara.module.coupon.common.CommonCouponActivity;
import com.lv.imanara.module.coupon.shop.ShopDetailHtmlActivity;
import com.talromex.SotetsuQRActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** Member API (CRM) from the app's start against the stand-in (members in stubs/standin/crm.json) */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CrmApiTest.PageShadow.class)
public class CrmApiTest {
    /** staying since yesterday (2 nights, room 1203 with a smart key, hotel H001), 800 points, 300 of them expiring first */
    private static final String MEMBER = "1000123456789012";
    /** withdrawn: the app's link is kept, CMMM no longer knows the member */
    private static final String WITHDRAWN = "1000555555555555";
    private static final String NEED_LOGIN = "ログインが必要です。";

    /** the device's position (job 8) stays in this test */
    @Rule
    public final TestRule statics = AppTestSupport.keepsStatics(CurrentLocationSender.class, User.class);

    /**
     * Set by startTop; login cycles it through pause and resume.
     */
    private ActivityController<TopActivity> top;
    /**
     * The app's id (LVID), taken by login from the login page link and used later to build the
     * expected URLs.
     */
    private String cid;

    /** keeps every URL a WebView loads: the data the native side hands to the page (javascript:updateAsync.setData) */
    @Implements(WebView.class)
    public static class PageShadow extends ShadowWebView {
        /**
         * Kept in load order; sent returns this list itself, so clearing it resets what page() can
         * see.
         */
        final List<String> urls = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            // Calling super first keeps ShadowWebView's own record of the loaded URL.
            super.loadUrl(url);
            urls.add(url);
        }
    }

    /** the app's start (a second one: the introduction was seen), up to the top tab */
    private void startTop() throws Exception {
        AppTestSupport.startApp();
        top = AppTestSupport.startToTop();
        // Reports the top's page as ready, as the page script would, so the screen starts handing
        // data to it.
        AppTestSupport.followLink(top.get(), "?method=informJsReady");
    }

    /** log in: the app opens the member login page with its id (LVID); logging in there links the app to the member */
    private void login(String aid) throws Exception {
        AppTestSupport.followLink(top.get(), "?method=transSotetsuLogin");
        // The login link opens in a browser with the app's id as the LVID query parameter.
        cid = nextBrowser().getData().getQueryParameter("LVID");
        crm("/cpss/api/add_additional_id.php", "aid=" + aid + "&idType=$LVAPPID&adtid=" + cid);
        // Dropping the logged-out data already sent means page() afterwards sees only what the top
        // sends after the login.
        sent(top.get()).clear();
        // Cycling the top back to resumed makes it ask the member API again.
        top.pause().stop().restart().start().resume();
    }


    private static List<String> sent(Activity screen) {
        // Each screen here keeps its page in a WebView with the id topWebView, whose shadow is a
        // PageShadow through this class's Config.
        PageShadow page = Shadow.extract(screen.findViewById(R.id.topWebView));
        return page.urls;
    }

    /** the last data the screen handed to its page under key (waits for it) */
    private static JsonObject page(Activity screen, String key) throws InterruptedException {
        JsonObject[] data = new JsonObject[1];
        AppTestSupport.waitUntil(() -> {
            List<String> urls = sent(screen);
            // Searching from the end returns the newest payload carrying the key, not an older
            // one.
            for (int i = urls.size() - 1; i >= 0; i--) {
                String url = urls.get(i);
                if (url.startsWith("javascript:updateAsync.setData(")) {
                    // 31 is the length of "javascript:updateAsync.setData("; dropping the last two
                    // characters as well leaves the JSON argument.
                    JsonObject o = JsonParser.parseString(url.substring(31, url.length() - 2)).getAsJsonObject();
                    if (o.has(key)) {
                        data[0] = o;
                        return true;
                    }
                }
            }
            return false;
        });
        return data[0];
    }

    private static Intent nextBrowser() throws InterruptedException {
        Intent[] next = new Intent[1];
        // Each poll takes the next queued start, so starts that are not ACTION_VIEW are passed
        // over until a browser view arrives.
        AppTestSupport.waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(next[0].getAction()));
        return next[0];
    }

    /** the message dialog shown last (not a progress dialog) */
    private static AlertDialog dialog() throws InterruptedException {
        // A ProgressDialog is also an AlertDialog, so the wait skips it until a message dialog is
        // the latest.
        AppTestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    private static void waitForAid(String aid) throws InterruptedException {
        // The aid is stored some time after login; tests wait for it before following member-only
        // links.
        AppTestSupport.waitUntil(() -> aid.equals(SharedPreferencesUtil.getString("sotetsuAid")));
    }

    /** follows the screen's page's link (it must be on the page) and returns the intent it started */
    private static Intent open(Activity screen, String href) {
        // Reads the HTML last loaded with loadDataWithBaseURL, which is the page the screen built.
        String html = Shadow.<PageShadow>extract(screen.findViewById(R.id.topWebView)).getLastLoadDataWithBaseURL().data;
        // Ampersands in attributes are escaped as &amp; in the HTML, so they are unescaped before
        // searching for the exact href.
        assertTrue(href, html.replace("&amp;", "&").contains("href=\"" + href + "\""));
        // Drains earlier starts so the intent returned below comes from this link; it is null if
        // the link started nothing.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // earlier starts
        }
        AppTestSupport.followLink(screen, href);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** asks the CRM stand-in as the member web pages do */
    private static JsonObject crm(String api, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StandInServer.PORT + "/crm" + api).openConnection();
        // Sending a body makes HttpURLConnection use POST; the response is parsed as one JSON
        // object.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static String day(int offset) {
        // A date in the Asia/Tokyo zone in the yyyy/MM/dd form the member data uses, e.g. day(-1)
        // is yesterday there.
        return LocalDate.now(ZoneId.of("Asia/Tokyo")).plusDays(offset).format(DateTimeFormatter.ofPattern("yyyy/MM/dd"));
    }

    /** job 1: member status on the screens that ask for it, before and after the member's web login */
    @Test
    public void memberStatusFollowsTheWebLogin() throws Exception {
        startTop();
        assertFalse(page(top.get(), "login_status").get("login_status").getAsBoolean());

        login(MEMBER);
        // The same key is read again, but page() now sees only data sent after login cleared the
        // list.
        assertTrue(page(top.get(), "login_status").get("login_status").getAsBoolean());
        assertEquals(MEMBER, SharedPreferencesUtil.getString("sotetsuAid"));

        AppTestSupport.followLink(top.get(), "?method=transSetting");
        SettingActivity info = AppTestSupport.nextActivity(SettingActivity.class);
        // Like the top, the settings screen gets its ready call before its data is read.
        AppTestSupport.followLink(info, "?method=informJsReady");
        assertTrue(page(info, "login_status").get("login_status").getAsBoolean());
    }

    /** job 2: the top's member data (status balance, CMMM member, CPBM expiring points, hotel), kept for the door key */
    @Test
    public void topShowsPointsRankStayAndRoomKey() throws Exception {
        startTop();
        login(MEMBER);

        JsonObject data = page(top.get(), "login_status");
        assertEquals("800", data.get("points").getAsString());
        assertEquals(2, data.get("rank").getAsInt());
        assertEquals("1500", data.get("total_points").getAsString()); // 1200 so far + 300 expiring first
        assertTrue(data.get("room_data").getAsBoolean());
        assertTrue(data.get("has_roomkey").getAsBoolean());
        assertEquals("H001", data.get("hotel_code").getAsString());
        assertEquals(0, data.get("pre_checkin").getAsInt());
        assertEquals(3, data.get("stay_days_prog").getAsInt());
        assertEquals(3, data.get("number4").getAsInt());

        // The stay the top saved for the door key: a JSON array whose first entry is this member's
        // room stay.
        JsonObject key = JsonParser.parseString(SharedPreferencesUtil.getString("sotetsuDoorKeyParam")).getAsJsonArray().get(0).getAsJsonObject();
        // The 16 key bytes 0x01 to 0x10 in two-digit hex.
        assertEquals("0102030405060708090a0b0c0d0e0f10", key.get("basic").getAsString());
        assertEquals("1203", key.get("room_number").getAsString());
        assertEquals(day(-1), key.get("check_in_date").getAsString());
        assertEquals(day(1), key.get("check_out_date").getAsString());
        // This value is stored separately from the door key, so the test waits for it on its own.
        AppTestSupport.waitUntil(() -> !SharedPreferencesUtil.getString("sotetsuDirectIn").isEmpty());
        assertEquals("10001en", SharedPreferencesUtil.getString("sotetsuDirectIn"));
    }

    /** job 3: the member QR screen shows the member number (10000000_ + the first 11 digits of the aid) */
    @Test
    public void memberQrShowsTheMemberNumber() throws Exception {
        startTop();
        login(MEMBER);
        // Waits for the stored aid so the QR screen opens for a logged-in member.
        waitForAid(MEMBER);

        AppTestSupport.followLink(top.get(), "?method=transMemberQR");
        SotetsuQRActivity qr = AppTestSupport.nextActivity(SotetsuQRActivity.class);
        TextView number = qr.findViewById(R.id.hotels_id);
        // The number is filled in after the screen opens, so the test waits for text.
        AppTestSupport.waitUntil(() -> number.getText().length() > 0);
        // 10001234567 is the first 11 digits of the member's aid 1000123456789012.
        assertEquals("会員番号：10000000_10001234567", number.getText().toString());
        assertNotNull(((ImageView) qr.findViewById(R.id.qr_code)).getDrawable());
    }

    /** job 7 (error code): before login the member status fails; the dialog shows its code and leads to the top */
    @Test
    public void memberQrBeforeLoginShowsTheErrorAndLeadsToTheTop() throws Exception {
        startTop();

        AppTestSupport.followLink(top.get(), "?method=transMemberQR");
        SotetsuQRActivity qr = AppTestSupport.nextActivity(SotetsuQRActivity.class);
        AlertDialog dialog = dialog();
        // The status code comes first, then a newline and the login prompt.
        assertEquals("003-001-000\n" + NEED_LOGIN, message(dialog));
        assertEquals(View.GONE, qr.findViewById(R.id.qr_code).getVisibility());

        // OK on the error dialog leads back to the top screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.nextActivity(TopActivity.class);
    }

    /** unknown member, no aid: a member CMMM doesn't know is logged out on the top, and the QR screen says so */
    @Test
    public void unknownMemberIsLoggedOut() throws Exception {
        startTop();
        login(WITHDRAWN);

        assertFalse(page(top.get(), "login_status").get("login_status").getAsBoolean());
        // The stored aid is emptied rather than kept.
        assertEquals("", SharedPreferencesUtil.getString("sotetsuAid"));

        AppTestSupport.followLink(top.get(), "?method=transMemberQR");
        SotetsuQRActivity qr = AppTestSupport.nextActivity(SotetsuQRActivity.class);
        // Here the prompt is shown without an error code, unlike the not-logged-in case.
        assertEquals(NEED_LOGIN, message(dialog()));
        assertEquals(View.GONE, qr.findViewById(R.id.hotels_id).getVisibility());
    }

    /** job 4: the stay page shows the current stay; before any login (tab 3) what CMMM answers without a member */
    @Test
    public void stayPageShowsTheCurrentStay() throws Exception {
        startTop();
        ViewGroup tabs = top.get().findViewById(R.id.ah_bottom_navigation);
        // The third tab (index 2) opens the stay page before any member is linked.
        tabs.getChildAt(2).performClick();
        Multipurpose3Activity before = AppTestSupport.nextActivity(Multipurpose3Activity.class);
        AppTestSupport.followLink(before, "?method=informJsReady");
        JsonObject none = page(before, "hotel_name");
        // Without a member the hotel name arrives as JSON null rather than being left out.
        assertTrue(none.get("hotel_name").isJsonNull());
        assertFalse(none.get("has_hotel_key").getAsBoolean());

        login(MEMBER);
        waitForAid(MEMBER);

        // After login the stay page is opened from the top's link instead of the tab.
        AppTestSupport.followLink(top.get(), "?method=transRoomData");
        Multipurpose3Activity stay = AppTestSupport.nextActivity(Multipurpose3Activity.class);
        AppTestSupport.followLink(stay, "?method=informJsReady");
        JsonObject data = page(stay, "hotel_name");
        assertEquals("相鉄フレッサイン 横浜駅前", data.get("hotel_name").getAsString());
        assertEquals("1203", data.get("room_number").getAsString());
        assertEquals(day(-1), data.get("checkin_date").getAsString());
        assertEquals(day(1), data.get("checkout_date").getAsString());
        assertEquals("2", data.get("number_of_stays").getAsString());
        assertEquals("045-000-0001", data.get("tel").getAsString());
        assertTrue(data.get("has_hotel_key").getAsBoolean());
    }

    /** job 5: a web page with a one-time id: without a member the plain URL, with one the member's one-time id */
    @Test
    public void webPageOpensWithTheMembersOneTimeId() throws Exception {
        // The target URL is percent-encoded inside the link; with PARAM_KEY_WITH_OTID true the
        // opened URL differs before and after login below.
        String link = "?method=transWebContents&PARAM_KEY_OUTSIDE_URL=https%3A%2F%2F127.0.0.1%3A18765%2Fcrm-web%2Fshm%2Fmypage%2Findex.php%3Flang%3Dja"
                + "&PARAM_KEY_BROWSE_TYPE=ext&PARAM_KEY_WITH_OTID=true";
        String url = "https://127.0.0.1:18765/crm-web/shm/mypage/index.php?lang=ja";
        startTop();
        AppTestSupport.followLink(top.get(), link);
        // Before login the browser gets the decoded URL unchanged.
        assertEquals(url, nextBrowser().getDataString());

        login(MEMBER);
        waitForAid(MEMBER);
        AppTestSupport.followLink(top.get(), link);
        String opened = nextBrowser().getDataString();
        // After login the one-time id and the member number are appended with &, after the URL's
        // existing lang query.
        assertTrue(opened, opened.startsWith(url + "&otid=") && opened.endsWith("&ExCiAppId=10000000_10001234567"));
        // The otid is the text between the two appended parameters.
        String otid = opened.substring((url + "&otid=").length(), opened.indexOf("&ExCiAppId="));
        // the page signs the member in with it
        assertEquals("000-000-000", crm("/cpss/api/sso_authorize.php", "otid=" + otid).get("code").getAsString());
    }

    /** job 6: logout ends the member's sessions, unlinks the app and clears the stored member */
    @Test
    public void logoutUnlinksTheAppAndClearsTheMember() throws Exception {
        startTop();
        login(MEMBER);
        waitForAid(MEMBER);
        AppTestSupport.followLink(top.get(), "?method=transSetting");
        SettingActivity info = AppTestSupport.nextActivity(SettingActivity.class);
        AppTestSupport.followLink(info, "?method=informJsReady");
        assertTrue(page(info, "login_status").get("login_status").getAsBoolean());

        AppTestSupport.followLink(info, "?method=transSotetsuLogout");
        AlertDialog dialog = dialog();
        assertEquals("ログアウトしました。", message(dialog));
        JsonObject status = crm("/lvalue/api/get_member_status.php", "{\"lvid\":\"" + cid + "\",\"ptypes\":\"shm_point\"}");
        assertEquals("003-001-000", status.get("code").getAsString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.nextActivity(TopActivity.class);
        // The stored aid is empty once back on the top.
        assertEquals("", SharedPreferencesUtil.getString("sotetsuAid"));
    }

    /** job 8: the member's links of the top and INFO pages: the member web pages, pre-check-in at the stay's hotel, screens */
    @Test
    public void topAndInfoLinksOpenTheirPages() throws Exception {
        // The returned Runnable puts the device at these coordinates again each time it runs.
        Runnable here = AppTestSupport.deviceAt(35.4657, 139.6223);
        startTop();
        login(MEMBER);
        waitForAid(MEMBER);
        AppTestSupport.waitUntil(() -> !SharedPreferencesUtil.getString("sotetsuDirectIn").isEmpty());
        // Keeps reapplying the position until the nearest shop is known, which
        // transNearestShopInfo below relies on.
        AppTestSupport.waitUntil(() -> {
            here.run();
            return User.getInstance().getNearestShopEntity(top.get()) != null;
        });
        String web = "https://127.0.0.1:18765/crm-web";
        // Member web links carry the app's id and the English language parameter.
        String member = "?LVID=" + cid + "&lang=en";
        String id = "10000000_10001234567";
        TopActivity page = top.get();
        assertEquals(web + "/shm/mypage/regist.php" + member, open(page, "?method=transSotetsuRegistration").getDataString());
        assertEquals(web + "/shm/mypage/point_history.php" + member, open(page, "?method=transSotetsuPointHistory").getDataString());
        assertEquals(web + "/shm/pc/reservation_info.php" + member, open(page, "?method=transReservation").getDataString());
        // Pre-check-in carries the member number as both ExCiAppId and acid, plus fixed utm
        // parameters.
        assertEquals("https://127.0.0.1:18765/precheckin/webview/fresa_regcard.asp?cod1=10001&cod2=001&ExCiAppId=" + id + "&lang=en&acid="
                + id + "&utm_source=brand_app&utm_medium=app&utm_campaign=brand_app", open(page, "?method=transPreCheckIn").getDataString());
        // Tab bar links open inside WebServiceActivity, so the URL is read from its extra rather
        // than from the intent's data.
        assertEquals("http://127.0.0.1:18765/web/reservation",
                open(page, "?method=transWebContents_TabBar1").getStringExtra(WebServiceActivity.EXTRA_KEY_URL));
        assertEquals(ShopDetailHtmlActivity.class.getName(), open(page, "?method=transNearestShopInfo").getComponent().getClassName());
        // Opening the nearest shop also selects it as the user's shop.
        assertEquals("1_1003", User.getInstance().getSelectedShopEntity(page).getShopId());
        // An analytics link whose method_after_send opens Multipurpose4Activity.
        String campaign = "?method=sendAnalyticsEvent&GA_EVENT=top_campaign&nautilus_event_name=tap%20campaign"
                + "&nautilus_event_property_name_1=%E9%81%B7%E7%A7%BB%E5%85%83&nautilus_event_property_value_1=TOP&method_after_send=transMultipurpose4";
        assertEquals(Multipurpose4Activity.class.getName(), open(page, campaign).getComponent().getClassName());

        // open returns only the intent, so the settings screen is built from it in order to follow
        // its own links.
        SettingActivity info = Robolectric.buildActivity(SettingActivity.class, open(page, "?method=transSetting&GA_EVENT=top_info"))
                .setup().get();
        AppTestSupport.followLink(info, "?method=informJsReady");
        assertTrue(page(info, "login_status").get("login_status").getAsBoolean());
        assertEquals(web + "/mypage/pc/index.php" + member, open(info, "?method=transSotetsuMypage").getDataString());
        assertEquals(web + "/shm/mypage/coupon_info.php" + member, open(info, "?method=transSotetsuCoupon").getDataString());
        assertEquals(web + "/shm/mypage/campaign.php" + member, open(info, "?method=transSotetsuCampaign").getDataString());
        assertEquals("https://brand-site.example/contact" + member, open(info, "?method=transSotetsuContactCd").getDataString());
        // The trailing & here and ? below are part of the URLs the screen builds and are compared
        // as they are.
        assertEquals("http://127.0.0.1:18765/crm-web/shm/mypage/index.php?lang=ja&",
                open(info, "?method=transWebContents_TabBar4").getStringExtra(WebServiceActivity.EXTRA_KEY_URL));
        assertEquals("http://127.0.0.1:18765/scratch/?",
                open(info, "?method=transScratch").getStringExtra(WebServiceActivity.EXTRA_KEY_URL));
        assertEquals(CommonCouponActivity.class.getName(), open(info, "?method=transCommonCouponList").getComponent().getClassName());
        assertEquals(Multipurpose4Activity.class.getName(), open(info, "?method=transMultipurpose4").getComponent().getClassName());
        assertEquals(Multipurpose5Activity.class.getName(), open(info, "?method=transMultipurpose5").getComponent().getClassName());

        // The id before reissue, compared with the new one at the end.
        String imanaraId = PreferencesManager.getImanaraId();
        open(info, "?method=refreshImanaraID");
        AlertDialog confirm = dialog();
        assertEquals("IDを再発行しますか？", message(confirm));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the confirm dialog is no longer the latest before reading the next message.
        AppTestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
        assertEquals("IDを再発行しました。", message(dialog()));
        // Reissuing gives a different id.
        assertNotEquals(imanaraId, PreferencesManager.getImanaraId());
    }
}
