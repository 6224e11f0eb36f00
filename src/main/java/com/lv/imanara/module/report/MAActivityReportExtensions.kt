/*
 * Debug helpers that let an MAActivity attach the issue-report fragment or capture a screenshot.
 * Each one forwards to the issuereport library only when the shared enableTakeScreenshot gate
 * allows it.
 */
package com.lv.imanara.module.report

import android.net.Uri
import com.lv.imanara.core.base.logic.MAActivity
import com.lv.imanara.issuereport.applyIssueReportFragment
import com.lv.imanara.issuereport.takeScreenshotBelowApi29
import com.lv.imanara.issuereport.takeScreenshotFromApi29

/**
 * デバッグ時に画面上で不具合報告するためのフラグメントを適用するための
 * MAActivity 内からコールする場合の便宜を図るための拡張関数
 */
fun MAActivity.applyIssueReportFragmentForDebug() {
    if (enableTakeScreenshot()) {
        this@applyIssueReportFragmentForDebug.applyIssueReportFragment()
    }
}

/**
 * デバッグ時に画面上で不具合の報告キャプチャを撮るための
 * MAActivity 内からコールする場合の便宜を図るための拡張関数
 */
fun MAActivity.takeScreenshotForDebugFromApi29(callback: (Uri) -> Unit) {
    if (enableTakeScreenshot()) {
        this@takeScreenshotForDebugFromApi29.takeScreenshotFromApi29(callback)
    }
}

/**
 * デバッグ時に画面上で不具合の報告キャプチャを撮るための
 * MAActivity 内からコールする場合の便宜を図るための拡張関数
 */
@Throws(SecurityException::class)
fun MAActivity.takeScreenshotForDebugBelowApi29(callback: (Uri) -> Unit) {
    // The forwarded call is declared to throw SecurityException, and this function passes it on to
    // its caller.
    if (enableTakeScreenshot()) {
        this@takeScreenshotForDebugBelowApi29.takeScreenshotBelowApi29(callback)
    }
}

/**
 * スクリーンショット取得をする・しない共通処理を行う
 */
private fun enableTakeScreenshot(): Boolean {
    // Returning false makes all three extensions skip their forwarding call.
    return false
}
