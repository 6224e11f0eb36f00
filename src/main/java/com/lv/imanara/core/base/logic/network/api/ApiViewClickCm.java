/*
 * Reports that a CM ID was shown or clicked, sending the report on a background thread. sendView
 * and sendClick differ only in the type value, "0" or "1", sent under the key p. sendViewClick
 * adds that value and the ID to the header parameters set up by the base constructor, then calls
 * exec on a new thread, so callers return before the request finishes. The response is never
 * parsed.
 */
package com.lv.imanara.core.base.logic.network.api;

import android.text.TextUtils;

import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.module.data.ApiRequestHeaderData;
import com.lv.imanara.core.module.data.LVException;

public class ApiViewClickCm extends BaseApi {

    private static final String CM_ID = "n_cm_id";
    private static final String TYPE_VIEW = "0";
    private static final String TYPE_CLICK = "1";
    private static final String P = "p";

    public ApiViewClickCm(final ApiRequestHeaderData headerData,
            final String window_id) {
        super(headerData, window_id);
    }

    /**
     * 表示ログを別スレッドで送信します。
     * 
     * @param contentsId CM ID
     * @param user_agent ユーザーエージェント
     */
    public void sendView(final String contentsId, final String user_agent) {
        try {
            sendViewClick(TYPE_VIEW, contentsId, user_agent);
        } catch (final Exception e) {
            // 内部で例外処理持っているのでここでは無視
        }

    }

    public void sendClick(final String contentsId, final String user_agent) {
        try {
            sendViewClick(TYPE_CLICK, contentsId, user_agent);
        } catch (final Exception e) {
            // 内部で例外処理持っているのでここでは無視
        }

    }

    /**
     * Each call starts its own thread, and nothing is reported back to the caller. Failures appear
     * only in the log.
     */
    private void sendViewClick(final String viewOrClick, final String contentsId, final String userAgent) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    addParam(P, viewOrClick);
                    addParam(CM_ID, contentsId);
                    exec(ACT_NAME_VIEW_CLICK_CM, userAgent);
                } catch (final LVException e) {
                    // An LVException with a null or empty message is dropped without logging.
                    if (!TextUtils.isEmpty(e.getMessage()))
                        LogUtil.e("ApiViewClickCm: " + e.getMessage());
                }
            }
        }).start();
    }

    @Override
    Object parse(@SuppressWarnings("unused") final String inputStr) {
        // No result object is needed for this call, so the response text is ignored.
        return null;
    }

}
