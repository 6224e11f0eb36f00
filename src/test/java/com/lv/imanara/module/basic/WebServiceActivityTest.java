/*
 * Checks WebServiceActivity, the in-app browser, through the WebViewClient and DownloadListener on
 * its WebView. The cases are the encrypted id on the opened URL, handing tel:, mailto:, intent:
 * and download links to other apps, basic authentication, hiding a page that failed, and the
 * external browse type. openTab4Browser opens the browser from SettingActivity through Logic's
 * tab-4 web content method, and webView takes the WebView from its parent by position. install
 * makes the package manager shadow resolve a given intent so the intent: link can pick between an
 * app and its store page.
 */
package com.lv.imanara.module.basic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dortalor.R;
import com.lv.imanara.AppTestSupport;
import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.manager.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class WebServiceActivityTest {

    /** タブの Web コンテンツ: アプリ内ブラウザで設定の URL を暗号化した imanara ID 付きで開き、tel: / mailto: は端末のアプリへ */
    @Test
    public void tabWebContents_opensUrlWithCipheredId_handsTelAndMailToApps() throws Exception {
        WebServiceActivity browser = openTab4Browser();
        WebView webView = webView(browser);
        // The URL the browser passed to loadUrl, with the encrypted id as the last query value.
        String loaded = Shadows.shadowOf(webView).getLastLoadedUrl();
        String prefix = "http://127.0.0.1:18765/crm-web/shm/mypage/index.php?lang=ja&imanara_id=";
        assertTrue(loaded, loaded.startsWith(prefix));
        // AES/CBC: the first block holds the IV, the rest the imanara ID
        byte[] key = new byte[16];
        int[] keyInts = browser.getResources().getIntArray(R.array.imanara_id_crypt_key_array);
        for (int i = 0; i < 16; i++) {
            key[i] = (byte) keyInts[i];
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // In CBC only the first decrypted block depends on the IV, so decrypting with a zeroed IV
        // and dropping the first 16 bytes leaves the id intact whatever IV was used.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        // The query value uses '-', '_' and '.' for '+', '/' and '='; the replaces restore the
        // standard Base64 alphabet before decoding, so a value ending in ".." ends in "==".
        byte[] plain = cipher.doFinal(Base64.decode(loaded.substring(prefix.length())
                .replace('-', '+').replace('_', '/').replace('.', '='), Base64.DEFAULT));
        assertEquals(PreferencesManager.getImanaraId(), new String(Arrays.copyOfRange(plain, 16, plain.length), StandardCharsets.UTF_8));

        WebViewClient client = Shadows.shadowOf(webView).getWebViewClient();
        // Each URL must be taken by the client (true) and leave as a VIEW intent carrying the same
        // URI for the device's apps.
        for (String url : new String[]{"tel:0452000000", "mailto:info@example.com"}) {
            assertTrue(client.shouldOverrideUrlLoading(webView, url));
            Intent sent = Shadows.shadowOf(browser).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, sent.getAction());
            assertEquals(url, sent.getDataString());
        }
    }

    /** intent: リンク: 入っているアプリはその Intent (BROWSABLE) で、入っていなければストアの詳細ページを開く */
    @Test
    public void intentLink_opensTheAppOrItsStorePage() throws Exception {
        WebServiceActivity browser = openTab4Browser();
        WebView webView = webView(browser);
        WebViewClient client = Shadows.shadowOf(webView).getWebViewClient();
        // With checkActivities on, starting an intent that no installed activity resolves fails,
        // so the app has to choose where to send the link.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=jp.example.other"));
        // At first only the store resolves its details link; the target package has nothing
        // installed.
        install(store, "com.android.vending");
        String url = "intent://open/#Intent;scheme=sotetsu;package=jp.example.other;end";
        assertTrue(client.shouldOverrideUrlLoading(webView, url));
        // With the app missing, the store's details page for the link's package is opened.
        assertEquals(store.getDataString(), Shadows.shadowOf(browser).getNextStartedActivity().getDataString());

        // Once an activity resolves the parsed intent with BROWSABLE added, the same link opens
        // the app directly, with its scheme, host and path as data and the package set.
        Intent app = Intent.parseUri(url, Intent.URI_INTENT_SCHEME).addCategory(Intent.CATEGORY_BROWSABLE);
        install(app, "jp.example.other");
        assertTrue(client.shouldOverrideUrlLoading(webView, url));
        Intent sent = Shadows.shadowOf(browser).getNextStartedActivity();
        assertEquals("sotetsu://open/", sent.getDataString());
        assertEquals("jp.example.other", sent.getPackage());
    }

    /** ベーシック認証: ダイアログに入れたユーザー名とパスワードで認証を続ける */
    @Test
    public void basicAuth_proceedsWithTheTypedCredentials() throws Exception {
        WebServiceActivity browser = openTab4Browser();
        WebView webView = webView(browser);
        String[] proceeded = new String[2];
        // This HttpAuthHandler keeps the credentials passed to proceed so the test can compare
        // them.
        HttpAuthHandler handler = new HttpAuthHandler() {
            @Override
            public void proceed(String user, String password) {
                proceeded[0] = user;
                proceeded[1] = password;
            }
        };
        // Calls the client as a server's authentication challenge would, with a host and a realm.
        Shadows.shadowOf(webView).getWebViewClient().onReceivedHttpAuthRequest(webView, handler, "127.0.0.1", "members");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's view is a LinearLayout with the user name field first and the password
        // second.
        LinearLayout fields = (LinearLayout) Shadows.shadowOf(dialog).getView();
        ((EditText) fields.getChildAt(0)).setText("guest");
        ((EditText) fields.getChildAt(1)).setText("secret");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what is pending on the main looper, so work posted by the click has run before the
        // check.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new String[]{"guest", "secret"}, proceeded);
    }

    /** 読み込めなかったページは隠し、次に読み込めたページは表示する */
    @Test
    public void failedPage_isHidden_theNextPageShows() throws Exception {
        WebView webView = webView(openTab4Browser());
        WebViewClient client = Shadows.shadowOf(webView).getWebViewClient();
        String url = "http://127.0.0.1:18765/crm-web/shm/mypage/index.php";
        client.onPageStarted(webView, url, null);
        // A connect error between start and finish must leave the page hidden.
        client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, "unreachable", url);
        client.onPageFinished(webView, url);
        assertEquals(View.GONE, webView.getVisibility());
        // A later load that starts and finishes without an error must show the page again.
        client.onPageStarted(webView, url, null);
        client.onPageFinished(webView, url);
        assertEquals(View.VISIBLE, webView.getVisibility());
    }

    /** ダウンロード: 端末のアプリで URL をその MIME タイプで開く */
    @Test
    public void download_opensTheFileInTheDevicesApp() throws Exception {
        WebServiceActivity browser = openTab4Browser();
        // The listener gets the URL, user agent, content disposition, MIME type and length; the
        // intent must carry the URL and the MIME type.
        Shadows.shadowOf(webView(browser)).getDownloadListener().onDownloadStart(
                "http://127.0.0.1:18765/crm-web/guide.pdf", "ua", "attachment", "application/pdf", 100);
        Intent sent = Shadows.shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals("http://127.0.0.1:18765/crm-web/guide.pdf", sent.getDataString());
        assertEquals("application/pdf", sent.getType());
    }

    /** ページの Web コンテンツリンクで browse_type が外部: アプリ内ブラウザでなく端末のブラウザで開く */
    @Test
    public void externalBrowseType_opensTheDevicesBrowser() throws Exception {
        AppTestSupport.startUp();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The link carries the target URL percent-encoded and the browse type ext; the decoded URL
        // must reach the intent.
        AppTestSupport.followLink(setting, "?method=transWebContents&PARAM_KEY_OUTSIDE_URL=https%3A%2F%2Fexample.com%2Fnews"
                + "&PARAM_KEY_BROWSE_TYPE=ext");
        Intent sent = Shadows.shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals("https://example.com/news", sent.getDataString());
        // No component means an implicit intent for whichever app handles the URL, rather than the
        // in-app browser.
        assertNull(sent.getComponent());
    }

    /** the member site of tab 4 in the in-app browser, as the app opens it */
    private static WebServiceActivity openTab4Browser() throws Exception {
        AppTestSupport.startUp();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Calls the tab-4 web content method of Logic directly, with a null argument, from the
        // settings screen.
        new Logic(setting).transWebContents_TabBar4(null);
        return AppTestSupport.nextActivity(WebServiceActivity.class);
    }

    private static WebView webView(WebServiceActivity browser) {
        // The WebView is the first child of webview_parent, not looked up by its own id.
        return (WebView) ((ViewGroup) browser.findViewById(R.id.webview_parent)).getChildAt(0);
    }

    /** an app on the device that takes the intent */
    private static void install(Intent intent, String packageName) {
        // A ResolveInfo with only a package and an activity name, enough for the package manager
        // shadow to resolve the intent to that app.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }
}
