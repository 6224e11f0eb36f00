/*
 * Fills an HTML template from local storage with keyword values, shows it in a WebView, and
 * delivers JSON messages from native code to the page. Subclasses register keywords in
 * onAddingKeywords, which runs before the page is loaded and converted. OS, locale and environment
 * keywords are added again on every load. Messages wait in messageQueue until onJsReady has set
 * jsReady, and a combineLatest subscription flushes the queue whenever either signal fires, once
 * both have fired at least once.
 */
package com.lv.imanara.core.base.logic;

import android.os.Build;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.webkit.WebViewAssetLoader;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lv.imanara.core.base.device.LocalStorage;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.AssetUtil;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.MustacheConverter;
import com.lv.imanara.core.model.actor.User;
import com.dortalor.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import rx.Observable;
import rx.Observer;
import rx.Subscription;

public abstract class MACommonResourceHtmlActivity extends MAActivity {

	private final static String TAG = MACommonResourceHtmlActivity.class.getSimpleName();

	/**
	 * Source of the first combineLatest input; the field is assigned only when the subscription in
	 * onCreateCalled subscribes, so it is null before that.
	 */
	private interface JsReadyListener {
		void onJSReady();
	}

	/**
	 * Source of the second combineLatest input, fired each time a message is queued; also null
	 * until the subscription exists.
	 */
	private interface NativeMessageListener {
		void onNativeMessage();
	}

	private JsReadyListener mjsReadyListener;
	private NativeMessageListener mNativeMessageListener;

	private static final String MIME_TYPE = "text/html";
	private static final String LOAD_DATA_ENCODING = "base64";

	private WebView mWebView;

	private final MustacheConverter mMustacheConverter = new MustacheConverter();

