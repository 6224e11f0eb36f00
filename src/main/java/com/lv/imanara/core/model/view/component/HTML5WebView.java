/*
 * A WebView that places itself inside a container inflated from custom_screen, turns on
 * JavaScript, DOM storage, file access, geolocation and zoom, and handles fullscreen video through
 * a WebChromeClient subclass. The constructor builds the container: webViewLayout holds the
 * inflated layout, and the view is added to its main_content frame. Callers display getLayout()
 * rather than the view itself. When the page requests fullscreen, the client hides the WebView and
 * the activity's toolbar and bottom navigation, and moves the custom view into the activity's
 * webview_parent layout. It keeps that view and its callback in the outer fields, and hiding
 * reverses each step. The client casts the constructor context to Activity for titles, progress,
 * dialogs and view lookups.
 */
package com.lv.imanara.core.model.view.component;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lv.imanara.core.base.util.LogUtil;
import com.dortalor.R;

@SuppressWarnings("ALL")
public class HTML5WebView extends WebView {

    /**
     * Kept so hideCustomView can call onHideCustomView directly.
     */
    private ExtendsWebChromeClient mWebChromeClient;
    /**
     * The fullscreen_custom_content frame from the inflated layout; the custom view passes through
     * it before moving to the activity's layout, and afterwards only its visibility changes.
     */
    private FrameLayout customViewLayout;
    /**
     * Non-null exactly while a fullscreen view is shown; inCustomView and both client callbacks
     * read it.
     */
    private View mCustomView;
    /**
     * Stored in onShowCustomView and invoked in onHideCustomView to tell the page the fullscreen
     * view closed.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Outer container returned by getLayout; it is the only ancestor not taken from custom_screen.
     */
    private FrameLayout webViewLayout;
    /**
     * Must be an Activity, since the client casts it on title, progress, fullscreen and dialog
     * paths.
     */
    private Context targetActivityContext;

    /**
     * Constructor.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public HTML5WebView(Context ctx) {
        super(ctx);
        // Runs after super so that getSettings and setWebChromeClient act on a constructed view.
        init(ctx);
    }

    /**
     * セットアップ
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void init(Context ctx) {
        targetActivityContext = ctx;
        LayoutInflater inflater = LayoutInflater.from(targetActivityContext);
        // Inflated with no root, so it gets no layout params here; MATCH_PARENT params are
        // supplied when it is added to webViewLayout below.
        FrameLayout layout = (FrameLayout) inflater.inflate(R.layout.custom_screen, null);
        customViewLayout = (FrameLayout) layout.findViewById(R.id.fullscreen_custom_content);
        webViewLayout = new FrameLayout(targetActivityContext);
        webViewLayout.addView(layout, new FrameLayout.LayoutParams
                (FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // クライアントのセット
        mWebChromeClient = new ExtendsWebChromeClient();
        setWebChromeClient(mWebChromeClient);

        // 基本設定
        init();
        FrameLayout content = (FrameLayout) layout.findViewById(R.id.main_content);
        // The WebView now has a parent, so adding it directly to another ViewGroup would throw;
        // callers add getLayout() instead.
        content.addView(this);


    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = getSettings();
        // webviewでzoomを使用するかどうか
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptEnabled(true);
        // html5.0でlocalStrogeを使用できるようにするか(iframeなどに対応)
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        // Geolocation requests from pages reach onGeolocationPermissionsShowPrompt below.
        settings.setGeolocationEnabled(true);
        // ページ読み込み項のPCサイズ適応
        settings.setLoadWithOverviewMode(true);
        // Together with overview mode, pages are laid out at their viewport width and zoomed out
        // to fit the screen.
        settings.setUseWideViewPort(true);

        // Only the exact string "true" enables debugging; the call is static and affects every
        // WebView in the process.
        if (getContext().getApplicationContext().getString(R.string
                .webview_set_web_contents_debugging_enabled).equals("true")) {
            setWebContentsDebuggingEnabled(true);
        }
    }

    /**
     * カスタムビュー中か
     */
    public boolean inCustomView() {
        return (mCustomView != null);
    }

    /**
     * If a video is fullscreen, exit fullscreen. Otherwise, do nothing.
     */
    public void hideCustomView() {
        // Safe to call when nothing is fullscreen, because onHideCustomView returns early when
        // mCustomView is null.
        mWebChromeClient.onHideCustomView();
    }

    public FrameLayout getLayout() {

        return webViewLayout;
    }

    /**
     * WebChromeClientの拡張
     */
    private class ExtendsWebChromeClient extends WebChromeClient {
        /**
         * Decoded once on first request and reused for every later video.
         */
        private Bitmap mDefaultVideoPoster;
        private View mVideoProgressView;

