/*
 * Runs the app under Robolectric with different default locales and checks how Wovn rewrites the
 * screens. In English the translated texts appear, and untranslated Japanese texts are reported
 * back per screen id. A language with no translations, or a translation server that cannot be
 * reached, leaves the Japanese texts in place. Each test calls Locale.setDefault before starting
 * the app, so restoreLocale puts the device locale back after every test. Screens are read through
 * the bottom navigation of TopActivity, whose tabs are found by child index.
 */
package com.lv.imanara.custom.wovn

import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dortalor.R
import com.lv.imanara.AppTestSupport
import com.lv.imanara.module.basic.TopActivity
import com.lv.imanara.module.benefits.BenefitsListActivity
import io.selmelor.wovnkt.Wovn
import io.selmelor.wovnkt.pagedata.PageDataApi
import io.selmelor.wovnkt.pagedata.WovnApiConfig
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import java.io.File
import java.net.URL
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * 多言語対応: 各画面の onResume で initTranslate が WOVN の準備を待ち、コールバック（onResumeProcess）で画面を翻訳する。
 */
@RunWith(RobolectricTestRunner::class)
class CustomWovnTest {

    /**
     * JUnit builds a new instance for each test, so this captures the locale before that test's
     * body overrides it.
     */
    private val deviceLocale = Locale.getDefault()

    @After
    fun restoreLocale() {
        Locale.setDefault(deviceLocale)
    }

    /** 2 回目以降の起動: 起動画面から最初のタブ（トップ画面）へ */
    private fun toTop(): TopActivity = AppTestSupport.startToTop().get()

    /**
     * Each tab of the bottom navigation is a FrameLayout wrapping a LinearLayout whose child 0 is
     * the icon and child 1 the title; the casts here and below rely on this fixed layout.
     */
    private fun tab(top: TopActivity, i: Int) =
        ((top.findViewById<ViewGroup>(R.id.ah_bottom_navigation).getChildAt(i) as FrameLayout).getChildAt(0) as LinearLayout)

    /**
     * Reads the titles of the first five tabs, in order, to compare them with the five-item lists
     * below.
     */
    private fun tabTitles(top: TopActivity) = (0 until 5).map { (tab(top, it).getChildAt(1) as TextView).text.toString() }

    /** onResumeProcess が動いた印: 画面のタブにフォーカス（アイコンの色付け） */
    private fun tabFocused(top: TopActivity) = (tab(top, 0).getChildAt(0) as ImageView).colorFilter != null

    @Test
    fun screenComesOutInTheDeviceLanguage() {
        Locale.setDefault(Locale.ENGLISH)
        AppTestSupport.startApp()
        val top = toTop()

        // 「トップ」は全画面共通（MA01）の翻訳で起動時に、「ホテル」「特典」は画面（B02）の翻訳で
        AppTestSupport.waitUntil { tabTitles(top).contains("Benefits") }
        // Only the tabs that have translations change: ご宿泊 stays Japanese and INFO stays as
        // written.
        assertEquals(listOf("Top", "Hotels", "ご宿泊", "Benefits", "INFO"), tabTitles(top))

        // ネイティブ画面: 特典タブの一覧のタイトル「特典」は画面（BF01）の翻訳で
        top.findViewById<ViewGroup>(R.id.ah_bottom_navigation).getChildAt(3).performClick()
        val toolbar = AppTestSupport.nextActivity(BenefitsListActivity::class.java).findViewById<ViewGroup>(R.id.tool_bar)
        // The toolbar title is taken as the first TextView among the toolbar's direct children.
        val title = (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.filterIsInstance<TextView>().first()
        AppTestSupport.waitUntil { title.text.toString() == "Benefits" }
    }

    @Test
    fun untranslatedTextsOfTheScreensAreReported() {
        Locale.setDefault(Locale.ENGLISH)
        val app = AppTestSupport.startApp()
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val wifi = ShadowNetworkCapabilities.newInstance()
        // Gives the active network a Wi-Fi transport through Robolectric shadows before any screen
        // loads.
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, wifi)
        val top = toTop()
        AppTestSupport.waitUntil { tabTitles(top).contains("Benefits") }
        Wovn.waitAll()

        // runBlocking blocks the test thread until the awaited instance has run doReportForTest,
        // so the report exists before the queries below.
        runBlocking { Wovn.wovnInstance!!.await()!!.doReportForTest() }
        // 画面（B02）の未翻訳の文言と、起動時に翻訳した設定項目（MA01）の未翻訳の文言
        assertTrue(reported("B02").contains("\"ご宿泊\""))
        assertTrue(reported("MA01").contains("\"東京都\""))
    }

    /**
     * Asks the local test server for the values reported for one screen id; the callers look for
     * the quoted Japanese string in the raw response.
     */
    private fun reported(screen: String) =
        URL("http://127.0.0.1:18765/wovn/report_values/SotetsuFresaInn/?screen=$screen").readText()

    @Test
    fun screenStaysAsItIsWhenTheLanguageHasNoTranslations() {
        Locale.setDefault(Locale.FRENCH)
        AppTestSupport.startApp()
        val top = toTop()

        // French changes nothing, so there is no new text to wait for; waiting on the tab focus
        // makes sure the resume processing has finished before the titles are compared.
        AppTestSupport.waitUntil { tabFocused(top) }
        assertEquals(listOf("トップ", "ホテル", "ご宿泊", "特典", "INFO"), tabTitles(top))
    }

    @Test
    fun screensGoOnWhenTheTranslationServerCannotBeReached() {
        Locale.setDefault(Locale.ENGLISH)
        val app = AppTestSupport.startApp()
        // 初回起動で翻訳 API に届かない: WovnInitProvider の読み込みを、キャッシュなしで届かない宛先にやり直す
        runBlocking { Wovn.wovnInstance!!.await() }
        File(app.cacheDir, "project_data.gz").delete()
        Wovn.loadData(app,
            PageDataApi(WovnApiConfig("dev", true, "SotetsuFresaInn", null, "http://127.0.0.1:9/wovn")), "MA01")
        val top = toTop()

        AppTestSupport.waitUntil { tabFocused(top) }
        // Even the titles that English would translate stay Japanese, so screens still open when
        // the translations cannot be loaded.
        assertEquals(listOf("トップ", "ホテル", "ご宿泊", "特典", "INFO"), tabTitles(top))
    }
}
