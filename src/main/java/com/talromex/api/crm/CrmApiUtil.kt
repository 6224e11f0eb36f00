/*
 * Wraps CRM and member-status HTTP calls so each one runs off the main thread and reports back on
 * the Android main thread. Each exec method asks getRestAdapter for a freshly built Retrofit
 * RestAdapter and creates the matching CrmApi service interface from it. It then calls the service
 * with the device user agent from CoreUtil and the request payload. It subscribes the caller's
 * Observer with newThread for the network work and the main thread for callbacks. The returned
 * Subscription is the caller's handle for unsubscribing, after which results stop reaching the
 * observer.
 */
package com.talromex.api.crm

import android.content.Context
import com.google.gson.GsonBuilder
import com.lv.imanara.core.base.util.CoreUtil
import com.dortalor.R
import com.talromex.api.crm.cmmm.request.GetMemberRequest
import com.talromex.api.crm.cpbm.request.GetPointRequest
import com.talromex.api.crm.cpss.request.DeleteAdditionalIdRequest
import com.talromex.api.crm.cpss.request.SsoAuthorizeRequest
import com.talromex.api.crm.cpss.request.SsoCheckSessionRequest
import com.talromex.api.crm.cpss.request.SsoGetOtidRequest
import com.talromex.api.crm.cpss.request.SsoLogoutAllRequest
import com.talromex.api.lv.request.GetMemberStatusRequest
import retrofit.RestAdapter
import retrofit.client.Response
import retrofit.converter.GsonConverter
import rx.Observer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * CRM APIの共通ユーティリティ
 *
 */
object CrmApiUtil {
    // region カスタムAPI共通定義

    /**
     * 成功
     */
    object Result {
        /**
         * 正常
         */
        const val STATUS_OK = "ok"
    }

    /**
     * Holds the success code string, alongside Result.STATUS_OK; no method in this object reads
     * either constant, so any comparison against response contents happens in the caller.
     */
    object Code {
        const val CODE_OK = "000-000-000"
    }

    // endregion カスタムAPI共通定義

    // region CMMM API

