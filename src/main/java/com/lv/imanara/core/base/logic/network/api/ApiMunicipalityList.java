/*
 * Fetches the municipalities of one prefecture. getMunicipalityList runs on a new thread and sends
 * the trimmed prefecture id with the "municipality_list" action. parse builds one
 * MemberAttributeMasterDataItem for each municipality element, taking its id and name, and appends
 * it when the element closes. handle always gets one message, holding the result or null, and
 * LVException also goes to errorHandler.
 */
package com.lv.imanara.core.base.logic.network.api;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lv.imanara.core.base.logic.network.result.ApiMunicipalityListResult;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.module.data.ApiRequestHeaderData;
import com.lv.imanara.core.module.data.LVException;
import com.lv.imanara.core.module.data.MemberAttributeMasterDataItem;

import org.xmlpull.v1.XmlPullParser;

/*
 * 市区町村取得API
 */
public class ApiMunicipalityList extends BaseApi {
    //入力エレメント
    private static final String KEY_PREF_ID = "n_pref_id";
    //出力エレメント（市区町村）
    private static final String TAG_MUNICIPALITY = "municipality";
    private static final String TAG_MUNICIPALITY_ID = "municipality_id";
    private static final String TAG_MUNICIPALITY_NAME = "municipality_name";

    /**
     * @param apiRequestHeaderData リクエスト共通設定データ
     * @param baseUrl API
     */
    public ApiMunicipalityList(ApiRequestHeaderData apiRequestHeaderData, String baseUrl) {
        super(apiRequestHeaderData, baseUrl);
    }

    /**
     * 市区町村一覧取得
     * @param context コンテキスト
     * @param errorHandler エラー用ハンドラ
     * @param prefectureID 都道府県ID
     * @param handle 結果格納ハンドラ
     */
    public void getMunicipalityList(final Context context, final Handler errorHandler, final String prefectureID
            , final Handler handle) {
        // The Message is created before the try, so finally can send it in every case.
        Runnable r = () -> {
            // 結果格納
            Message msg = new Message();
            try {
                // A null or blank id sends no request; handle receives obj null. Example: "  13 "
                // is sent as "13".
                if(prefectureID != null && !"".equals(prefectureID.trim())){
                    addParam(KEY_PREF_ID, prefectureID.trim()); //必須
                    ApiMunicipalityListResult result = parse(exec("municipality_list", CoreUtil.getUserAgent(context)));

                    // メッセージハンドラー追加
                    if (result != null) {
                        msg.obj = result;
                    } else {
                        msg.obj = null;
                    }
                } else {
                    // メッセージハンドラー追加
                    msg.obj = null;
                }
            }catch(LVException e){
                // After initException notifies errorHandler, finally still sends msg with obj null
                // to handle, so handle must be non-null.
                initException(context, e, errorHandler);
            }finally{
                handle.sendMessage(msg);
            }
        };
        Thread th = new Thread(r);
        th.start();
    }

    /**
     * XMLパース
     * @param result 解析するXML
     * @return データ
     * @throws LVException
     */
    @Override
    ApiMunicipalityListResult parse(final String result) throws LVException {
        // Returns null for a null reply.
        if (null == result) {
            return null;
        }

        // Stays null until the first municipality tag. An id or name tag before it throws
        // NullPointerException, which the catch below turns into LVException.
        MemberAttributeMasterDataItem municipalityDataItem = null;

        try {
            ApiMunicipalityListResult apiMunicipalityListResult = new ApiMunicipalityListResult(commonParse(result));

            xpp = getXmlParser(result);

            eventType = xpp.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String tag = xpp.getName();
                        // Each municipality start tag replaces the current item, so the id and
                        // name of one element never leak into the next.
                        if (tag.compareTo(TAG_MUNICIPALITY) == 0) {
                            municipalityDataItem = new MemberAttributeMasterDataItem(null, null);
                        } else if (tag.compareTo(TAG_MUNICIPALITY_ID) == 0) {
                            municipalityDataItem.setId(getText());
                        } else if (tag.compareTo(TAG_MUNICIPALITY_NAME) == 0) {
                            municipalityDataItem.setValue(getText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String endTag = xpp.getName();
                        // The item is added only at the matching end tag, so an unclosed final
                        // element contributes nothing.
                        if(endTag.compareTo(TAG_MUNICIPALITY) == 0){
                            apiMunicipalityListResult.getMunicipalityList().add(municipalityDataItem);
                        }
                        break;
                }
                eventType = xpp.next();
            }

            return apiMunicipalityListResult;
        }catch (LVException e) {
            throw e;
        }catch (Exception e) {
            // Any other failure, including a malformed document, becomes a plain LVException
            // without a cause.
            throw new LVException();
        }

    }
}
