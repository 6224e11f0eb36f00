/*
 * Registers a member's attributes with the server. registMemberAttribute passes connectStart a
 * task that adds 23 fixed parameters and then every extra key/value pair. It runs exec for
 * "member_info" and afterwards signals errorHandler. The reply is never read, and parse returns
 * null.
 */
package com.lv.imanara.core.base.logic.network.api;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lv.imanara.core.base.logic.network.result.ApiMemberInfoResult;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.module.data.ApiRequestHeaderData;
import com.lv.imanara.core.module.data.LVException;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 会員属性登録API
 */
public class ApiMemberInfo extends BaseApi {

    //入力エレメント
    private static final String KEY_NAME = "zh_name";
    private static final String KEY_GENDER = "n_gender";
    private static final String KEY_BIRTH_YEAR = "n_birth_year";
    private static final String KEY_BIRTH_MONTH = "n_birth_month";
    private static final String KEY_BIRTH_DAY = "n_birth_day";
    private static final String KEY_BLOOD_TYPE = "n_blood_type";
    private static final String KEY_JOB = "n_job";
    private static final String KEY_PREFECTURE = "n_prefecture";
    private static final String KEY_ZIP_CODE = "a_zip_code";
    private static final String KEY_MANAGE_CODE = "a_manage_code";
    private static final String KEY_MUNICIPALITY_ID = "a_municipality_id";
    private static final String KEY_BRAND_MASTER_ID = "n_brand_master_id";
    private static final String KEY_UUID = "a_uuid";
    private static final String KEY_OPT_1 = "zh_opt1";
    private static final String KEY_OPT_2 = "zh_opt2";
    private static final String KEY_OPT_3 = "zh_opt3";
    private static final String KEY_OPT_4 = "zh_opt4";
    private static final String KEY_OPT_5 = "zh_opt5";
    private static final String KEY_OPT_6 = "zh_opt6";
    private static final String KEY_OPT_7 = "zh_opt7";
    private static final String KEY_OPT_8 = "zh_opt8";
    private static final String KEY_OPT_9 = "zh_opt9";
    private static final String KEY_OPT_10 = "zh_opt10";

    public ApiMemberInfo(ApiRequestHeaderData apiRequestHeaderData, String baseUrl) {
        super(apiRequestHeaderData, baseUrl);
    }

    /**
     * All values are sent as strings, exactly as given. errorHandler works as a completion signal,
     * not only as an error channel.
     */
    public void registMemberAttribute(Context context, Handler errorHandler,
                                      final String name,
                                      final String gender,
                                      final String birthYear,
                                      final String birthMonth,
                                      final String birthDay,
                                      final String bloodType,
                                      final String job,
                                      final String zipCode,
                                      final String prefecture,
                                      final String manageCode,
                                      final String municipalityId,
                                      final String brandMasterId,
                                      final String uuid,
                                      final String opt1,
                                      final String opt2,
                                      final String opt3,
                                      final String opt4,
                                      final String opt5,
                                      final String opt6,
                                      final String opt7,
                                      final String opt8,
                                      final String opt9,
                                      final String opt10,
                                      final LinkedHashMap<String, String> linkedHashMap) {
        connectStart(() -> {
            // Taken from the Message pool. obj and what are never set, so the message carries no
            // data or status.
            Message msg = Message.obtain();
            try {
                // Each fixed field is passed to addParam as given, null included; what happens to
                // a null value is decided by addParam.
                addParam(KEY_NAME, name);
                addParam(KEY_GENDER, gender);
                addParam(KEY_BIRTH_YEAR, birthYear);
                addParam(KEY_BIRTH_MONTH, birthMonth);
                addParam(KEY_BIRTH_DAY, birthDay);
                addParam(KEY_BLOOD_TYPE, bloodType);
                addParam(KEY_JOB, job);
                addParam(KEY_ZIP_CODE, zipCode);
                addParam(KEY_PREFECTURE, prefecture);
                addParam(KEY_MANAGE_CODE, manageCode);
                addParam(KEY_MUNICIPALITY_ID, municipalityId);
                addParam(KEY_BRAND_MASTER_ID, brandMasterId);
                addParam(KEY_UUID, uuid);
                addParam(KEY_OPT_1, opt1);
                addParam(KEY_OPT_2, opt2);
                addParam(KEY_OPT_3, opt3);
                addParam(KEY_OPT_4, opt4);
                addParam(KEY_OPT_5, opt5);
                addParam(KEY_OPT_6, opt6);
                addParam(KEY_OPT_7, opt7);
                addParam(KEY_OPT_8, opt8);
                addParam(KEY_OPT_9, opt9);
                addParam(KEY_OPT_10, opt10);

                // 追加パラメータ
                for (Map.Entry<String, String> entry: linkedHashMap.entrySet()) {
                    addParam(entry.getKey(), entry.getValue());
                }

                // The response is not parsed, so server-side rejection is not detected here unless
                // exec raises LVException.
                exec("member_info", CoreUtil.getUserAgent(context));
            } catch (LVException e) {
                // LVException is only logged when it has a message; it is not passed to
                // initException.
                if (!TextUtils.isEmpty(e.getMessage())) {
                    LogUtil.e("ApiMemberInfo: " + e.getMessage()); // ログのみ
                }
            } finally {
                // A non-null errorHandler gets the same empty message after success and after
                // failure, so it cannot tell them apart.
                if(null != errorHandler)
                    errorHandler.sendMessage(msg);
            }
        });
    }

    @Override
    public ApiMemberInfoResult parse(String result) {
        return null;
    }
}
