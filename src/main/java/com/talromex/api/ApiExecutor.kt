/*
 * Base for CRM API calls. Subclasses supply the listener and convert, and keep the call's
 * Subscription in subscription. The shared observer turns both success and failure into one
 * listener callback carrying the converted Response.
 */
package com.talromex.api

import retrofit.RetrofitError
import retrofit.client.Response
import rx.Observer
import rx.Subscription

/**
 * CRM API実行クラスの基底クラス
 *
 * レスポンスを[convert]で変換して[listener]に通知する。エラー時もレスポンスがあれば変換して通知する(無ければnull)。
 */
abstract class ApiExecutor<T> {

    abstract var listener: ApiExecutorListener<T>?

    protected var subscription: Subscription? = null

    protected val observer: Observer<Response> = object : Observer<Response> {
        override fun onNext(response: Response?) {
            listener?.onCompleted(convert(response))
        }

        override fun onError(e: Throwable?) {
            // Only a RetrofitError carries a response; any other Throwable, or an error without a
            // response, leads to convert(null), so convert must accept null.
            listener?.onCompleted(convert((e as? RetrofitError)?.response))
        }

        // Nothing is sent here, because onNext or onError has already delivered the result.
        override fun onCompleted() {
        }
    }

    abstract fun convert(response: Response?): T?
}
