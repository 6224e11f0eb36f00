/*
 * Fetches the member code of the linked external account. getShopCouponUserCD hands a task to
 * connectStart. The task runs exec for get_shop_account_user_cd, parses the XML with parse and
 * sends the result to handle. parse starts from commonParse and stops at the first user_cd
 * element.
 */
package com.lv.imanara.core.base.logic.network.api;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lv.imanara.core.base.logic.network.result.ApiGetShopAccountUserCDResult;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.module.data.ApiRequestHeaderData;
import com.lv.imanara.core.module.data.LVException;

import org.xmlpull.v1.XmlPullParser;

/**
 * 外部連携アカウント会員CD取得API
 */
public class ApiGetShopAccountUserCD extends BaseApi {
    private static final String ACT_NAME = "get_shop_account_user_cd";

    // 取得データ
    private static final String TAG_USER_CD = "user_cd";

    public ApiGetShopAccountUserCD(ApiRequestHeaderData apiRequestHeaderData, String baseUrl) {
        super(apiRequestHeaderData, baseUrl);
    }

    /**
     * handle gets exactly one message per call, from the finally block, so it must be non-null.
     * errorHandler is used only on LVException.
     */
    public void getShopCouponUserCD(final Context context, final Handler errorHandler, final Handler handle){
        connectStart(() -> {
            // 結果格納
            Message msg = new Message();
            try{
                ApiGetShopAccountUserCDResult result = parse(exec(ACT_NAME, CoreUtil.getUserAgent(context)));
                // obj is null when the reply was null, because parse returns null for null input.
                msg.obj = result;
            }catch(LVException e){
                // The failure is logged and passed to initException. finally then still sends msg
                // with obj null to handle.
                LogUtil.e(e.getMessage());
                initException(context, e, errorHandler);
            }finally{
                handle.sendMessage(msg);
            }
        });
    }


    @Override
    ApiGetShopAccountUserCDResult parse(final String result) throws LVException {
        if(null == result) {
            return null;
        }

        try {
            ApiGetShopAccountUserCDResult apiGetShopAccountUserCDResult = new ApiGetShopAccountUserCDResult(commonParse(result));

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

                        // Returns as soon as the first user_cd is read, and the rest of the
                        // document is never scanned.
                        if (TAG_USER_CD.compareTo(tag) == 0) {
                            apiGetShopAccountUserCDResult.userCD = getText();
                            return apiGetShopAccountUserCDResult;
                        }

                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }

                // 次の要素に移動
                eventType = xpp.next();
            }

            // Reached only when no user_cd tag exists, so userCD is left as the result object's
            // default.
            return apiGetShopAccountUserCDResult;
        }catch (LVException e) {
            throw e;
        }catch (Exception e) {
            throw new LVException();
        }
    }
}
