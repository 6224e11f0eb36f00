/*
 * Top-level helpers run CustomWovn translation, always with the Initial screen code. isInitialize
 * makes a dummy translation when WovnWrapper is not ready yet, then checks readiness again after
 * one second. initTranslate keeps calling it on the Default dispatcher until it succeeds. It then
 * translates module setting lists, four module titles, tab bar items and the literal map, and
 * notifies the listener on the main thread. The two translate overloads are one-shot entry points
 * for a view or for a piece of text.
 */
@file:JvmName("CustomWovnKt")

package com.lv.imanara.custom.wovn

import android.view.View

import com.lv.imanara.core.base.logic.MAActivity
import com.lv.imanara.core.base.manager.LiteralManager
import com.lv.imanara.core.base.manager.ModuleSettingManager
import com.lv.imanara.core.module.data.IfModuleSettingDataKey.KEY_NAME_TITLE
import com.lv.imanara.wovn.WovnWrapper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Returns true at once when ready; otherwise it suspends about one second and reads readiness
 * again, so false means setup did not finish in that time.
 */
suspend fun isInitialize(): Boolean {
    //　すでに準備ができている場合
    if (WovnWrapper.isInitialized()) return true

    // ダミーで処理を行うことで処理後初期化をおこなう
    CustomWovn(WovnConstants.Screen.Initial).translate(WovnConstants.Screen.Initial)
    delay(1000)
    return WovnWrapper.isInitialized()
}

fun translate(view: View) {
    CustomWovn(WovnConstants.Screen.Initial).translate(view)
}

fun translate(text: CharSequence, listener: CustomWovn.FetchListener) {
    // onComplete runs on a Default dispatcher thread, so any UI work in the listener must switch
    // threads itself.
    CoroutineScope(Dispatchers.Default).launch {
        listener.onComplete(CustomWovn(WovnConstants.Screen.Initial).translate(text.toString()))
    }
}

// 翻訳処理開始
fun MAActivity.initTranslate(listener: CustomWovn.FetchInitializerListener) {
    CoroutineScope(Dispatchers.Default).launch {
        // Each false result launches a new coroutine through initTranslate, so retries go on one
        // second apart with no limit.
        if (!isInitialize()) {
            // 初期化できるまで再試行する
            initTranslate(listener)
        } else {
            val mCustomWovn = CustomWovn(WovnConstants.Screen.Initial)
            mCustomWovn.translate(ModuleSettingManager.getList(ModuleSettingManager.LIST_MEMBER_ATTRIBUTE_PREFECTURE_MASTER))
            mCustomWovn.translate(ModuleSettingManager.getList(ModuleSettingManager.LIST_MEMBER_ATTRIBUTE_GENDER_MASTER))
            mCustomWovn.translate(ModuleSettingManager.getList(ModuleSettingManager.LIST_MEMBER_ATTRIBUTE_JOB_MASTER))
            mCustomWovn.translate(ModuleSettingManager.getList(ModuleSettingManager.LIST_MEMBER_ATTRIBUTE_BLOOD_TYPE_MASTER))
            mCustomWovn.translate(ModuleSettingManager.getList(ModuleSettingManager.LIST_SHOP_CATEGORIES))
            mCustomWovn.translate(ModuleSettingManager.getList(ModuleSettingManager.LIST_INTRODUCTION))
            // 全アプリに適応をするものは、画面遷移のタブバーと、各モジュール名のタイトル（アプリ名）
            // タブバー
            ModuleSettingManager.getInstance().transWebContentsTabBar4.run {
                setString(KEY_NAME_TITLE, mCustomWovn.translate(getString(KEY_NAME_TITLE)))
            }
            ModuleSettingManager.getInstance().multipurpose1.run {
                setString(KEY_NAME_TITLE, mCustomWovn.translate(getString(KEY_NAME_TITLE)))
            }
            ModuleSettingManager.getInstance().multipurpose2.run {
                setString(KEY_NAME_TITLE, mCustomWovn.translate(getString(KEY_NAME_TITLE)))
            }
            ModuleSettingManager.getInstance().q_and_A.run {
                setString(KEY_NAME_TITLE, mCustomWovn.translate(getString(KEY_NAME_TITLE)))
            }
            mCustomWovn.translate(ModuleSettingManager.getInstance().tabBarItemDataList)
            // ローカライズマップ
            val literalMap = CustomWovn(WovnConstants.Screen.Initial).translate(LiteralManager.getInstance().literalMap)
            LiteralManager.getInstance().updateLiteralMap(literalMap)
            // Completion is posted to the main thread only after every translation above and the
            // literal map update have run.
            MainScope().launch {
                listener.onComplete()
            }
        }
    }
}
