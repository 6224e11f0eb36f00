/*
 * Static entry point that forwards each call to one shared WovnInstance, which loadData builds
 * asynchronously. Most calls launch a coroutine on a shared Default-dispatcher scope and record
 * its Job in a queue; the inline ones await the deferred instance before acting. getCurrentLang,
 * imageUrl, translate and waitAll instead block the calling thread with runBlocking. getWovnStatus
 * never waits: it reads the finished instance if there is one and otherwise reports
 * notInitialized. loadData has to run first, because the inline calls do nothing while
 * wovnInstance is still null.
 */
package io.selmelor.wovnkt

import android.app.Activity
import android.content.Context
import android.view.Menu
import android.view.View
import android.widget.Adapter
import android.widget.ImageView
import io.selmelor.wovnkt.image.ImageLoader
import io.selmelor.wovnkt.pagedata.EqualizerRepository
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class Wovn
{

    companion object
    {
        const val SDK_VERSION = "1.1.3"
        
        // Assigned only in loadData and null before that. A second loadData replaces the Deferred,
        // so later awaits see the new instance.
        internal var wovnInstance: Deferred<WovnInstance?>? = null

        // Dispatchers.Default means every launched block runs on a background pool thread, not on
        // the caller's thread.
        internal val scope = CoroutineScope(Dispatchers.Default)

        // Holds each Job launched by the methods below and is safe to add to from any thread.
        // Nothing in this class removes entries.
        internal val jobs = ConcurrentLinkedQueue<Job>()

        @JvmStatic
        fun activateOfflineTranslation(
            callback: ((WovnActivateOfflineProgressParameters) -> Unit)? = null
        ) {
            jobs.add(scope.launch {
                // Suspends until loading finishes. If wovnInstance is null or loading produced
                // null, the safe calls skip the work and the callback is never invoked.
                wovnInstance?.await()?.activateOfflineTranslation(callback)
            })
        }

        @JvmStatic
        fun addCallback(callback: (WovnCallbackParameters) -> Unit) {
            jobs.add(scope.launch {
               wovnInstance?.await()?.addCallback(callback)
            })
        }

        @JvmStatic
        fun async(callback: (WovnClient) -> Unit) {
            jobs.add(scope.launch {
              // Each call wraps the instance in a new WovnClient, and the callback runs on a
              // Default-dispatcher thread.
              wovnInstance?.await()?.let{ callback(WovnClient(it)) }
            })
        }

        @JvmStatic
        fun changeLang(lang: Lang) {
            jobs.add(scope.launch(block = WovnCompanionChangeLangClosure(lang)))
        }

        @JvmStatic
        fun changeToSystemLang() {
            jobs.add(scope.launch(block = WovnCompanionChangeToSystemLangClosure()))
        }

        @JvmStatic
        fun getCurrentLang(): Lang? {
            // Blocks the calling thread until the closure returns.
            return runBlocking(block = WovnCompanionGetCurrentLangClosure())
        }

        @JvmStatic
        fun getWovnStatus(): WovnStatus {
            return try {
                // getCompleted throws IllegalStateException while the Deferred is still running,
                // which leads to the catch below. If wovnInstance is null, every value here is
                // null and no exception is thrown.
                val projectData = wovnInstance?.getCompleted()?.projectData
                val expireCacheDate = wovnInstance?.getCompleted()?.expireCacheDate()
                val activateOfflineCacheDate = wovnInstance
                    ?.getCompleted()
                    ?.activateOfflineTranslationDate()
                // Only an explicit true counts as enabled, so a null projectData gives disabled.
                // For example, before loadData the status is disabled/disabled with null dates,
                // not notInitialized.
                val urlPatternStatus = if (projectData?.isUrlPatternEnabled() == true) {
                    FeatureStatus.enalbed
                } else {
                    FeatureStatus.disabled
                }
                val downloadTranslationStatus = if (projectData?.isDownloadTranslationEnabled() == true) {
                    FeatureStatus.enalbed
                } else {
                    FeatureStatus.disabled
                }
                WovnStatus(
                    urlPatternStatus,
                    downloadTranslationStatus,
                    expireCacheDate,
                    activateOfflineCacheDate
                )
            } catch (e: IllegalStateException) {
                // getCompleted() throws while loading is still in progress
                Logger.warn(
                    "wovn instance is not ready"
                )

                // Both dates are null because nothing could be read from an unfinished instance.
                WovnStatus(
                    FeatureStatus.notInitialized,
                    FeatureStatus.notInitialized,
                    null,
                    null
                )
            }
        }

        @JvmStatic
        fun imageUrl(view: ImageView): String? {
            return runBlocking(block = WovnCompanionImageUrlClosure(view))
        }

        /**
         * Initialize WOVN.kt.
         * Initialization
         * will happen asynchronously in the background.
         */
        internal fun loadData(
            context: Context,
            equalizerRepository: EqualizerRepository,
            projectToken: String? = null
        ) {
            // Created on the caller's thread from the given context before the background work
            // starts.
            val imageLoader = ImageLoader(context)
            // Loading begins at once. Its result is read later through await or getCompleted, and
            // this Job is not added to jobs.
            wovnInstance = scope.async(
                block = WovnCompanionLoadDataClosure(context, equalizerRepository, imageLoader, projectToken)
            )
        }

        @JvmStatic
        fun setAdapterDropDownLayoutResource(adapter: Adapter, resource: Int) {
            jobs.add(scope.launch(block = WovnCompanionSetAdapterDropDownLayoutResourceClosure(adapter, resource)))
        }

        @JvmStatic
        fun setAdapterLayoutResource(adapter: Adapter, resource: Int) {
            jobs.add(scope.launch(block = WovnCompanionSetAdapterLayoutResourceClosure(adapter, resource)))
        }

        @JvmStatic
        fun setImageStateUrlMap(view: ImageView, stateUrlMap: LinkedHashMap<IntArray, String>) {
            jobs.add(scope.launch(block = WovnCompanionSetImageStateUrlMapClosure(view, stateUrlMap)))
        }

        @JvmStatic
        fun setImageUrl(view: ImageView, url: String) {
            jobs.add(scope.launch(block = WovnCompanionSetImageUrlClosure(view, url)))
        }

        @JvmStatic
        fun setImageUrl(view: ImageView, url: String, density: Int) {
            // Differs from the two-argument overload only by passing density on to its closure.
            jobs.add(scope.launch(block = WovnCompanionSetImageUrlWithResourceIdClosure(view, url, density)))
        }

        /**
         * Translate sentence into the current language,
         * return sentence for the current language
         * @param src original sentence
         * @return translated sentence
         */
        @JvmStatic
        fun translate(src: String): String? {
           // Returns whatever the closure yields, and may be null. The caller's thread is held
           // until then.
           return runBlocking(block = WovnCompanionTranslateClosure(src))
        }

        @JvmStatic
        fun translateMenu(menu: Menu, activity: Activity) {
            jobs.add(scope.launch(block = WovnCompanionTranslateMenuInActivityClosure(menu, activity)))
        }

        @JvmStatic
        fun translateMenu(menu: Menu, screen: String? = null) {
            // With screen left as null, the closure gets no screen name.
            jobs.add(scope.launch(block = WovnCompanionTranslateMenuClosure(menu, screen)))
        }

        @JvmStatic
        fun translateView(view: View, activity: Activity) {
            jobs.add(scope.launch(block = WovnCompanionTranslateViewInActivityClosure(view, activity)))
        }

        @JvmStatic
        fun translateView(view: View, screen: String? = null) {
            jobs.add(scope.launch(block = WovnCompanionTranslateViewClosure(view, screen)))
        }

        @JvmStatic
        internal fun undoViewTranslation(view: View) {
            jobs.add(scope.launch(block = WovnCompanionUndoViewTranslationClosure(view)))
        }

        @JvmStatic
        internal fun waitAll() {
            // Blocks the calling thread until the closure completes.
            runBlocking(block = WovnCompanionWaitAllClosure())
        }
    }

}
