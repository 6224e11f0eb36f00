/*
 * Turns a free-text address keyword into a list of geocoded address components. getGeocodingList
 * runs on a new thread. It trims the keyword, rewrites it with two helpers, sends it as zh_address
 * with the "geocoding_list" action, and parses the XML reply. parse builds one AddressComponent
 * per item element: it sets the address right away and holds the coordinate strings until the item
 * closes, where they become LatLng values. The result, or null, always goes to handle, and errors
 * also go to errorHandler.
 */
package com.lv.imanara.core.base.logic.network.api;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.lv.imanara.core.base.logic.network.result.ApiGeocodingListResult;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.module.data.AddressComponent;
import com.lv.imanara.core.module.data.ApiRequestHeaderData;
import com.lv.imanara.core.module.data.LVException;
import com.talromex.SotetsuUtils;

import org.xmlpull.v1.XmlPullParser;

/*
 * ジオコーディングAPI
 */
public class ApiGeoCodingList extends BaseApi {
    // 入力エレメント
    private static final String KEY_ADDRESS = "zh_address";
    // 出力エレメント
    private static final String TAG_ITEM = "item";
    private static final String TAG_ADDRESS = "address";
    private static final String TAG_LAT = "lat";
    private static final String TAG_LON = "lon";
    private static final String TAG_VIEWPORT_NORTHEAST_LAT = "viewport_northeast_lat";
    private static final String TAG_VIEWPORT_NORTHEAST_LON = "viewport_northeast_lon";
    private static final String TAG_VIEWPORT_SOUTHWEST_LAT = "viewport_southwest_lat";
    private static final String TAG_VIEWPORT_SOUTHWEST_LON = "viewport_southwest_lon";

    /**
     * @param apiRequestHeaderData リクエスト共通設定データ
     * @param baseUrl API
     */
    public ApiGeoCodingList(ApiRequestHeaderData apiRequestHeaderData, String baseUrl) {
        super(apiRequestHeaderData, baseUrl);
    }

    /**
     * ジオコーディング
     * @param context コンテキスト
     * @param errorHandler エラー用ハンドラ
     * @param keyword 検索条件
     * @param handle 結果格納ハンドラ
     */
    public void getGeocodingList(final Context context, final Handler errorHandler, final String keyword
            , final Handler handle) {
        // The Message is created before the try, so the finally block can send it whatever
        // happens.
        Runnable r = () -> {
            // 結果格納
            Message msg = new Message();
            try {
                // A null or whitespace-only keyword sends no request; handle still gets a message
                // whose obj is null.
                if(keyword != null && !"".equals(keyword.trim())){
                    // キーワードの事前修正
                    LogUtil.e("Retrofit:keyword:src:" + keyword.trim());
                    // The trimmed keyword passes through two static rewriting helpers, the inner
                    // one first. The rewritten text, not the raw keyword, is what gets sent.
                    String destkey = SotetsuUtils.replaceKeywordCity(SotetsuUtils.replaceKeywordDirection(keyword.trim()));
                    addParam(KEY_ADDRESS, destkey); //必須
                    LogUtil.e("Retrofit:keyword:dest:" + destkey);
                    ApiGeocodingListResult result = parse(exec("geocoding_list", CoreUtil.getUserAgent(context)));

                    // メッセージハンドラー追加
                    if (result != null) {
                        // Both branches leave obj equal to result, so a null parse result reaches
                        // handle as a null obj.
                        msg.obj = result;
                    } else {
                        msg.obj = null;
                    }
                } else {
                    // メッセージハンドラー追加
                    msg.obj = null;
                }
            }catch(LVException e){
                // On LVException, errorHandler is informed through initException, and finally
                // still sends msg with obj null. Because finally calls handle for every outcome,
                // handle must be non-null.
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
    ApiGeocodingListResult parse(final String result) throws LVException {
        if (null == result) {
            return null;
        }
        // 取得したItem単位
        AddressComponent item = new AddressComponent();
        // item starts as a fresh component, so an address tag that comes before any item tag does
        // not hit null. The six coordinate strings stay null until their tags are read.
        String lat = null;
        String lng = null;
        String viewportNE_lat = null;
        String viewportNE_lng = null;
        String viewportSW_lat = null;
        String viewportSW_lng = null;

        try {
            ApiGeocodingListResult apiGeocodingListResult = new ApiGeocodingListResult(commonParse(result));

            xpp = getXmlParser(result);

            eventType = xpp.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String tag = xpp.getName();

                        // Each item start tag begins a new AddressComponent. Only the address is
                        // set at once; the latitude, longitude and viewport corners are kept as
                        // strings until the end tag.
                        if (tag.compareTo(TAG_ITEM) == 0) {
                            item = new AddressComponent();
                        } else if (tag.compareTo(TAG_ADDRESS) == 0) {
                            item.setAddress(getText());
                        } else if (tag.compareTo(TAG_LAT) == 0) {
                            lat = getText();
                        } else if (tag.compareTo(TAG_LON) == 0) {
                            lng = getText();
                        } else if (tag.compareTo(TAG_VIEWPORT_NORTHEAST_LAT) == 0) {
                            viewportNE_lat = getText();
                        } else if (tag.compareTo(TAG_VIEWPORT_NORTHEAST_LON) == 0) {
                            viewportNE_lng = getText();
                        } else if (tag.compareTo(TAG_VIEWPORT_SOUTHWEST_LAT) == 0) {
                            viewportSW_lat = getText();
                        } else if (tag.compareTo(TAG_VIEWPORT_SOUTHWEST_LON) == 0) {
                            viewportSW_lng = getText();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String endTag = xpp.getName();
                        // The item's end tag is where the coordinate strings are converted and the
                        // component is appended, so a list entry exists only for a closed item
                        // element.
                        if (endTag.compareTo(TAG_ITEM) == 0) {
                            try {
                                // Example: lat "35.6" and lon "139.7" become LatLng(35.6, 139.7).
                                // The viewport pairs are converted the same way, in the order
                                // point, northeast, southwest.
                                item.setLatLng(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)));
                                item.setViewportNorthEastLatLng(new LatLng(Double.parseDouble(viewportNE_lat), Double.parseDouble(viewportNE_lng)));
                                item.setViewportSouthWestLatLng(new LatLng(Double.parseDouble(viewportSW_lat), Double.parseDouble(viewportSW_lng)));
                            } catch (NullPointerException | NumberFormatException e) {
                                // Double.parseDouble throws NullPointerException for a missing
                                // value and NumberFormatException for non-numeric text. The error
                                // is only logged, and setters that ran before the failing one keep
                                // their values.
                                if (!TextUtils.isEmpty(e.getMessage())) {
                                    LogUtil.e("ApiGeoCodingList: " + e.getMessage());
                                }
                            }
                            // The item is appended even when coordinate conversion failed, so
                            // entries can lack some LatLng values.
                            apiGeocodingListResult.getAddressComponentList().add(item);
                        }
                        break;
                }
                eventType = xpp.next();
            }

            return apiGeocodingListResult;
        }catch (LVException e) {
            throw e;
        }catch (Exception e) {
            throw new LVException();
        }
    }
}
