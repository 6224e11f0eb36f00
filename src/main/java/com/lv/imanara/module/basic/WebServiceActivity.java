/*
 * Shows a web page inside the app in an HTML5WebView, starting from a URL passed in the launching
 * Intent. The request can optionally carry identifiers, appended to the URL for GET or sent as a
 * POST body. onCreateCalled sets up the toolbar, tab bar and WebView. It then either restores
 * saved WebView state or issues the first request through callInitialRequest and
 * execInitialRequest. The inner WebViewClient hands special URL schemes to other apps and records
 * load errors in mErrorReceived. It also drives a progress overlay through startProgress and
 * finishProgress, which share mHandler and progressRun. The lifecycle overrides pause and resume
 * the WebView, and the back key first leaves fullscreen, then steps back through history, then
 * closes the screen.
 */
package com.lv.imanara.module.basic;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.logic.MAToast;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.DialogUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.cipher.CreateMd5;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.model.view.component.HTML5WebView;
import com.dortalor.R;

import java.net.URISyntaxException;

/**
 * webページ表示画面.<br>
 * <br>
 */
public class WebServiceActivity extends MAActivity {

    /**
     * Intent extra keys read in onCreateCalled and callInitialRequest; callers launching this
     * screen must put their values under these names.
     */
    public static final String EXTRA_KEY_ENABLE_UP_BUTTON = "SHOW_BACK_BUTTON";
    public static final String EXTRA_KEY_WINDOW_ID = "WINDOW_ID";
    public static final String EXTRA_KEY_TITLE = "TITLE";
    public static final String EXTRA_KEY_URL = "url";
    public static final String EXTRA_KEY_APPEND_CID = "appendCID";
    public static final String EXTRA_KEY_APPEND_IMANARA_ID = "appendImanaraID";
    public static final String EXTRA_KEY_APPEND_SCRATCH_IDS = "appendScratchIDs";
    private static final String SCREEN_NAME = "WebView";
    private static final String HTTP_METHOD_GET = "GET";
    private static final String HTTP_METHOD_POST = "POST";
    /**
     * Delay before the progress overlay is hidden after a page finishes; a page that starts within
     * this window cancels the pending hide, so quick redirects keep the overlay up instead of
     * flickering.
     */
    private static final int PROGRESS_DELAY_MILLISECOND = 500;
    /**
     * Created while the activity is constructed, so it is bound to the main looper and progressRun
     * runs on the UI thread.
     */
    private final Handler mHandler = new Handler();
    /**
     * Hides the progress overlay; finishProgress posts it and startProgress removes it.
     */
    private final Runnable progressRun = new Runnable() {
        @Override
        public void run() {
            if (progressBarLayout != null) {
                progressBarLayout.setVisibility(View.GONE);
            }
        }
    };
    private HTML5WebView mWebView;
    private LinearLayout progressBarLayout;
    /**
     * Set by onReceivedError during a load and consumed in onPageFinished, which hides the
     * WebView, shows a toast and resets it to false.
     */
    private boolean mErrorReceived = false;
    /**
     * True only when the Intent supplied a non-empty title; the page callbacks then leave the
     * toolbar title alone.
     */
    private boolean mFixedTitle = false;

