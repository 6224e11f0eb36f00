package io.selmelor.wovnkt

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.widget.LinearLayout
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.lv.imanara.custom.wovn.CustomWovn
import com.lv.imanara.wovn.WovnWrapper
import io.selmelor.wovnkt.pagedata.PageDataApi
import io.selmelor.wovnkt.pagedata.WovnApiConfig
import java.io.File
import java.util.Locale
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import standin.StandInServer
import standin.WovnHandler

@RunWith(RobolectricTestRunner::class)
class WovnTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StandInServer.start()
        }
    }

    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Locale.setDefault(Locale.ENGLISH)
        // Robolectric does not start the manifest's providers by itself: start it as Android does at process start
        Robolectric.setupContentProvider(WovnInitProvider::class.java, "com.appcapsule.sotetsufresainn.wovninitprovider")
    }

    private fun instance(): WovnInstance = runBlocking { withTimeout(10000) { Wovn.wovnInstance!!.await()!! } }

    /** waits until the updater started by the provider has loaded and cached the default screen */
    private fun loaded(): WovnInstance {
        val instance = instance()
        val pageCache = File(context.cacheDir, "wovn_page_cache.gz")
        val end = System.currentTimeMillis() + 10000
        while (!pageCache.exists() && System.currentTimeMillis() < end) Thread.sleep(50)
        return instance
    }

    /** waits for the queued SDK jobs, then runs what they posted to the main thread */
    private fun settle() {
        Wovn.waitAll()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun screen(vararg texts: String): LinearLayout {
        val layout = LinearLayout(context)
        for (text in texts) {
            layout.addView(TextView(context).apply { this.text = text })
        }
        return layout
    }

    private fun texts(layout: LinearLayout) = (0 until layout.childCount).map { (layout.getChildAt(it) as TextView).text.toString() }

    @Test
    fun providerReadsPropertiesAndLoadsProjectAndPageData() {
        // the default screen of wovn.properties is loaded by the updater and cached
        val instance = loaded()

        assertEquals(true, instance.projectData?.isAppLocalization())
        assertEquals(FeatureStatus.enalbed, Wovn.getWovnStatus().offlineMode)
        assertTrue(File(context.cacheDir, "project_data.gz").exists())
        assertTrue(File(context.cacheDir, "wovn_page_cache.gz").exists())
        assertEquals("Home", instance.translate("ホーム"))
    }

    @Test
    fun translateViewFollowsTheDeviceLanguage() {
        loaded()
        Locale.setDefault(Locale.JAPANESE)
        val layout = screen("ホーム", "お知らせ", "未翻訳の文言")
        val wovn = WovnWrapper("MA01")
        settle()
        wovn.translate(layout)
        settle()
        assertEquals(listOf("ホーム", "お知らせ", "未翻訳の文言"), texts(layout))

        Locale.setDefault(Locale.ENGLISH)
        Wovn.changeToSystemLang()
        settle()
        assertEquals(listOf("Home", "News", "未翻訳の文言"), texts(layout))
    }

    @Test
    fun clientTranslatesStrings() {
        runBlocking { loaded().loadTranslation("CS01") }

        runBlocking {
            assertEquals("Map", CustomWovn("CS01").translate("地図"))
            assertEquals("未登録", CustomWovn("CS01").translate("未登録"))
        }
    }

    @Test
    fun untranslatedTextsAreReported() {
        val cm = context.getSystemService(ConnectivityManager::class.java)
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, wifi)
        val instance = loaded()

        WovnWrapper("BF01").translate(screen("特典", "ご利用案内"))
        settle()
        runBlocking { instance.doReportForTest() }

        assertTrue(WovnHandler.reported("BF01").contains("ご利用案内"))
    }

    @Test
    fun offlineActivationDownloadsScreensAndServesThemOffline() {
        instance()
        val progress = mutableListOf<WovnActivateOfflineProgressParameters>()
        Wovn.activateOfflineTranslation { progress.add(it) }
        settle()

        val last = progress.last()
        assertEquals(ActivateOfflineProgressStatus.DownloadedScreenData, last.status)
        assertEquals(last.screenCount, last.screenDone)
        assertNotNull(Wovn.getWovnStatus().offlineCacheSavedAt)

        // next start without the server: project data and translations come from the caches
        Wovn.loadData(context, PageDataApi(WovnApiConfig("dev", true, "SotetsuFresaInn", null, "http://127.0.0.1:9/wovn")), "MA01")
        assertEquals("Benefits", WovnClient(instance()).translate("特典"))
    }

    @Test
    fun screensGoOnWhenTheServerCannotBeReached() {
        Locale.setDefault(Locale.JAPANESE)
        Wovn.loadData(context, PageDataApi(WovnApiConfig("dev", true, "SotetsuFresaInn", null, "http://127.0.0.1:9/wovn")), "MA01")

        val layout = screen("ホーム")
        WovnWrapper("MA01").translate(layout)
        settle()
        assertEquals(listOf("ホーム"), texts(layout))
        val translated = CompletableFuture<String>()
        CoroutineScope(Dispatchers.Default).launch { translated.complete(CustomWovn("MA01").translate("ホーム")) }
        assertEquals("ホーム", translated.get(10, TimeUnit.SECONDS))
    }
}