        /**
         * Hides the WebView and bars first, then stores the view and callback, moves the view into
         * webview_parent and shows customViewLayout.
         */
        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback
                customViewCallback) {
            // 一旦WebViewを非表示
            HTML5WebView.this.setVisibility(View.GONE);
            final Activity activity = (Activity) HTML5WebView.this
                    .targetActivityContext;
            hideTabAndNaviBar(activity);
            // もしカスタムビュー(Flashとか)が既に存在してたら処理
            if (mCustomView != null) {
                customViewCallback.onCustomViewHidden();
                return;
            }
            // FullscreenCustomContentにカスタムビューを追加
            customViewLayout.addView(view);
            mCustomView = view;
            HTML5WebView.this.customViewCallback = customViewCallback;
            //重点修改代码 将视频播放频幕位置到BottomNavigationBar上面
            RelativeLayout webLayout = (RelativeLayout) activity.findViewById(R
                    .id.webview_parent);
            // The view was just added to customViewLayout, so its parent is that frame; it must be
            // detached because addView throws on a view that already has a parent.
            ViewGroup viewGroup = (ViewGroup) mCustomView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(mCustomView);
            }
            webLayout.addView(mCustomView);
            //显示自定义的视图
            customViewLayout.setVisibility(View.VISIBLE);
        }

        /**
         * Undoes onShowCustomView: detaches the view, clears mCustomView, hides customViewLayout,
         * notifies the callback, then shows the WebView and bars again.
         */
        @Override
        public void onHideCustomView() {
            //自定义的视图不存在直接返回
            if (mCustomView == null) {
                return;
            }

            //隐藏自定义视图并从其父布局中删除
            mCustomView.setVisibility(View.GONE);
            ViewGroup parentGroup = (ViewGroup) mCustomView.getParent();
            if (parentGroup != null) {
                parentGroup.removeView(mCustomView);
            }
            // Cleared before the callback so inCustomView reports false from here on.
            mCustomView = null;
            customViewLayout.setVisibility(View.GONE);
            //通知控制视频播放器隐藏
            customViewCallback.onCustomViewHidden();
            //显示webview
            HTML5WebView.this.setVisibility(View.VISIBLE);
            //退出全屏
            Activity activity = (Activity) HTML5WebView
                    .this.targetActivityContext;
            //恢复标题头和底部导航栏
            showTabAndNaviBar(activity);
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            if (mDefaultVideoPoster == null) {
                mDefaultVideoPoster = BitmapFactory.decodeResource
                        (HTML5WebView.this.getResources(), R.drawable.default_video_poster);
            }
            return mDefaultVideoPoster;
        }

        @Override
        public View getVideoLoadingProgressView() {
            // Inflated once with no parent and reused on later calls.
            if (mVideoProgressView == null) {
                LayoutInflater inflater = LayoutInflater.from(HTML5WebView.this
                        .targetActivityContext);
                mVideoProgressView = inflater.inflate(R.layout.video_loading_progress, null);
            }
            return mVideoProgressView;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            ((Activity) HTML5WebView.this.targetActivityContext).setTitle(title);
        }

        /**
         * WebView reports 0 to 100 while the window progress feature uses 0 to 10000, hence the
         * factor; for example 50 becomes 5000.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            ((Activity) HTML5WebView
                    .this.targetActivityContext).getWindow().setFeatureInt(Window.FEATURE_PROGRESS,
                    newProgress * 100);
        }

        /**
         * OK grants access for this origin; the cancel button and dismissal both deny. The final
         * false means the choice is not retained.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions
                .Callback
                        callback) {
            //ユーザーに確認してからパーミッションを許可する。
            new AlertDialog.Builder(HTML5WebView.this.targetActivityContext)
                    .setTitle(origin)
                    .setMessage("位置情報の利用を許可しますか？")
                    .setPositiveButton(android.R.string.ok,
                            (dialog, which) -> callback.invoke(origin, true, false))
                    .setNegativeButton(android.R.string.cancel,
                            (dialog, which) -> callback.invoke(origin, false, false))
                    .setOnCancelListener(dialog -> callback.invoke(origin, false, false))
                    .show();
        }

        /**
         * ヘッダーとフッター非表示にする
         */
        private void hideTabAndNaviBar(final Activity activity) {
            changeTabAndNaviBarVisibleStatus(activity, false);
        }

        /**
         * ヘッダーとフッター表示にする
         */
        private void showTabAndNaviBar(final Activity activity) {
            changeTabAndNaviBarVisibleStatus(activity, true);
        }

        /**
         * ヘッダーとフッター表示制御
         */
        private void changeTabAndNaviBarVisibleStatus(final Activity activity, boolean visible) {
            // The toolbar id comes from a different R class than the other resources here.
            View topNavigation = activity.findViewById(com.appcapsule.sotetsufresainn.R.id.tool_bar);
            View bottomNavigation = activity.findViewById(R.id.ah_bottom_navigation);
            int status = visible ? VISIBLE : GONE;
            // Either bar may be absent from the activity's layout, so each is null-checked
            // independently.
            if (topNavigation != null) {
                topNavigation.setVisibility(status);
            }
            if (bottomNavigation != null) {
                bottomNavigation.setVisibility(status);
            }
        }
    }

    /**
     * UserAgent sttingをセットする。
     */
    public void setUserAgentPostfix(String postfix) {
        // Appends to the current string with a space, so calling twice adds the postfix twice; for
        // example "UA" with "App" gives "UA App".
        String ua = getSettings().getUserAgentString();
        getSettings().setUserAgentString(ua + " " + postfix);
        LogUtil.d("setUserAgentPostfix User-Agent: " + getSettings().getUserAgentString());
    }

}
