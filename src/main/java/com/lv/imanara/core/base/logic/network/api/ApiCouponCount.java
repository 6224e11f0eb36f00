/*
 * Fetches a coupon count from the server and hands it to a caller's Handler.
 * getCouponCount(Context, Handler) starts a worker thread, and that thread calls the private
 * overload. The overload runs exec for the "coupon_count" action and passes the XML reply to
 * parse. parse builds the result from commonParse and then pulls out the coupon_count element's
 * text.
 */
package com.lv.imanara.core.base.logic.network.api;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lv.imanara.core.base.logic.network.result.ApiCouponCountResult;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.module.data.ApiRequestHeaderData;
import com.lv.imanara.core.module.data.LVException;

import org.xmlpull.v1.XmlPullParser;

public class ApiCouponCount extends BaseApi {
    private static final String TAG_COUPON_COUNT = "coupon_count";

    public ApiCouponCount(ApiRequestHeaderData apiRequestHeaderData, String baseUrl) {
        super(apiRequestHeaderData, baseUrl);
    }

    /**
     * Returns null for a null reply. Otherwise it walks the whole document and keeps the text of
     * coupon_count; if that tag appears more than once, the last value wins.
     */
    @Override
    ApiCouponCountResult parse(final String result) throws LVException {
        if (null == result) {
            return null;
        }

        try {
            ApiCouponCountResult apiCouponCountResult = new ApiCouponCountResult(commonParse(result));

            // xpp and eventType are fields inherited from BaseApi, so the parser position is
            // shared with getText(), which is called while the parser sits on the coupon_count
            // start tag.
            xpp = getXmlParser(result);

            eventType = xpp.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String tag = xpp.getName();

                        if (tag.compareTo(TAG_COUPON_COUNT) == 0) {
                            apiCouponCountResult.setCouponCount(getText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }

                eventType = xpp.next();
            }

            return apiCouponCountResult;

        }catch (LVException e) {
            throw e;
        }catch (Exception e) {
            // Any other exception is replaced by a fresh LVException, so the original cause is not
            // carried along.
            throw new LVException();
        }
    }

    private ApiCouponCountResult getCouponCount(Context context) throws LVException {
        return parse(exec("coupon_count", CoreUtil.getUserAgent(context)));
    }

    /**
     * Each call starts a new Thread. The handler receives the Message on its own looper, not on
     * the worker thread.
     */
    public void getCouponCount(final Context context, final Handler handler) {
        Runnable runnable = () -> {
            try {
                ApiCouponCountResult result = getCouponCount(context);
                // obj may be null when exec returned null, because parse maps null to null. On
                // LVException no message is sent at all, so the handler cannot tell a failure from
                // a call that has not finished.
                Message message = new Message();
                message.obj = result;
                handler.sendMessage(message);
            } catch (LVException e) {
                // エラー時は何もしない
            }
        };

        Thread thread = new Thread(runnable);
        thread.start();
    }
}
