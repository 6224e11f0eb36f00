/*
 * Walks the app's start-up as a launcher would, under Robolectric. OpeningActivity runs the
 * version check, the common resource update and the member info step, then on a first launch opens
 * IntroductionActivity (or terms, member attributes or a native tutorial, as the settings choose)
 * and finally TopActivity. reachTop drives that path and hands each finished screen's result back
 * to OpeningActivity itself, since Robolectric does not deliver results between activities. Tests
 * that change the server's answers or settings keep the replaced content and publish it again in
 * finally, so later tests see the usual data. The helpers at the end read tab bars, badges,
 * dialogs and the text of rendered pages.
 */
package com.lv.imanara.module.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dortalor.R;
import com.google.gson.JsonObject;
import com.lv.imanara.AppTestSupport;
import com.lv.imanara.core.base.device.LocalStorage;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.module.benefits.BenefitsListActivity;
import com.lv.imanara.module.member.MemberAttributeEditorActivity;
import com.lv.imanara.module.news.NewsActivity;
import com.lv.imanara.module.pushbox.PushBoxActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;


import za.co.riggaroo.materialhelptutorial.tutorial.MaterialTutorialActivity;

/**
 * 起動: ランチャーから起動画面（バージョン確認・共通リソース更新・会員情報）、初回のイントロ、最初のタブ（トップ画面）まで。
 * startUp_reachesTopScreen は到達した画面と見えている文言を出力する（README の起動コマンド）。
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @Test
    public void startUp_reachesTopScreen() throws Exception {
        // print is on here, so this run writes each screen it reaches to standard output.
        TopActivity top = reachTop(launchIntent(), true);
        assertTrue(page(top).contains("お気に入りホテル"));
        // FCM 登録: 端末のトークンがサーバーに届く
        AppTestSupport.waitUntil(() -> AppTestSupport.standInState().toString().contains("regist_code"));
        // Drains every start still queued on the application; none may open TopActivity again. An
        // intent without a component maps to null, so equals is false for it.
        for (Intent next; (next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertFalse(next.toString(), TopActivity.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName())); // opens once
        }
    }

    @Test
    public void urlScheme_launchRunsTheCommandOnTheTopScreen() throws Exception {
        // A custom-scheme VIEW intent sent straight to OpeningActivity, as a link would open the
        // app; once the top screen is reached, the command in the host opens multipurpose page 1.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sotetsufresainn://multipurpose1"));
        // setClass needs a context, so the app is started here to get one; reachTop calls startApp
        // again.
        reachTop(intent.setClass(AppTestSupport.startApp(), OpeningActivity.class), false);
        Multipurpose1Activity screen = AppTestSupport.nextActivity(Multipurpose1Activity.class);
        assertTrue(page(screen).contains("<html"));
    }

    @Test
    public void topScreen_sendsCurrentLocation() throws Exception {
        AppTestSupport.startApp();
        // here.run() is repeated on every poll, because a position sent before the top screen
        // listens for updates would be missed.
        Runnable here = AppTestSupport.deviceAt(35.4657, 139.6223);
        reachTop(launchIntent(), false);
        // トップ画面が位置の更新を待ち受けたあとに届く現在地
        AppTestSupport.waitUntil(() -> {
            here.run();
            // Latitude and longitude are sent as JSON strings, hence the quoted numbers.
            return AppTestSupport.standInState().toString().contains("\"lat\":\"35.4657\"");
        });
        assertTrue(AppTestSupport.standInState().toString().contains("\"lon\":\"139.6223\""));
    }

    @Test
    public void startUp_commonResourceUpdate_replacesHtmlWithServersNewerZip() throws Exception {
        Application app = AppTestSupport.startApp();
        launch();
        // Start-up reaching the introduction means the resource step is behind it, so the files
        // checked next are the ones it left.
        AppTestSupport.nextActivity(IntroductionActivity.class);
        // サーバーの zip (Z02) にだけある画面
        assertTrue(LocalStorage.exists(app, "www/news_notice.html"));
        // version.txt holds the id of the installed resource package, Z02 after the update from
        // the server's zip.
        assertEquals("Z02", LocalStorage.readFile(app, "www/version.txt").trim());
    }

    @Test
    public void tabBar_tapRunsTheItemsLogicMethod_onHtmlAndNativeScreens() throws Exception {
        AppTestSupport.startApp();
        // お知らせを 3 番目のタブにした設定
        String replaced = AppTestSupport.publishSettings("title=\"ご宿泊\" reflectionMethodName=\"transMultipurpose3\" baseWindowId=\"MP03\"",
                "title=\"お知らせ\" reflectionMethodName=\"transNews\" baseWindowId=\"I01\"");
        try {
            TopActivity top = reachTop(launchIntent(), false);
            ViewGroup tabs = top.findViewById(R.id.ah_bottom_navigation);
            // One view per tab item in the settings.
            assertEquals(ModuleSettingManager.getInstance().getTabBarItemDataList().size(), tabs.getChildCount());
            // INFO の新着バッジ（pushbox）
            AppTestSupport.waitUntil(() -> badge(top, 4).equals("新着"));
            tabs.getChildAt(3).performClick(); // 特典: transBenefitsList（ネイティブ画面）
            BenefitsListActivity benefits = AppTestSupport.nextActivity(BenefitsListActivity.class);
            // On the native screen the bar shows its own tab, index 3, as current and carries the
            // same badge.
            AppTestSupport.waitUntil(() -> currentTab(benefits) == 3 && badge(benefits, 4).equals("新着"));
            ((ViewGroup) benefits.findViewById(R.id.ah_bottom_navigation)).getChildAt(4).performClick(); // INFO: transSetting
            SettingActivity setting = AppTestSupport.nextActivity(SettingActivity.class);
            print(setting);
            assertTrue(page(setting).contains("会員情報の登録・変更"));
            // タブの項目のネイティブ画面（お知らせ）にはタブバー、タブの項目でない画面（プッシュボックス）には出ない
            AppTestSupport.followLink(setting, "?method=transNews");
            NewsActivity news = AppTestSupport.nextActivity(NewsActivity.class);
            AppTestSupport.waitUntil(() -> currentTab(news) == 2 && badge(news, 4).equals("新着"));
            AppTestSupport.followLink(setting, "?method=transPushBox");
            assertFalse(AppTestSupport.nextActivity(PushBoxActivity.class).findViewById(R.id.ah_bottom_navigation).isShown());
        } finally {
            // Restores the settings even when an assertion fails, so later tests start from the
            // usual ones.
            AppTestSupport.publish(replaced);
        }
    }

    /** the tab the screen's tab bar shows as the current one (drawn in the active colour), -1 when the bar is hidden */
    private static int currentTab(Activity screen) {
        ViewGroup bar = screen.findViewById(R.id.ah_bottom_navigation);
        // isShown is checked on every pass, so a hidden bar returns -1 without reading its
        // children; otherwise the first title drawn in the active colour wins.
        for (int i = 0; bar.isShown() && i < bar.getChildCount(); i++) {
            TextView title = (TextView) ((ViewGroup) ((ViewGroup) bar.getChildAt(i)).getChildAt(0)).getChildAt(1);
            if (title.getCurrentTextColor() == CoreUtil.createColorCode(ModuleSettingManager.COLOR_TABBAR_ACTIVE_ANDROID)) {
                return i;
            }
        }
        return -1;
    }

    /** the badge shown on a tab of the screen's tab bar ("" when none) */
    private static String badge(Activity screen, int tab) {
        // The badge is child 1 of a tab item, beside the inner group that holds icon and title; a
        // hidden badge reads as "", so a wait can compare it with equals.
        TextView badge = (TextView) ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.ah_bottom_navigation)).getChildAt(tab)).getChildAt(1);
        return badge.isShown() ? badge.getText().toString() : "";
    }

    @Test
    public void versionCheck_newerVersion_showsUpdateDialog_cancelContinues() throws Exception {
        // A latest version above the installed one, with a minimum that is not, asks for an
        // optional update; declining it lets start-up go on to the introduction.
        String replaced = AppTestSupport.publish("{\"app\": {\"latest_version\": \"10.5.0\", \"minimum_version\": \"10.0.0\"}}");
        try {
            AppTestSupport.startApp();
            launch();
            AlertDialog dialog = waitForDialog("新しいバージョンがあります。アップデートしますか？");
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            AppTestSupport.nextActivity(IntroductionActivity.class);
        } finally {
            AppTestSupport.publish(replaced);
        }
    }

    @Test
    public void versionCheck_mustUpdate_forceDialogStays() throws Exception {
        // A minimum of 11.0.0 makes the update compulsory, so the dialog cannot be cancelled.
        String replaced = AppTestSupport.publish("{\"app\": {\"latest_version\": \"11.0.0\", \"minimum_version\": \"11.0.0\"}}");
        try {
            Application app = AppTestSupport.startApp();
            launch();
            AlertDialog dialog = waitForDialog("新しいバージョンへのアップデートが必要です。");
            assertFalse(Shadows.shadowOf(dialog).isCancelable());
            // A two-second wall-clock wait gives start-up time to move on; the dialog must still
            // show and no activity may have started.
            long end = System.currentTimeMillis() + 2000;
            AppTestSupport.waitUntil(() -> System.currentTimeMillis() > end);
            assertTrue(dialog.isShowing());
            assertNull(Shadows.shadowOf(app).getNextStartedActivity());
        } finally {
            AppTestSupport.publish(replaced);
        }
    }

    @Test
    public void startUp_memberInfoFailure_showsInitializeNgDialog() throws Exception {
        AppTestSupport.startApp();
        // 通信できない状態での初回起動
        ModuleSettingManager.MA_BAAS_API_DOMAIN = "http://127.0.0.1:1/mabaas";
        launch();
        waitForDialog("アプリの初期化に失敗しました。通信環境をご確認のうえ、再度起動してください。");
    }

    @Test
    public void versionCheck_underMaintenance_startUpStopsUntilTheAppComesBack() throws Exception {
        Application app = AppTestSupport.startApp();
        // Declared outside try so the screen can be resumed after the usual answer is published
        // again.
        ActivityController<OpeningActivity> opening;
        String replaced = AppTestSupport.publish("{\"maintenance_message\": \"ただいまメンテナンス中です。\"}");
        try {
            // Built inside try so OpeningActivity meets the maintenance answer while it starts.
            opening = Robolectric.buildActivity(OpeningActivity.class, launchIntent()).setup();
            long end = System.currentTimeMillis() + 2000;
            AppTestSupport.waitUntil(() -> System.currentTimeMillis() > end);
            // 次の画面へ進まず、起動処理の続き（会員情報の取得 → 失敗ダイアログ）にも進まない
            assertNull(Shadows.shadowOf(app).getNextStartedActivity());
            // Neither the failure dialog nor any other AlertDialog may show in those two seconds.
            assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof AlertDialog));
        } finally {
            AppTestSupport.publish(replaced);
        }
        // メンテナンス明けにアプリへ戻ると起動処理をやり直す
        opening.pause().resume();
        AppTestSupport.nextActivity(IntroductionActivity.class);
    }

    @Test
    public void commonResourceUpdate_newerSettingsAndLiterals_showOnTheTopScreen() throws Exception {
        AppTestSupport.startApp();
        JsonObject files = new JsonObject();
        // editedSetting returns the named settings file with each pair of strings swapped; both
        // edited files go out in one published response under their resource keys.
        files.addProperty("common_resource_module_setting", AppTestSupport.editedSetting("ModuleSetting.xml", "title=\"トップ\"", "title=\"マイトップ\""));
        // The literal file's marker changes from L01 to L02 and the new-arrival label becomes NEW.
        files.addProperty("common_resource_literal", AppTestSupport.editedSetting("Literal.xml", "L01<", "L02<",
                "\"label_batch_exist\">新着<", "\"label_batch_exist\">NEW<"));
        String replaced = AppTestSupport.publish(files.toString());
        try {
            TopActivity top = reachTop(launchIntent(), false);
            ViewGroup tabs = top.findViewById(R.id.ah_bottom_navigation);
            // 設定: 最初のタブの名前、文言: INFO の新着バッジ
            assertEquals("マイトップ", ((TextView) ((ViewGroup) ((ViewGroup) tabs.getChildAt(0)).getChildAt(0)).getChildAt(1)).getText().toString());
            AppTestSupport.waitUntil(() -> "NEW".equals(((TextView) ((ViewGroup) tabs.getChildAt(4)).getChildAt(1)).getText().toString()));
        } finally {
            AppTestSupport.publish(replaced);
        }
    }

    @Test
    public void firstLaunch_termsOfUseThenMemberAttributes_whenTheSettingsAskForThem() throws Exception {
        AppTestSupport.startApp();
        // The setting that native selects in the next test is set to none here, so no introduction
        // page shows, and both the terms and member attribute steps are switched on.
        String replaced = AppTestSupport.publishSettings(">commonResource<", ">none<", "\"show_terms\">false<", "\"show_terms\">true<",
                "\"regist_member_attribute\">false<", "\"regist_member_attribute\">true<");
        try {
            Activity opening = launch();
            TermsOfUseActivity terms = AppTestSupport.nextActivity(TermsOfUseActivity.class);
            tapLink(terms, "?method=closeScreen"); // 同意する
            // The terms screen's RESULT_OK is handed to OpeningActivity by the test, because
            // Robolectric does not pass it back.
            Shadows.shadowOf(opening).receiveResult(terms.getIntent(), Activity.RESULT_OK, null);
            MemberAttributeEditorActivity editor = AppTestSupport.nextActivity(MemberAttributeEditorActivity.class);
            assertFalse(page(editor).contains("?method=closeScreen")); // 起動時の登録は閉じられない
            // Submitting gender 2 through the page link saves it and moves on to the top screen;
            // the saved value shows up as n_gender.
            AppTestSupport.followLink(editor, "?method=updateMemberAttribute&attribute_gender=2");
            AppTestSupport.nextActivity(TopActivity.class);
            assertEquals("2", AppTestSupport.standInState().getAsJsonObject("attributes").get("n_gender").getAsString());
        } finally {
            AppTestSupport.publish(replaced);
        }
    }

    @Test
    public void firstLaunch_nativeTutorial_pagesFromTheSettingsThenTop() throws Exception {
        AppTestSupport.startApp();
        // native picks the built-in tutorial screen, whose pages come from the settings.
        String replaced = AppTestSupport.publishSettings(">commonResource<", ">native<");
        try {
            Activity opening = launch();
            MaterialTutorialActivity tutorial = AppTestSupport.nextActivity(MaterialTutorialActivity.class);
            TextView title = tutorial.findViewById(R.id.materialhelptutorial_title);
            assertEquals("相鉄フレッサイン", title.getText().toString());
            tutorial.findViewById(R.id.materialhelptutorial_next).performClick();
            // The next button moves to the second page, whose title is checked here.
            assertEquals("アプリ会員証", title.getText().toString());
            tutorial.findViewById(R.id.materialhelptutorial_next).performClick(); // 完了
            // The tutorial's own result code and data are passed back as it set them when it
            // finished.
            Shadows.shadowOf(opening).receiveResult(tutorial.getIntent(), Shadows.shadowOf(tutorial).getResultCode(),
                    Shadows.shadowOf(tutorial).getResultIntent());
            AppTestSupport.nextActivity(TopActivity.class);
        } finally {
            AppTestSupport.publish(replaced);
        }
    }

    // ---- start-up as the launcher does it

    private static Intent launchIntent() {
        // The launcher's intent for this package, so OpeningActivity gets the same action and
        // category as a real launch.
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    private static Activity launch() {
        return Robolectric.buildActivity(OpeningActivity.class, launchIntent()).setup().get();
    }

    /** launcher → OpeningActivity → (first launch) IntroductionActivity「はじめる」 → first tab TopActivity */
    private static TopActivity reachTop(Intent intent, boolean print) throws Exception {
        AppTestSupport.startApp();
        ActivityController<OpeningActivity> opening = Robolectric.buildActivity(OpeningActivity.class, intent).setup();
        if (print) print(opening.get());
        IntroductionActivity intro = AppTestSupport.nextActivity(IntroductionActivity.class);
        // Pauses OpeningActivity as it would be while the introduction covers it; resuming after
        // the result lets it go on to the top screen.
        opening.pause(); // under the introduction
        if (print) print(intro);
        tapLink(intro, "?method=didFinishIntroductionView");
        // The introduction's done link must close it.
        assertTrue(intro.isFinishing());
        Shadows.shadowOf(opening.get()).receiveResult(intro.getIntent(), Activity.RESULT_OK, null);
        opening.resume();
        TopActivity top = AppTestSupport.nextActivity(TopActivity.class);
        if (print) print(top);
        return top;
    }

    /** taps a link of the rendered page as the WebView hands it to the app's WebViewClient */
    private static void tapLink(Activity activity, String href) {
        WebView webView = activity.findViewById(R.id.topWebView);
        ShadowWebView.LoadDataWithBaseURL loaded = Shadows.shadowOf(webView).getLastLoadDataWithBaseURL();
        // Fails when the page has no such link, so a test cannot tap a link the screen does not
        // offer.
        assertTrue(href, loaded.data.contains("href=\"" + href + "\""));
        // The URL is the page's base URL with the href appended, and it goes straight to the app's
        // shouldOverrideUrlLoading.
        Shadows.shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, loaded.baseUrl + href);
    }

    private static String page(Activity activity) {
        return Shadows.shadowOf((WebView) activity.findViewById(R.id.topWebView)).getLastLoadDataWithBaseURL().data;
    }

    /** waits until an alert dialog with the message shows */
    private static AlertDialog waitForDialog(String message) throws InterruptedException {
        AlertDialog[] found = new AlertDialog[1];
        // found[0] is assigned inside the match; the non-null check then always holds and just
        // keeps the dialog the stream found. A null message compares as "null".
        AppTestSupport.waitUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog
                && d.isShowing() && message.equals(String.valueOf(Shadows.shadowOf((AlertDialog) d).getMessage()))
                && (found[0] = (AlertDialog) d) != null));
        return found[0];
    }


    /** prints the screen's name and its visible texts (for an HTML screen the rendered page's text) */
    static void print(Activity activity) {
        StringBuilder sb = new StringBuilder();
        collect(activity.getWindow().getDecorView(), sb);
        System.out.println("=== screen: " + activity.getClass().getSimpleName() + "\n" + sb);
    }

    private static void collect(View view, StringBuilder sb) {
        // A view that is not visible is skipped with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            ShadowWebView.LoadDataWithBaseURL page = Shadows.shadowOf((WebView) view).getLastLoadDataWithBaseURL();
            if (page != null) {
                // Drops script, style and title elements with their content, turns every other tag
                // into a line break, then collapses blank lines and the spaces before them:
                // "<p>a</p> <p>b</p>" becomes "a\nb".
                String text = page.data.replaceAll("(?s)<(script|style|title)[^>]*>.*?</\\1>", "")
                        .replaceAll("<[^>]+>", "\n").replaceAll("[ \\t]*\\n\\s*", "\n").trim();
                // Continuation lines get nine spaces, lining them up after the "  [html] " prefix.
                sb.append("  [html] ").append(text.replace("\n", "\n         ")).append('\n');
            }
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append("  ").append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
