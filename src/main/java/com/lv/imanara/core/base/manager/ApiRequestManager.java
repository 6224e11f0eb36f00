/*
 * Sends form-encoded HTTP POST requests through OkHttp and returns the response body as a string.
 * The two public methods differ only in the URL they pass to the shared private method: one uses
 * it as given, the other puts the ModuleSettingManager base URL in front of it. Each call builds
 * its own client with 40-second connect, read and write timeouts. An HTTP status outside the
 * success range gives null rather than an exception, while an I/O failure is logged and rethrown
 * as LVException.
 */
package com.lv.imanara.core.base.manager;

import com.lv.imanara.core.base.logic.network.api.ApiRequestParameter;
import com.lv.imanara.core.base.logic.network.api.IfApiName;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.module.data.LVException;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * All members are static and the class keeps no fields, so calls do not depend on one another or
 * on call order.
 */
public class ApiRequestManager implements IfApiName {

	/**
	 * 投稿処理.
	 * @param parameterList パラメータリスト
	 * @param url 接続先URL
	 * @param userAgent ユーザエージェント
	 * @return response response
	 */
	public static String postWithDataToURL(List<ApiRequestParameter> parameterList, String url, String userAgent) throws LVException {
		return okHttpPost(parameterList, url, userAgent);
	}

	/**
	 * 投稿処理.
	 * @param parameterList パラメータリスト
	 * @param url 接続先URL（拡張URL）
	 * @param userAgent ユーザエージェント
	 * @return response response
	 */
	public static String postWithDataToMABaaSAPI(List<ApiRequestParameter> parameterList, String url, String userAgent) throws LVException {
		// The url argument is joined to MA_BAAS_API_URL by plain string concatenation, so exactly
		// one of the two should supply the separating slash.
		return okHttpPost(parameterList, ModuleSettingManager.MA_BAAS_API_URL + url, userAgent);
	}

    /**
     * ** OkHttp版
     * @param parameterList
     * @param apiUrl
     * @param userAgent
     * @return
     * @throws LVException
     */
    private static String okHttpPost(List<ApiRequestParameter> parameterList, String apiUrl, String userAgent) throws LVException {
        /*
         * リクエスト処理
         */
        OkHttpClient client;
        Request request;
        Response response;        
        String result = null;

        // Form fields are added in list order. An empty list gives an empty form body, and
        // repeated names are sent as repeated fields.
        FormEncodingBuilder postDataParams = new FormEncodingBuilder();

        for (ApiRequestParameter param: parameterList) {
            postDataParams.add(param.getName(), param.getValue());
        }
        RequestBody requestBody = postDataParams.build();
        
        request = new Request.Builder()
              .url(apiUrl)
              .addHeader("User-Agent", userAgent)
              .post(requestBody)
              .build();
        
        // The timeouts are set on this client only, so they apply just to this request and leave
        // other clients unchanged.
        client = new OkHttpClient();
        client.setConnectTimeout(40, TimeUnit.SECONDS);
        client.setReadTimeout(40, TimeUnit.SECONDS);
        client.setWriteTimeout(40, TimeUnit.SECONDS);

        try {
            response = client.newCall(request).execute();
            LogUtil.d("ApiRequestManager okHttpPost: requested: " + apiUrl);
            // isSuccessful is true only for status codes 200 to 299; any other status leaves
            // result null, so callers must handle a null return as well as LVException.
            if (response.isSuccessful()){
                /* 接続 OK */
                result = response.body().string();
                LogUtil.d("ApiRequestManager okHttpPost: Successful: " + result);
            } else {
                // not success
                LogUtil.d("ApiRequestManager okHttpPost: Not Successful");
            }
        } catch (IOException e) {
            LogUtil.w("IOException: " + e.toString());
            // The IOException is not passed on as a cause, so its detail reaches only the warning
            // log above.
            throw new LVException();
        }

        return result;
    }
    
}
