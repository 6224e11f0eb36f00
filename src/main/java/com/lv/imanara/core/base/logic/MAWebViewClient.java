/*
 * Routes WebView navigation through Dispatcher for the host MAActivity, records the URL of each
 * page that starts, and replaces a failed main page with about:blank. A URL whose query is exactly
 * logic=Logic&method=finishAnime is dispatched and its load stopped the first time it starts; this
 * client ignores later ones.
 */
package com.lv.imanara.core.base.logic;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lv.imanara.core.base.util.LogUtil;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * 画面遷移を制御するWebViewClient
 */
public class MAWebViewClient extends WebViewClient {
	/**
	 * Set once the finishAnime URL has been handled; never reset.
	 */
	private boolean animeFinishFlag;
	/**
	 * URL of the last page started, compared in onReceivedError to tell the page apart from its
	 * subresources.
	 */
	private String loadUrl = null;

	final private MAActivity mMAActivity;

	public MAWebViewClient(MAActivity activity) {
		mMAActivity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		LogUtil.d("MAWebViewClient shouldOverrideUrlLoading url: " + url);
		// Returning true keeps the WebView from loading the URL itself.
		return Dispatcher.dispatch(mMAActivity, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		LogUtil.d("MAWebViewClient onPageStarted url: " + url);
		loadUrl = url;

		/*
		 * ページ遷移を割り込ませるケース
		 */
		checkFinishAnimeMethod(view, url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		LogUtil.d("MAWebViewClient onPageFinished url: " + url);
		super.onPageFinished(view, url);
		// Only MACommonResourceHtmlActivity hosts are notified.
		if (mMAActivity instanceof MACommonResourceHtmlActivity) {
			((MACommonResourceHtmlActivity) mMAActivity).onWebViewLoadFinished(view, url);
		}
	}

	@Override
	public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
		/* エラー内容をログ出力 */
		StringBuilder sb = new StringBuilder();
		sb.append("MAWebViewClient onReceivedError errorCode: ");
		sb.append(error.getErrorCode());
		sb.append(" description: ");
		sb.append(error.getDescription().toString());
		sb.append(" failingUrl: ");
		sb.append(request.getUrl().toString());
		LogUtil.d(sb.toString());

		/*
		 * エラー時、空白ページを表示
		 */
		if (request.getUrl().toString().equals(loadUrl)) {
			view.loadUrl("about:blank");
		}
	}

	/**
	 * クエリが logic=Logic&method=finishAnime のURLによってActivityのアニメーションを終了させる.
	 */
	private void checkFinishAnimeMethod(WebView view, String url) {
		if (animeFinishFlag) {
			return;
		}

		try {
			URI uri = new URI(url);
			String query = uri.getQuery();
			if (query == null) {
				return;
			}

			// Exact string match: a reordered query or an extra parameter does not match.
			if (query.equals("logic=Logic&method=finishAnime")) {
				animeFinishFlag = true;

				Dispatcher.dispatch(mMAActivity, url);
				view.stopLoading();
			}
		} catch (URISyntaxException e) {
			LogUtil.d(e.getMessage());
		}
	}
}
