/*
 * Base for the server API calls. The constructor fills a request parameter list with common header
 * values, and subclasses add their own parameters with addParam. exec or execToUrl then post the
 * whole list through ApiRequestManager and return the response text. Each subclass's parse turns
 * that XML into a result object, usually starting with commonParse. Parser position lives in the
 * xpp and eventType fields, which the parse loops and getText share, so getText must be called
 * while eventType is the START_TAG of the wanted element.
 */
package com.lv.imanara.core.base.logic.network.api;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lv.imanara.core.base.logic.network.result.CommonResult;
import com.lv.imanara.core.base.manager.ApiRequestManager;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.module.data.ApiRequestHeaderData;
import com.lv.imanara.core.module.data.LVException;
import com.talromex.amplitude.AmplitudeManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * The Class BaseApi.
 */
public abstract class BaseApi implements IfApiName {

    /** The Constant KEY_INSTALL_ID. */
    private static final String KEY_INSTALL_ID = "a_install_id";

    /** The Constant KEY_CHECK_CODE. */
    private static final String KEY_CHECK_CODE = "a_check_code";

    /** The Constant KEY_APP_LOCALE. */
    private static final String KEY_APP_LOCALE = "a_app_locale";

    /** The Constant KEY_PLATFORM. */
    private static final String KEY_PLATFORM = "n_platform";

    /**
     * ウィンドウIDを送るときに使われるキー.
     */
    private static final String KEY_WINDOW_ID = "a_window_id";

    /**
     * リクエストパラメータを格納するリスト.
     */
    protected final List<ApiRequestParameter> objValuePairs = new ArrayList<ApiRequestParameter>(2);

    /**
     * XmlPullParserのイベントタイプ.
     */
    protected int eventType;

    /** The connect thread. */
    protected Thread connectThread;

    /** The Constant TAG_RESPONSE_STAT. */
    protected static final String TAG_RESPONSE_STAT = "stat";

    /** The Constant TAG_RESPONSE_DATE. */
    protected static final String TAG_RESPONSE_DATE = "date";

    /** The Constant TAG_RESPONSE_ERROR_CODE. */
    protected static final String TAG_RESPONSE_ERROR_CODE = "error_code";

    /** The Constant TAG_RESPONSE_INFO. */
    protected static final String TAG_RESPONSE_INFO = "info";

    /** The Constant TAG_RESPONSE_ERROR_MSG. */
    protected static final String TAG_RESPONSE_ERROR_MSG = "error_msg";

    /** The Constant TAG_RESPONSE_TOKEN_RESULT. */
    protected static final String TAG_RESPONSE_TOKEN_RESULT = "token_result";

    protected static final String TAG_INSTALL_ID = "install_id";

    /** The Constant STRING_CODE. */
    public static final String STRING_CODE = "utf8";

    /** The Constant KEY_SHOP_ACCOUNT_APP_ID. */
    public static final String KEY_SHOP_ACCOUNT_APP_ID = "a_shop_account_app_id";

    /** The Constant KEY_APP_VERSION. */
    public static final String KEY_APP_VERSION = "a_app_version";

    /** The Constant KEY_OS_VERSION. */
    public static final String KEY_OS_VERSION = "a_os_version";

    /** The Constant KEY_USER_TOKEN. */
    public static final String KEY_USER_TOKEN = "a_user_token";

    /** The Constant KEY_CAREER_UID. */
    public static final String KEY_CAREER_UID = "a_career_uid";

    /** The xpp. */
    protected XmlPullParser xpp;

    /**
     * コンストラクタ.
     * 
     * @param headerData the header data
     * @param window_id the window_id
     */
    public BaseApi(final ApiRequestHeaderData headerData, final String window_id) {

        // The passed header data is changed in place, and a null window ID becomes an empty string
        // before it is read back below.
        if (window_id == null) {
            headerData.setWindowId("");
        } else {
            headerData.setWindowId(window_id);
        }
        // The window ID must be set first, because initNewSetting reads it from the header data as
        // a_window_id.
        initNewSetting(headerData);
    }

    /**
     * セットアップ.
     * 
     * @param headData the head data
     */
    private void initNewSetting(final ApiRequestHeaderData headData) {
        // Parameters are added in a fixed order. User token and install ID are added only when
        // non-null; the others are added whatever their value.
        addParam(KEY_PLATFORM, headData.getPlatform());
        addParam(KEY_OS_VERSION, headData.getOsVersion());
        if (headData.getUserToken() != null)
            addParam(KEY_USER_TOKEN, headData.getUserToken());
        addParam(KEY_CAREER_UID, headData.getCareerUid());
        addParam(KEY_SHOP_ACCOUNT_APP_ID, headData.getAppId());
        addParam(KEY_APP_VERSION, headData.getAppVersion());
        addParam(KEY_APP_LOCALE, headData.getAppLocal());
        addParam(KEY_CHECK_CODE, headData.getCheckCode());
        addParam(KEY_WINDOW_ID, headData.getWindowId());

        // commonParse stores the install ID in preferences when a response carries install_id, so
        // instances created later send it here.
        if (PreferencesManager.getInstallId() != null) {
            addParam(KEY_INSTALL_ID, PreferencesManager.getInstallId());
        }
    }

