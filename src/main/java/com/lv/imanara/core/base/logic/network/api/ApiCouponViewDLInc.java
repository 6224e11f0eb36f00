/*
 * Tells the server that a coupon was viewed or downloaded and returns the server's reply on a
 * Handler. getCouponDLInc starts a thread that adds the p and coupon id parameters, runs exec for
 * "coupon_view_dl_inc" and parses the XML. parse reads the result, d_count and cipher_code
 * elements into an ApiGetCouponDlIncResult. Success goes to handle, and LVException goes to
 * errorHandler through initException.
 */
package com.lv.imanara.core.base.logic.network.api;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lv.imanara.core.base.logic.network.result.ApiGetCouponDlIncResult;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.module.data.ApiRequestHeaderData;
import com.lv.imanara.core.module.data.LVException;

import org.xmlpull.v1.XmlPullParser;

/**
 * クーポン閲覧・クーポンダウンロードインクリメントテーブル更新API
 */
public class ApiCouponViewDLInc extends BaseApi {
    // p
    public static final String VALUE_VIEW = "0"; // クーポン閲覧
    public static final String VALUE_INC = "1"; // クーポンダウンロード
    // interface
    private static final String KEY_P = "p";
    private static final String KEY_COUPON_ID = "n_coupon_id";
    // 出力エレメント
    private static final String TAG_RESULT = "result";
    private static final String TAG_D_COUNT = "d_count";
    private static final String TAG_CIPHER_CODE = "cipher_code";

    public ApiCouponViewDLInc(ApiRequestHeaderData apiRequestHeaderData, String baseUrl) {
        super(apiRequestHeaderData, baseUrl);
    }

    /**
     * p is meant to be VALUE_VIEW or VALUE_INC, but it is passed through without any check. Each
     * call starts its own thread.
     */
    public void getCouponDLInc(final Context context
            , final String p, final Handler errorHandler
            , final String couponID, final Handler handle) {
        Runnable r = () -> {
            try {
                // The parameters are added on the worker thread just before exec, which sends them
                // with the request.
                addParam(KEY_P, p); // クーポンダウンロード・クーポン閲覧
                addParam(KEY_COUPON_ID, couponID); // クーポンID

                ApiGetCouponDlIncResult result = parse(exec("coupon_view_dl_inc", CoreUtil.getUserAgent(context)));


                Message msg = new Message();
                msg.obj = result;
                // With a null handle, the parsed result is dropped without any signal.
                if (handle != null) {
                    handle.sendMessage(msg);
                }
            }catch (LVException e) {
                // With a null errorHandler, the failure is swallowed and neither handler hears
                // anything.
                if (errorHandler != null) {
                    initException(context, e, errorHandler);
                }
            }
        };

        Thread th = new Thread(r);
        th.start();
    }

    /**
     * Returns null for a null reply. Otherwise it starts from commonParse and fills the result
     * from the three tags below; all other tags are skipped.
     */
    @Override
    ApiGetCouponDlIncResult parse(final String result) throws LVException {
        if(null == result) {
            return null;
        }

        try {
            ApiGetCouponDlIncResult apiGetCouponDlIncResult = new ApiGetCouponDlIncResult(commonParse(result));

            xpp = getXmlParser(result);

            // DOMの始まりまで移動
            eventType = xpp.getEventType();

            // ドキュメントの最後まで繰り返す
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String tag = xpp.getName();

                        // Each matching start tag overwrites the field, so a repeated tag keeps
                        // its last value.
                        if (tag.compareTo(TAG_RESULT) == 0) {
                            apiGetCouponDlIncResult.setResult(getText());
                        } else if (tag.compareTo(TAG_D_COUNT) == 0) {
                            apiGetCouponDlIncResult.setDownloadCount(getText());
                        } else if (tag.compareTo(TAG_CIPHER_CODE) == 0) {
                            apiGetCouponDlIncResult.setCipherCode(getText());
                        }

                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }

                // 次の要素に移動
                eventType = xpp.next();
            }

            return apiGetCouponDlIncResult;
        }catch (LVException e) {
            throw e;
        }catch (Exception e) {
            // Any non-LVException error, such as a malformed document, comes out as a plain
            // LVException.
            throw new LVException();
        }
    }

}
