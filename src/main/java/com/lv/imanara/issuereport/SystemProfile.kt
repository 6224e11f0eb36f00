/*
 * Builds a five-line text that describes the current screen class, the app package and version
 * name, the device maker and model, the Android release and API level, and the display size and
 * density.
 */
package com.lv.imanara.issuereport

import android.os.Build
import androidx.appcompat.app.AppCompatActivity

/**
 * 不具合報告メールの本文に付ける端末・アプリの情報
 */
class SystemProfile(private val activity: AppCompatActivity) {

    override fun toString(): String {
        // Flags 0 ask only for the basic package data, which includes versionName.
        val packageInfo = activity.packageManager.getPackageInfo(activity.packageName, 0)
        val metrics = activity.resources.displayMetrics
        return "画面: ${activity.javaClass.simpleName}\n" +
            "アプリ: ${activity.packageName} ${packageInfo.versionName}\n" +
            "端末: ${Build.MANUFACTURER} ${Build.MODEL}\n" +
            "OS: Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})\n" +
            "画面サイズ: ${metrics.widthPixels}x${metrics.heightPixels} (${metrics.densityDpi}dpi)"
    }
}