    /**
     * CMMMのAPI実行メソッド集定義
     *
     */
    object Cmmm {
        /**
         * 会員情報取得API
         *
         * @param context Context
         * @param request GetMemberRequest
         * @param observer Observer<Response>
         * @return Subscription
         */
        fun execGetMember(context: Context, request: GetMemberRequest, observer: Observer<Response>): Subscription {
            // The raw Retrofit Response reaches observer.onNext on the main thread, and parsing
            // the body is left to the observer. A failed call arrives in onError as whatever
            // getRestAdapter's error handler returns.
            return getRestAdapter(context).create(CrmApi.Cmmm::class.java).getMember(
                    CoreUtil.getUserAgent(context),
                    request.value()
            ).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer)
        }
    }

    // endregion CMMM API


    // region CPBM API

    /**
     * CPBMのAPI実行メソッド集定義
     *
     */
    object Cpbm {
        /**
         * ポイント取得API
         *
         * @param context Context
         * @param request GetPointRequest
         * @param observer Observer<Response>
         * @return Subscription
         */
        fun execGetPoint(context: Context, request: GetPointRequest, observer: Observer<Response>): Subscription {
            // Same threading and error path as execGetMember: the network call runs on a new
            // thread and callbacks come on the main thread. Only the service interface
            // (CrmApi.Cpbm) and the request type differ.
            return getRestAdapter(context).create(CrmApi.Cpbm::class.java).getPoint(
                    CoreUtil.getUserAgent(context),
                    request.value()
            ).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer)
        }
    }

    // endregion CPBM API

    // region CPSS API

    /**
     * CPSSのAPI実行メソッド集定義
     *
     */
    object Cpss {
        /**
         * OT-IDを取得する
         *
         * @param context Context
         * @param request SsoGetOtidRequest
         * @param observer Observer<Response>
         * @return Subscription
         */
        fun execSsoGetOtid(context: Context, request: SsoGetOtidRequest, observer: Observer<Response>): Subscription {
            // Like the other Cpss methods, this passes request.value() rather than the request
            // object, so the service receives whatever that method produces.
            return getRestAdapter(context).create(CrmApi.Cpss::class.java).ssoGetOtid(
                    CoreUtil.getUserAgent(context),
                    request.value()
            ).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer)
        }

        /**
         * SSOセッション情報を確認する
         *
         * @param context Context
         * @param request SsoCheckSessionRequest
         * @param observer Observer<Response>
         * @return Subscription
         */
        fun execSsoCheckSession(context: Context, request: SsoCheckSessionRequest, observer: Observer<Response>)
                : Subscription {
            // Each call builds its own adapter and service proxy, so concurrent CPSS calls share
            // no Retrofit state beyond the resources they read from context.
            return getRestAdapter(context).create(CrmApi.Cpss::class.java).ssoCheckSession(
                    CoreUtil.getUserAgent(context),
                    request.value()
            ).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer)
        }

        /**
         * スマホアプリ認証用会員IDを取得する
         *
         * @param context Context
         * @param request SsoAuthorizeRequest
         * @param observer Observer<Response>
         * @return Subscription
         */
        fun execSsoAuthorize(context: Context, request: SsoAuthorizeRequest, observer: Observer<Response>)
                : Subscription {
            // Result delivery follows the same rule as the other methods: onNext with the raw
            // Response on the main thread, or onError with the RetrofitError.
            return getRestAdapter(context).create(CrmApi.Cpss::class.java).ssoAuthorize(
                    CoreUtil.getUserAgent(context),
                    request.value()
            ).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer)
        }

        /**
         * 追加IDの紐付けを削除する
         *
         * @param context Context
         * @param request DeleteAdditionalIdRequest
         * @param observer Observer<Response>
         * @return Subscription
         */
        fun execDeleteAdditionalId(context: Context, request: DeleteAdditionalIdRequest,
                                   observer: Observer<Response>
        )
                : Subscription {
            // The unlink request is sent on a new thread like every other call here. Callers that
            // need to react after the deletion must do so in the observer, since this method
            // returns as soon as the subscription starts.
            return getRestAdapter(context).create(CrmApi.Cpss::class.java).deleteAdditionalId(
                    CoreUtil.getUserAgent(context),
                    request.value()
            ).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer)
        }

        /**
         * 全デバイスのセッションをリセット(ログアウト)する
         *
         * @param context Context
         * @param request SsoLogoutAllRequest
         * @param observer Observer<Response>
         * @return Subscription
         */
        fun execSsoLogoutAll(context: Context, request: SsoLogoutAllRequest, observer: Observer<Response>)
                : Subscription {
            // Logging out all sessions uses the same pipeline; unsubscribing the returned
            // Subscription stops callbacks reaching the observer.
            return getRestAdapter(context).create(CrmApi.Cpss::class.java).ssoLogoutAll(
                    CoreUtil.getUserAgent(context),
                    request.value()
            ).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer)
        }
    }

    // endregion CPSS API

    // region LV API

    /**
     * LavalueのAPI実行メソッド集定義
     *
     */
    object Lv {
        /**
         * 会員ステータス取得API
         *
         * @param context Context
         * @param request GetMemberStatusRequest
         * @param observer Observer<Response>
         * @return Subscription
         */
        fun execGetMemberStatus(context: Context, request: GetMemberStatusRequest, observer: Observer<Response>)
                : Subscription {
            // Unlike every other method here, this passes the GetMemberStatusRequest object itself
            // instead of request.value(), so its conversion to the HTTP request depends on the
            // CrmApi.Lv declaration.
            return getRestAdapter(context).create(CrmApi.Lv::class.java).getMemberStatus(
                    CoreUtil.getUserAgent(context),
                    request
            ).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer)
        }
    }

    // endregion LV API

    /**
     * APIのエンドポイントへのリクエストインスタンスを貰う
     *
     * @param context Context
     * @return RestAdapter
     */
    private fun getRestAdapter(context: Context): RestAdapter {
        // A default Gson with no custom type adapters or naming policy, used by GsonConverter for
        // any bodies that are converted.
        val gson = GsonBuilder()
                .create()
        // NONE keeps Retrofit from writing request or response lines to the log, including the
        // user agent and member identifiers in payloads.
        val logLevel = RestAdapter.LogLevel.NONE
        // Every service targets the same base URL from the custom_crm_base_path string resource.
        // The error handler returns the RetrofitError unchanged, so observers receive it directly
        // in onError.
        return RestAdapter.Builder()
                .setEndpoint(context.getString(R.string.custom_crm_base_path))
                .setConverter(GsonConverter(gson))
                .setLogLevel(logLevel)
                .setErrorHandler { e -> e }
                .build()
    }
}
