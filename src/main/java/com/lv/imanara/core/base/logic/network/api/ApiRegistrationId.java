/*
 * Sends a registration ID to the server and reads back the reply. registId appends the ID to the
 * request parameters the base constructor already filled, posts them through exec with the device
 * user agent, and hands the raw XML to parse. parse first takes the shared info and error fields
 * through commonParse, then reads the same string again to copy the text of the result element. A
 * failure anywhere in sending or parsing is caught in registId, which then returns null.
 */
package com.lv.imanara.core.base.logic.network.api;

import android.content.Context;

import com.lv.imanara.core.base.logic.network.result.ApiRegistrationIdResult;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.module.data.ApiRequestHeaderData;
import com.lv.imanara.core.module.data.LVException;

import org.xmlpull.v1.XmlPullParser;

/**
 * 登録者コード api API名:token_regist 正常レスポンス <info stat="0"
 * date="..."/> <tokenRegist> <result>updated</result>
 * </tokenRegist> <error_code>101</error_code>:データ取得失敗
 * <error_msg>データ取得に失敗しました。</error_msg>
 *
 */
public class ApiRegistrationId extends BaseApi {

    private static final String KEY_REGISTRATION_ID = "a_regist_code";
    private static final String TAG_RESULT = "result";

    public ApiRegistrationId(final ApiRequestHeaderData headerData,
            final String window_id) {
        super(headerData, window_id);
    }

    /**
     * 登録IDをサーバへ送信する。
     * 
     * @param registId 送信する登録ID
     * @return 登録結果、失敗時はnull
     */
    public ApiRegistrationIdResult registId(final Context context,
            final String registId) {
        ApiRegistrationIdResult result = null;
        try {
            // The parameter is appended to the list that already holds the header parameters, and
            // each call appends again.
            addParam(KEY_REGISTRATION_ID, registId);
            String user_agent = CoreUtil.getUserAgent(context);
            // parse returns null for a null response, so result can be null without any exception
            // being thrown.
            result = this.parse(this.exec(ACT_NAME_REGISTRATION_ID, user_agent));
        } catch (final LVException e) {
            // ここでエラー発生しても対応無し
        }
        return result;
    }

    @Override
    ApiRegistrationIdResult parse(final String inputStr) throws LVException {

        ApiRegistrationIdResult result = null;
        try {
            // A null response gives null rather than an empty result object.
            if (inputStr == null)
                return null;

            // commonParse runs its own parser over the input; the loop below builds a new parser
            // on the same string, so the result tag is found from the start of the document.
            result = new ApiRegistrationIdResult(this.commonParse(inputStr));

            this.xpp = this.getXmlParser(inputStr);
            this.eventType = this.xpp.getEventType();

            while (this.eventType != XmlPullParser.END_DOCUMENT) {
                switch (this.eventType) {
                case XmlPullParser.START_TAG:
                    // getText moves the shared parser on to the TEXT event and updates eventType,
                    // so the next() below continues after the text; for example,
                    // <result>updated</result> sets the result to "updated".
                    if (this.xpp.getName().compareTo(TAG_RESULT) == 0) {
                        result.setResult(this.getText());
                    }
                    break;
                default:
                    break;
                }
                this.eventType = this.xpp.next();
            }

        } catch (final LVException e) {
            throw e;
        } catch (final Exception e) {
            throw new LVException();
        }
        return result;
    }

}