    @Override
    public void onCreateCalled(Bundle savedInstanceState) {
        setContentView(R.layout.web_service_activity);
        Intent intent = getIntent();
        String title = intent.getStringExtra(EXTRA_KEY_TITLE);
        // Intentに値が存在しない場合は、trueをデフォルト値とする。
        intent.getBooleanExtra(EXTRA_KEY_ENABLE_UP_BUTTON, true);
        Toolbar toolbar = (Toolbar)findViewById(com.appcapsule.sotetsufresainn.R.id.tool_bar);
        toolbar.setTitle(title);
        toolbar.setVisibility(View.VISIBLE);
        setToolbarTitleTextColor();
        if (title != null && !"".equals(title)) {
            mFixedTitle = true;
        }

        progressBarLayout = (LinearLayout) findViewById(R.id.progress_layout);
        // Intentより値を取得
        String windowId = intent.getStringExtra(EXTRA_KEY_WINDOW_ID);
        // Window ID
        if (windowId != null) {
            setWindowId(windowId);
        }
        // Tab Bar処理
        addTabBar();

        // Cleared before any load so that only errors from this screen's requests affect
        // onPageFinished.
        mErrorReceived = false;
        CookieManager cookieManager = CookieManager.getInstance();
        // Cookies are accepted process-wide before the first load, so session cookies set by the
        // server persist across later pages.
        cookieManager.setAcceptCookie(true);
        mWebView = new HTML5WebView(this);
        mWebView.setWebViewClient(new InternalBrowserWebViewClient());
        mWebView.setUserAgentPostfix(getString(R.string.app_identify_name)+"/10.4.0");
        // Downloads go to whatever app handles the URL and MIME type through ACTION_VIEW; if no
        // app matches, the download is dropped and only logged.
        mWebView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            Intent request = new Intent(Intent.ACTION_VIEW);
            request.setDataAndType(Uri.parse(url), mimetype);
            try {
                startActivity(request);
            } catch (ActivityNotFoundException e) {
                LogUtil.d("no activity for download: " + mimetype);
            }
        });

        // A View can have only one parent and addView throws IllegalStateException otherwise, so
        // the WebView is detached from any current parent before it is added to webview_parent.
        ViewGroup parent1 = (ViewGroup) mWebView.getParent();
        if (parent1 != null) {
            parent1.removeView(mWebView);
        }
        ViewGroup parent2 = (ViewGroup) findViewById(R.id.webview_parent);
        if(parent2 != null) {
            parent2.addView(mWebView);
        }

        // When the resource flag is "true", the initial request is always reissued, even after
        // recreation. Otherwise a rotation with saved state restores the WebView history without
        // reloading, and only a fresh launch calls callInitialRequest.
        if ("true".equals(getString(R.string.screen_orientation_unspecified))) {
            callInitialRequest(intent);
        } else {
            if (savedInstanceState != null) {
                mWebView.restoreState(savedInstanceState);
            } else {
                callInitialRequest(intent);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    /**
     * The three append flags default to false, so an Intent carrying only a URL loads it by GET
     * with nothing appended.
     */
    private void callInitialRequest(Intent intent) {
        String url = intent.getStringExtra(EXTRA_KEY_URL);
        boolean appendCID = intent.getBooleanExtra(EXTRA_KEY_APPEND_CID, false);
        boolean appendImanaraID = intent.getBooleanExtra(EXTRA_KEY_APPEND_IMANARA_ID, false);
        boolean appendScratchIDs = intent.getBooleanExtra(EXTRA_KEY_APPEND_SCRATCH_IDS, false);
        execInitialRequest(mWebView, url, appendCID, appendImanaraID, appendScratchIDs);
    }


    /**
     * 最初のURL検索処理を実行.<br>
     *
     * @param url           検索先URL
     * @param cid           CIDを付加するか
     * @param imanaraID     imanaraIDを付加するか
     * @param scratchIDs    インストールIDとアプリIDを付加するか
     */
    private void execInitialRequest(WebView view, String url, boolean cid, boolean imanaraID, boolean scratchIDs) {
        // A null URL leaves the WebView blank because no request is made.
        if (url != null) {
            StringBuilder parameter = new StringBuilder();

            String httpMethod;
            // scratchIDs takes precedence and ignores the other two flags. Otherwise any CID
            // request is sent as POST, joined with the imanara ID by "&" when both are set. With
            // cid false, the request is a GET carrying at most the imanara ID.
            if (scratchIDs ) {
                parameter.append("a_install_id=");
                parameter.append(PreferencesManager.getInstallId());
                parameter.append("&n_shop_account_app_id=");
                parameter.append(getString(R.string.shop_account_app_id));
                httpMethod = HTTP_METHOD_GET;
            } else {
                if (imanaraID && cid) {
                    parameter.append(getCIDKeyValue());
                    parameter.append("&");
                    parameter.append(getImanaraIDKeyValue());
                    httpMethod = HTTP_METHOD_POST;
                } else if (cid) {
                    parameter.append(getCIDKeyValue());
                    httpMethod = HTTP_METHOD_POST;
                } else {
                    if (imanaraID) {
                        parameter.append(getImanaraIDKeyValue());
                    }
                    httpMethod = HTTP_METHOD_GET;
                }
            }

            String paramStr = parameter.toString();
            // The parameters are concatenated directly onto url with no separator inserted, so url
            // must already end with the separator the server expects. For example, with scratchIDs
            // set, a url ending in "?" becomes "...?a_install_id=<id>&n_shop_account_app_id=<app
            // id>". With no flags, paramStr is empty and url loads unchanged.
            if (httpMethod.equals(HTTP_METHOD_GET)) {
                StringBuilder getUrlBuilder = new StringBuilder();
                getUrlBuilder.append(url);
                getUrlBuilder.append(paramStr);
                LogUtil.d("GET URL: " + getUrlBuilder.toString());
                view.loadUrl(getUrlBuilder.toString());
            }
            // For POST, the parameters travel only in the body as name=value pairs;
            // String.getBytes() encodes them with the platform default charset.
            if (httpMethod.equals(HTTP_METHOD_POST)) {
                LogUtil.d("POST URL: " + url);
                LogUtil.d("POST Parameters: " + paramStr);
                // WebView#postUrlの第2パラメータはUTF-8指定する。
                // デフォルトはUTF-8なので特にencodingを指定していない。
                view.postUrl(url, paramStr.getBytes());
            }

        }
    }

    /**
     * Hides the overlay after PROGRESS_DELAY_MILLISECOND rather than immediately, leaving a window
     * in which startProgress can cancel the hide.
     */
    private void finishProgress() {
        mHandler.postDelayed(progressRun, PROGRESS_DELAY_MILLISECOND);
    }

    /**
     * Shows the overlay and cancels any pending hide from the previous page's finish.
     */
    private void startProgress() {
        LogUtil.e("プログレス_START");
        progressBarLayout.setVisibility(View.VISIBLE);
        mHandler.removeCallbacks(progressRun);
    }

    /**
     * Returns "name=value", where the name comes from a string resource. When the key array
     * resource is non-empty, the value is the user's imanara ID passed through
     * CreateMd5.createImanaraIdCipher with those keys; otherwise it is the ID as stored.
     */
    private String getImanaraIDKeyValue() {
        StringBuilder imanaraIdBuilder = new StringBuilder();
        imanaraIdBuilder.append(getString(R.string.imanara_id_request_parameter_name));
        imanaraIdBuilder.append("=");
        String userImanaraId = User.getInstance().getImanaraId();
        int[] cryptKeyArray = getResources().getIntArray(R.array.imanara_id_crypt_key_array);
        if (cryptKeyArray.length > 0) {
            String cipherImanaraId = CreateMd5.createImanaraIdCipher(userImanaraId, cryptKeyArray);
            imanaraIdBuilder.append(cipherImanaraId);
        } else {
            imanaraIdBuilder.append(userImanaraId);
        }
        return imanaraIdBuilder.toString();
    }

    /**
     * Returns "name=CID"; a null CID yields "name=" with an empty value, so the parameter is still
     * sent.
     */
    private String getCIDKeyValue() {
        StringBuilder cidBuilder = new StringBuilder();
        cidBuilder.append(getString(R.string.cid_request_parameter_name));
        cidBuilder.append("=");
        String userCid = User.getInstance().getCID();
        if (userCid != null) {
            cidBuilder.append(userCid);
        } else {
            cidBuilder.append("");
        }
        return cidBuilder.toString();
    }


    @Override
    public void onResume() {
        // Restarts the WebView and the JavaScript timers that onPause stopped.
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
            mWebView.resumeTimers();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        LogUtil.d("WebServiceActivity onPause called");
        // stopLoading halts the current request and clearCache(true) also deletes disk cache
        // files. pauseTimers pauses JavaScript timers for all WebViews in the process.
        // hideCustomView leaves any fullscreen video before the WebView itself is paused.
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.clearCache(true);
            mWebView.pauseTimers();
            mWebView.hideCustomView();
            mWebView.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mWebView != null) {
            mWebView.stopLoading();
        }
        CookieManager.getInstance();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed. It exits a fullscreen custom view first, then goes back
        // one history entry, and finishes the activity only when there is no history left.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // カスタムビューにより全画面表示中の場合は戻る処理を横取りする
            if (mWebView != null && mWebView.inCustomView()) {
                mWebView.hideCustomView();
                return true;
            }
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            }
            finish();
            return true;
        }

        // 来るとこまで来たらスーパークラスのメソッドに何もしなかった旨を通知する
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The history saved here is what onCreateCalled restores when the resource flag is not "true".
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mWebView != null) {
            mWebView.saveState(outState);
        }
    }

    /**
     * Proceeds silently with credentials stored for this host and realm when the handler allows
     * their reuse and exactly two values (user name and password) are returned; otherwise it asks
     * the user through DialogUtil.
     */
    private void showBasicAuthenticationDialog(WebView webView, HttpAuthHandler httpAuthHandler, String host, String realm) {
        String username = null;
        String password = null;
        if (httpAuthHandler.useHttpAuthUsernamePassword() && webView != null) {
            String[] credentials = webView.getHttpAuthUsernamePassword(host, realm);
            if (credentials != null && credentials.length == 2) {
                username = credentials[0];
                password = credentials[1];
            }
        }
        if (username != null && password != null) {
            httpAuthHandler.proceed(username, password);
        } else {
            DialogUtil.showHttpAuthDialog(this, webView, httpAuthHandler, host, realm, null, null, null);
        }
    }

    /**
     * WebView callbacks for navigation, errors, page progress and HTTP authentication; they run on
     * the UI thread and read and write the activity fields directly.
     */
    private class InternalBrowserWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.d("shouldOverrideUrlLoading: URL: " + url);
            if (url.startsWith("file:")) {
                return true;
            } else if (url.startsWith("tel:")
                    || url.startsWith("mailto:")) {
                Intent i = new Intent("android.intent.action.VIEW", Uri.parse(url));
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    LogUtil.d("no activity for url: " + url);
                }
                return true;
            } else if (url.startsWith("intent:")) {
                Intent intent;
                try {
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                } catch (URISyntaxException e) {
                    return true;
                }
                // Adding CATEGORY_BROWSABLE and clearing the component and selector means only
                // activities that accept browsable implicit intents can be resolved, not an
                // explicit target named in the URI.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // 対応するアプリが見つからない場合はマーケットのアプリ詳細画面を開く
                    Intent paramIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + intent.getPackage()));
                    paramIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(paramIntent);
                } finally {
                    // Intentの画面遷移後、内部ブラウザの画面遷移はキャンセルする。
                    mWebView.stopLoading();
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    }
                }
                return true;
            }
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            LogUtil.d("onReceivedError errorCode:" + errorCode + " description:" + description + " failingUrl:" + failingUrl);
            mErrorReceived = true;

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtil.d("onPageStarted url:" + url);
            // Makes the WebView visible again in case an earlier error hid it; the title read here
            // may still belong to the previous page, so onPageFinished sets it again.
            mWebView.setVisibility(View.VISIBLE);
            startProgress();
            // タイトルが固定されていない場合はページのタイトルを設定する
            if (!mFixedTitle) {
                Toolbar toolbar = (Toolbar)findViewById(com.appcapsule.sotetsufresainn.R.id.tool_bar);
                toolbar.setTitle(view.getTitle());
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtil.d("onPageFinished url:" + url);
            // After an error the WebView stays hidden until the next onPageStarted, and the flag
            // is reset so the following page displays normally.
            if (mErrorReceived) {
                mWebView.setVisibility(View.GONE);
                MAToast.makeText(view.getContext(), "通信できませんでした", Toast.LENGTH_LONG).show();
                mErrorReceived = false;
            }
            // タイトルが固定されていない場合はページのタイトルを設定する
            if (!mFixedTitle) {
                Toolbar toolbar = (Toolbar)findViewById(com.appcapsule.sotetsufresainn.R.id.tool_bar);
                toolbar.setTitle(view.getTitle());
            }
            finishProgress();
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            // HTTP authentication challenges all go through showBasicAuthenticationDialog.
            showBasicAuthenticationDialog(view, handler, host, realm);
        }


    }

}
