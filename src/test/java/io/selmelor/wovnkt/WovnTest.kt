package io.selmelor.wovnkt

import android.content.Context
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import io.selmelor.wovnkt.pagedata.PageDataApi
import io.selmelor.wovnkt.pagedata.WovnApiConfig
import java.util.Locale
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

/**
 * SDK jobs the app does not call itself (the app's translation, string translation and reporting:
 * com.lv.imanara.custom.wovn.CustomWovnTest).
 */
@RunWith(RobolectricTestRunner::class)
class WovnTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Started once for the whole class, before any test.
            StandInServer.start()
        }
    }

    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // This fixes the language that the translation assertions expect.
        Locale.setDefault(Locale.ENGLISH)
        // Robolectric does not start the manifest's providers by itself: start it as Android does at process start
        Robolectric.setupContentProvider(WovnInitProvider::class.java, "com.appcapsule.sotetsufresainn.wovninitprovider")
    }

    /**
     * The instance is created asynchronously. The !! fails the test if it is missing, and the 10 s
     * timeout fails it if it never arrives.
     */
    private fun instance(): WovnInstance = runBlocking { withTimeout(10000) { Wovn.wovnInstance!!.await()!! } }

    /** waits for the queued SDK jobs, then runs what they posted to the main thread */
    private fun settle() {
        Wovn.waitAll()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun offlineActivationDownloadsScreensAndServesThemOffline() {
        // The SDK must be initialised before offline activation is requested.
        instance()
        val progress = mutableListOf<WovnActivateOfflineProgressParameters>()
        Wovn.activateOfflineTranslation { progress.add(it) }
        settle()

        val last = progress.last()
        assertEquals(ActivateOfflineProgressStatus.DownloadedScreenData, last.status)
        // All screens were downloaded when screenDone reaches screenCount.
        assertEquals(last.screenCount, last.screenDone)
        assertNotNull(Wovn.getWovnStatus().offlineCacheSavedAt)

        // next start without the server: project data and translations come from the caches
        Wovn.loadData(context, PageDataApi(WovnApiConfig("dev", true, "SotetsuFresaInn", null, "http://127.0.0.1:9/wovn")), "MA01")
        // This passes only if the cache saved by the activation above is read back.
        assertEquals("Benefits", WovnClient(instance()).translate("特典"))
    }
}
