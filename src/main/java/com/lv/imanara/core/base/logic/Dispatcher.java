/*
 * Routes a navigation request string to native handling. A 200 ms static lock drops repeated
 * calls. Plain http, https or ftp URLs are returned to the caller with false. All other strings,
 * including those with the local asset host prefixes, are parsed into a map of query parameters.
 * The map's analytics event is sent before its "method" entry is invoked through `CoreUtil`.
 */
package com.lv.imanara.core.base.logic;

import android.net.Uri;

import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;

import java.util.HashMap;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class Dispatcher {

    // WebViewからネイティブへの画面遷移の際の、リクエストパラメータ名
    private final static String REQUEST_PARAM_NAME_METHOD = "method";
    /**
     * The value under this query key is passed to `GoogleAnalyticsUtil`.
     */
    private final static String REQUEST_PARAM_NAME_GA_EVENT = "GA_EVENT";

    /**
     * A query string with method "finishAnime"; `dispatch` parses it like any other parameter.
     */
    public final static String REFLECT_PARAM_URL = "logic=Logic&" + REQUEST_PARAM_NAME_METHOD + "=finishAnime";

    /**
     * Set by `forbidDispatch` and cleared by its timer thread 200 ms later.
     */
    private static boolean forbidDispatch = false;

    /**
     * Matches an http, https or ftp scheme followed by "://" and at least one allowed URL
     * character.
     */
    private static final String MATCH_URL = "^(https?|ftp)(://[-_.!~*'()a-zA-Z0-9;/?:@&=+$,%#]+)$";

    /**
     * 配信パラメータのURIをマップ形式に変換する
     *
     * @param uriParam 配信パラメータのURI
     * @return 呼び出し先の画面クラス名・対応メソッド名等
     */
    private static HashMap<String, String> parseURI(String uriParam) {
        HashMap<String, String> ret = new HashMap<>();
        Uri uri = Uri.parse(uriParam);
        Set<String> list = uri.getQueryParameterNames();
        for (String str : list) {
            // `getQueryParameter` returns the first value for a repeated name, so duplicate names
            // keep their first value.
            ret.put(str, uri.getQueryParameter(str));
        }
        return ret;
    }

    /**
     * 遷移禁止を0.2秒でつける。
     *
     * @return true 遷移を許可する
     */
    private static boolean forbidDispatch() {
        // Inside the 200 ms window it returns false without rescheduling, so the window is not
        // extended.
        if (forbidDispatch) {
            return false;
        } else {
            forbidDispatch = true;
            class ForbidTimer extends TimerTask {
                @Override
                public void run() {
                    forbidDispatch = false;
                }
            }
            Timer timer = new Timer();
            // Each accepted call starts a new `Timer` that clears the flag after 200 ms.
            timer.schedule(new ForbidTimer(), 200);
            return true;
        }
    }

    /**
     * 画面遷移
     */
    public static boolean dispatch(MAActivity activity, String uriParam) {
        LogUtil.e("Dispatcher#dispatch uriParam:" + uriParam);

        // 遷移禁止を0.2秒でつける
        if (!forbidDispatch()) {
            // A call within 200 ms of an accepted one returns true here, as if handled, without
            // dispatching.
            LogUtil.i("forbidDispatch: It is dispatching. Close this event.");
            return true;
        }

        // Local asset prefixes skip the URL test, so these strings are parsed and dispatched like
        // query parameters.
        if(uriParam.startsWith("https://appassets.androidplatform.net/") || uriParam.startsWith("http://appassets.androidplatform.net/")) {
            LogUtil.i("ローカルリソース読み込み");
        }
        else if(uriParam.matches(MATCH_URL)) {
            LogUtil.i("パラメーターはURLのため、遷移する");
            // Returning false leaves loading of the URL to the caller.
            return false;
        }

        // リクエストパラメータをマップに変換
        HashMap<String, String> map = parseURI(uriParam);
        // GAイベントを先に処理
        GoogleAnalyticsUtil.send(activity.getApplicationContext(), map.get(REQUEST_PARAM_NAME_GA_EVENT));
        // CoreUtilの共通メソッド起動
        CoreUtil.CallFunction(map.get(REQUEST_PARAM_NAME_METHOD), map, activity);
        // Missing keys give null values, which are passed on unchanged to both calls.
        return true;
    }
}