	@Override
	public void onCreateCalled(Bundle savedInstanceState) {
		LogUtil.d("MACommonResourceHtmlActivity onCreateCalled: " + this.getClass().getName());
		setContentView(R.layout.activity_base_html);
		this.setToolbarTitleTextColor();
		setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
		addTabBar();

		mWebView = (WebView) findViewById(R.id.topWebView);

		setupWebView(mWebView);

		// Keywords must be registered before loadHtmlIntoWebView, because the template is
		// converted at load time.
		onAddingKeywords();

		loadHtmlIntoWebView(mWebView);

		// combineLatest emits nothing until both the JS-ready and the message signals have fired
		// once; after that, each further signal from either side triggers a flush. Example: a
		// message queued before the page is ready waits in messageQueue, and the later onJsReady
		// call releases it.
		nativeToJSMessageSubscription = Observable.combineLatest(
				Observable.create(subscriber -> this.mjsReadyListener = () -> subscriber.onNext(Boolean.TRUE)),
				Observable.create(subscriber -> this.mNativeMessageListener = () -> subscriber.onNext(Boolean.TRUE)),
				(x, y) -> Boolean.TRUE
		).subscribe(new Observer<Boolean>() {

			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
			}

			@Override
			public void onNext(Boolean x) {
				flushMessagesToWebView();
			}
		});
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		WebView webview = getWebView();
		webview.restoreState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mWebView != null) {
			mWebView.onResume();
			mWebView.resumeTimers();
		}

		// Re-sends the JS-ready signal on each resume once the page has reported ready, so
		// messages queued while paused are flushed.
		if (jsReady) {
			onJsReady();
		}

		// Queues the member attribute data on every resume; it reaches the page at the next flush.
		addMemberAttributeJsonString();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mWebView != null) {
			mWebView.pauseTimers();
			mWebView.onPause();
		}
		// ユーザー設定値に戻す
		CoreUtil.backToUserSetBrightness();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mWebView != null) {
			mWebView.destroy();
		}
		if (nativeToJSMessageSubscription != null) {
			// Unsubscribing stops further flushes once the WebView is destroyed.
			nativeToJSMessageSubscription.unsubscribe();
		}
	}

	/**
	 * Subclass hook called from onCreateCalled between WebView setup and loading; values given to
	 * addKeyword or addList here feed the conversion of the template.
	 */
	protected abstract void onAddingKeywords();

	protected void setToolbarTitle(String title) {
		getSupportActionBar().setTitle(title);
	}

	protected void setToolbarVisible(boolean isVisible) {
		if (isVisible) {
			getSupportActionBar().show();
		} else {
			getSupportActionBar().hide();
		}
	}

	protected void addKeyword(String key, String value) {
		mMustacheConverter.addKeyword(key, value);
	}

	public void addList(Object object) {
		mMustacheConverter.addList(object);
	}

	protected void clearKeyWord() {
		mMustacheConverter.clear();
	}

	private void setupWebView(WebView webView) {
		webView.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));

		// Returning true consumes long presses, so the WebView's default long-press handling does
		// not run.
		webView.setOnLongClickListener(view -> {
			return true;
		});

		File filesDir = getFilesDir();
		File htmlDir = new File(filesDir, "html");
		LogUtil.d(TAG, "setupWebView htmlDir:" + htmlDir.getAbsolutePath());
		// Requests on the asset loader's domain are served from internal storage: paths under
		// /html/ from files/html, and any other path from the files directory itself.
		final WebViewAssetLoader assetLoader = new WebViewAssetLoader.Builder()
				.addPathHandler("/html/", new WebViewAssetLoader.InternalStoragePathHandler(this, htmlDir))
				.addPathHandler("/", new WebViewAssetLoader.InternalStoragePathHandler(this, filesDir))
				.build();

		webView.setWebViewClient(new MAWebViewClient(this) {
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
				// A null from the loader means it does not handle the URL, and the WebView then
				// loads it normally.
				return assetLoader.shouldInterceptRequest(request.getUrl());
			}
		});

		// ▼ JavaScriptをWebView内で実行できるようにする
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);

		// Remote debugging of the WebView contents is switched on only when the resource string is
		// exactly "true".
		if ("true".equals(getString(R.string.webview_set_web_contents_debugging_enabled))) {
			WebView.setWebContentsDebuggingEnabled(true);
		}
	}

	private void loadHtmlIntoWebView(WebView webView) {
		addOSAndEnvironmentKeywords();
		try {
			// アセットからの読み込みは無効、常にローカルストレージから読み込む
			if (false) {
				loadFileFromAssets(webView, this.getClass().getSimpleName() + ".html");
			} else {
				// The file name follows the runtime subclass: an activity class named FooActivity
				// loads www/FooActivity.html.
				loadFileFromLocalStorage(webView, this.getClass().getSimpleName() + ".html");
			}
		} catch (IOException ioException) {
			// Only the assets path declares IOException; a missing local storage file is logged
			// instead.
			Toast.makeText(this, "HTMLファイルを表示できません", Toast.LENGTH_SHORT).show();
		}
	}

	private void loadFileFromAssets(WebView webView, String fileName) throws IOException {
		String rawData = AssetUtil.getAssetsFile(this, "html/" + fileName);
		String data = mMustacheConverter.convert2(rawData);
		webView.loadDataWithBaseURL(LocalStorage.getLocalStorageURIPathToHTML(), data, MIME_TYPE, LOAD_DATA_ENCODING, null);
	}

	private void loadFileFromLocalStorage(WebView webView, String fileName) {
		String assetFileName = "www/" + fileName;
		// When the file is absent, nothing is loaded and the WebView keeps its current content.
		if (LocalStorage.exists(this, assetFileName)) {
			String rawData = LocalStorage.readFile(this, assetFileName);
			String data = mMustacheConverter.convert2(rawData);
			String localStorageURIPathToHTML = LocalStorage.getLocalStorageURIPathToHTML();
			LogUtil.d(TAG, "loadFileFromLocalStorage baseUrl:" + localStorageURIPathToHTML + " data:\n" + data);
			// The base URL lets relative links and resources in the page resolve against the local
			// storage HTML path.
			webView.loadDataWithBaseURL(localStorageURIPathToHTML, data, MIME_TYPE, LOAD_DATA_ENCODING, null);
		} else {
			LogUtil.e(TAG, "ローカルストレージに存在しない" + assetFileName);
		}
	}

	protected WebView getWebView() {
		return (WebView) findViewById(R.id.topWebView);
	}

	protected void reload() {
		// Converts and loads the template again, so keywords changed since the first load take
		// effect.
		loadHtmlIntoWebView(mWebView);
	}
	protected void addMemberAttributeJsonString() {
		// Queued under the key member_attribute and delivered as the argument of
		// updateAsync.setData.
		executeJavaScriptFunction("member_attribute", User.getInstance().getMemberAttributeJsonString(getApplicationContext()));
	}

	private void addOSAndEnvironmentKeywords() {
		// Picks the language keyword from the default locale. en gives en and ko gives ko. zh with
		// script Hans or Hant gives zh-CHS or zh-CHT. Every other case, including zh with an empty
		// script, gives ja. Example: zh-Hant-TW has language zh and script Hant, so the value is
		// zh-CHT.
		String language = Locale.getDefault().getLanguage();
		String script = Locale.getDefault().getScript();
		String wovnLang = "ja";
		if (!"en".equals(language)) {
			wovnLang = "ja";
		} else {
			wovnLang = "en";
		}
		if ("ko".equals(language)) {
			wovnLang = "ko";
		} else if ("zh".equals(language) && "Hans".equals(script)) {
			wovnLang = "zh-CHS";
		} else if ("zh".equals(language) && "Hant".equals(script)) {
			wovnLang = "zh-CHT";
		}

		addKeyword("wovnLang", wovnLang);
		// Platform flags are strings for the template to test; here iOS is "false" and iOSVersion
		// is empty.
		addKeyword("OS", "android");
		addKeyword("iOS", "false");
		addKeyword("Android", "true");
		addKeyword("AndroidOSVersion", Build.VERSION.RELEASE);
		addKeyword("AndroidAPILevel", Integer.toString(Build.VERSION.SDK_INT));
		addKeyword("iOSVersion", "");
		addKeyword("ViewComponent", "WebView");

		// 環境
		addKeyword("LVEnvironment", this.getString(R.string.environment_lv_system));
		addKeyword("ExtEnvironment", this.getString(R.string.environment_external_system));

		// ネイティブ側のライブラリバージョン
		addKeyword("CoreVersion", "1.29.0");
	}

	/**
	 * WebViewのJavaScript関数に渡すデータをキューに追加します。
	 */
	protected void executeJavaScriptFunction(String key, Object value) {
		// Wraps one pair in a single-entry map, so each call becomes its own message.
		Map<String, Object> dataToSend = new HashMap<String, Object>();
		dataToSend.put(key, value);
		executeJavaScriptFunction(dataToSend);
	}

	protected void executeJavaScriptFunction(Map<String, Object> dataToSend) {
		// serializeNulls keeps null entries: put("x", null) gives {"x":null} rather than {}.
		Gson gson = new GsonBuilder().serializeNulls().create();
		String json = gson.toJson(dataToSend);
		LogUtil.d("MACommonResourceHtmlActivity executeJavaScriptFunction JSON Data:" + json);
		// Queued even if the page is not ready; the signal below only leads to a flush once the
		// subscription exists and jsReady is true.
		messageQueue.add(new MessageForWebView(json));
		if (mNativeMessageListener != null) {
			mNativeMessageListener.onNativeMessage();
		}
	}

	private Subscription nativeToJSMessageSubscription;
	private boolean jsReady = false;
	private final ArrayList<MessageForWebView> messageQueue = new ArrayList<>();

	/**
	 * Synchronized so two flushes never walk the queue at once; each message is sent in queue
	 * order as the argument of the page's updateAsync.setData through a javascript: URL.
	 */
	private synchronized void flushMessagesToWebView() {
		LogUtil.d("MACommonResourceHtmlActivity flushMessagesToWebView: messageQueue.size(): " + messageQueue.size());
		// Returning here keeps the messages for a later flush.
		if (!jsReady || messageQueue.isEmpty()) return;
		Iterator<MessageForWebView> iterator = messageQueue.iterator();
		while (iterator.hasNext()) {
			MessageForWebView message = iterator.next();
			try {
				if (mWebView != null) {
					String formatted = String.format("javascript:updateAsync.setData(%s);", message.message);
					LogUtil.d("MACommonResourceHtmlActivity flushMessagesToWebView formatted:" + formatted);
					mWebView.loadUrl(formatted);

				}
			} catch (Exception e) {
				LogUtil.d("MACommonResourceHtmlActivity flushMessagesToWebView error:" + e);
			}
		}
		// The queue is emptied even when a send threw or mWebView was null, so those messages are
		// not retried.
		messageQueue.clear();
	}

	public void onWebViewLoadFinished(WebView view, String url) {
		LogUtil.d("MACommonResourceHtmlActivity onWebViewLoadFinished");
	}

	/**
	 * Marks the page ready and fires the JS-ready signal; onResume calls this again while jsReady
	 * stays true.
	 */
	public void onJsReady() {
		LogUtil.d("MACommonResourceHtmlActivity onJsReady");
		jsReady = true;
		if (mjsReadyListener != null) {
			mjsReadyListener.onJSReady();
		}
	}
}