    /**
     * パースする前のXMLを渡してレスポンスを切り出す.
     * 
     * @param inputXML Response XML <info stat="0" date="..."/>
     *            <error_code>013</error_code>
     *            <error_msg>ログインが必要です</error_msg>
     * @return ResponseObject
     * @throws LVException the LV exception
     */
    public CommonResult commonParse(final String inputXML) throws LVException {

        // Fields whose tags are missing from the response are left unset.
        final CommonResult commonResult = new CommonResult();

        try {
            this.xpp = this.getXmlParser(inputXML);
            this.eventType = this.xpp.getEventType();

            while (this.eventType != XmlPullParser.END_DOCUMENT) {
                // イベントタイプが開始タグ
                if (this.eventType == XmlPullParser.START_TAG) {
                    final String rangeTag = this.xpp.getName();
                    // stat is read from an attribute of the info element; for example, <info
                    // stat="0" .../> sets stat to "0".
                    if (rangeTag.compareTo(TAG_RESPONSE_INFO) == 0)
                        commonResult.setStat(this.xpp.getAttributeValue(null, TAG_RESPONSE_STAT));

                    if (rangeTag.compareTo(TAG_RESPONSE_ERROR_CODE) == 0) {
                        // The text is trimmed, and whitespace-only content leaves error_code
                        // unset; the message below follows the same rule.
                        final String errCode = this.getText().trim();
                        if (errCode.length() > 0) {
                            commonResult.setError_code(errCode);
                        }
                    }

                    if (rangeTag.compareTo(TAG_RESPONSE_ERROR_MSG) == 0) {
                        final String errMsg = this.getText().trim();
                        if (errMsg.length() > 0) {
                            commonResult.setError_msg(errMsg);
                        }
                    }
                    // date is taken as the untrimmed text of a date element.
                    if (rangeTag.compareTo(TAG_RESPONSE_DATE) == 0) {
                        final String date = this.getText();
                        commonResult.setDate(date);
                        LogUtil.i("サーバ時間：" + date);
                    }
                    if (rangeTag.compareTo(TAG_INSTALL_ID) == 0) {
                        final String id = this.getText();
                        if (id != null) {
                            LogUtil.e("インストールID:" + id);
                            // The ID is written to preferences before the analytics user ID is
                            // updated.
                            PreferencesManager.setInstallId(id);
                            AmplitudeManager.getInstance().setUserId();
                        }
                    }
                }
                this.eventType = this.xpp.next();
            }
        } catch (final Exception e) {
            throw new LVException();
        }
        return commonResult;
    }

    /**
     * パースする前のXMLを渡してレスポンスを切り出す.
     * 
     * @param inputXML Response XML
     * @return ResponseObject
     * @throws LVException the LV exception
     */
    abstract Object parse(final String inputXML) throws LVException;

    /**
     * XMLパーサを取得.
     * 
     * @param inputXML the input xml
     * @return the xml parser
     * @throws Exception the exception
     */
    public XmlPullParser getXmlParser(final String inputXML) throws Exception {

        // A new factory and parser are made on each call, replacing xpp, so any earlier parse
        // position is lost.
        final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        this.xpp = factory.newPullParser();
        // The string is encoded as UTF-8 bytes, and the parser is told the same encoding.
        this.xpp.setInput(this.stringToInputStream(inputXML), STRING_CODE);

        return this.xpp;
    }

    /**
     * パラメータ設定.
     * 
     * @param key the key
     * @param val the val
     */
    protected void addParam(final String key, final String val) {
        // Duplicate keys are allowed; every call appends a new entry.
        this.objValuePairs.add(new ApiRequestParameter(key, val));
    }

    /**
     * サーバへPOSTを送信する
     * 
     * @param api_name
     * @param user_agent
     * @return String
     * @throws LVException the LV exception
     */
    protected String exec(final String api_name, final String user_agent) throws LVException {

        String result;

        // Everything gathered in the list is posted, including the header parameters from the
        // constructor.
        result = ApiRequestManager.postWithDataToMABaaSAPI(this.objValuePairs, api_name, user_agent);

        return result;
    }

    /**
     * 外部URLにPOSTでリクエストを行う
     * 
     * @param url 外部URL
     * @return String レスポンス
     * @throws LVException
     */
    protected String execToUrl(final String url, final String user_agent) throws LVException {
        return ApiRequestManager.postWithDataToURL(this.objValuePairs, url, user_agent);
    }

    /**
     * 文字列をInputStreamに変換する
     * 
     * @param args
     * @return InputStream
     * @throws UnsupportedEncodingException
     */
    protected InputStream stringToInputStream(final String args) throws UnsupportedEncodingException {
        // A null argument throws NullPointerException, which parse and commonParse turn into
        // LVException.
        final byte[] array_bytes = args.getBytes(STRING_CODE);
        return new ByteArrayInputStream(array_bytes);
    }

    /**
     * contentsからStringを取得する
     * 
     * @return str
     * @throws IOException
     * @throws XmlPullParserException
     */
    protected String getText() throws XmlPullParserException, IOException {
        final String str;
        // Outside a start tag, the parser advances one event and returns the literal "UnKnown"
        // instead of text.
        if (this.eventType != XmlPullParser.START_TAG) {
            this.eventType = this.xpp.next();
            return "UnKnown";
        }
        // Events are skipped until the first TEXT. From <error_code>101</error_code> this returns
        // "101"; for an element with no text, the loop runs on to the next text later in the
        // document.
        while (this.eventType != XmlPullParser.TEXT)
            this.eventType = this.xpp.next();
        str = this.xpp.getText();
        return str;
    }

    /**
     * The error is given the context and posted to the handler in a new Message, so it is handled
     * on the handler's thread.
     */
    protected void initException(final Context context, final LVException e, final Handler mHandler) {
        e.setContext(context);
        final Message msg = new Message();
        msg.obj = e;
        mHandler.sendMessage(msg);
    }

    /**
     * Only the most recent thread is kept in connectThread.
     */
    protected void connectStart(final Runnable r) {
        this.connectThread = new Thread(r);
        this.connectThread.start();
    }
}
