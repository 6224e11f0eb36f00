/*
 * Receives one converted API result, which is null when conversion produced none.
 */
package com.talromex.api

/**
 * CRM API実行結果の通知を受けるリスナー
 */
interface ApiExecutorListener<T> {
    fun onCompleted(result: T?)
}
