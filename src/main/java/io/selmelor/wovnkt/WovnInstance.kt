/*
 * Translates Android views and menus on the device: it holds the current language, fetches page
 * data for each screen through the repository into a shared translation store, saves that store to
 * a file cache, and applies translations on the main thread. translateView and translateMenu call
 * loadTranslation first, which lets only one caller fetch a given screen at a time and records
 * each screen as loaded or excluded. Translated views and menus are registered in translatedItem,
 * so updateTranslatedItems and the undo paths can revisit them. translationUpdater and
 * scheduleReport loop at intervals taken from project data. Many entry points return early when
 * project data marks translation inactive.
 */
package io.selmelor.wovnkt

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.View
import android.widget.Adapter
import android.widget.ImageView
import io.selmelor.wovnkt.extensions.ignore.hasWovnIgnoreIncludeParents
import io.selmelor.wovnkt.image.ImageLoader
import io.selmelor.wovnkt.pagedata.EqualizerRepository
import io.selmelor.wovnkt.pagedata.OfflineCacheStamp
import io.selmelor.wovnkt.pagedata.ProjectData
import io.selmelor.wovnkt.pagedata.PageDataApi.PageDataApiException
import io.selmelor.wovnkt.report.Reporter
import io.selmelor.wovnkt.scraping.ScreenRegistry
import io.selmelor.wovnkt.scraping.ViewTranslator
import io.selmelor.wovnkt.adapter.AdapterCache
import java.util.Date
import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentSkipListSet
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex

/**
 * When networkUnavailable is true, loading, image URLs and offline activation are skipped.
 * expireHours, default 24, controls when the restored cache counts as expired.
 */
internal class WovnInstance constructor(
    private val equalizerRepository: EqualizerRepository,
    private val reporting: Reporter,
    private val imageLoadingCache: ImageLoader,
    private val defaultScreen: String? = null,
    projectData: ProjectData? = null,
    internal val fileCache: FileCache? = null,
    private val networkUnavailable: Boolean = false,
    private val expireHours: Long = 24,
) {

    /**
     * A null value counts as active in isTranslationActive, but it stops translationUpdater and
     * scheduleReport before they loop.
     */
    internal var projectData: ProjectData? = projectData
        private set

    /**
     * While this is null, translate returns null and translateView, translateMenu and
     * updateTranslatedItems do nothing.
     */
    var currentLang: Lang? = null
    internal val translationStore: SafeTranslationStore = SafeTranslationStore()

    internal var translatedItem = ScreenRegistry()
    private val reportedScreens: LinkedHashSet<String> = LinkedHashSet()
    /**
     * For each screen, holds the second element of the last fetchPageData response, which is sent
     * back on the next fetch of that screen.
     */
    private val screenTranslations: MutableMap<String, String?> = mutableMapOf()
    /**
     * Holds one Mutex for each screen that loadTranslation is fetching right now. The entry is
     * removed when that fetch ends.
     */
    private val screenMutexes: ConcurrentHashMap<String, Mutex> = ConcurrentHashMap()
    private val cacheFileName: String = "wovn_page_cache"

    /**
     * Translation events from the swapper are passed on to every registered callback through
     * onTranslated.
     */
    internal var swapper: ViewTranslator = ViewTranslator { param -> onTranslated(param) }

    /**
     * Lists screens whose page data has been fetched. loadTranslation returns early for these, and
     * translationUpdater refreshes them.
     */
    internal val loadedScreens: ConcurrentSkipListSet<String> = ConcurrentSkipListSet<String>()
    /**
     * Lists screens that failed in a way that cannot be retried. loadTranslation returns false for
     * them, and each updatePageData run replaces the whole set.
     */
    internal val excludedScreens: ConcurrentSkipListSet<String> = ConcurrentSkipListSet<String>()
    internal var translationCallbacks = LinkedList<(WovnCallbackParameters) -> Unit>()

    init {
        // Lang.localeLang may give null, which leaves the instance with no language until
        // changeLang is called.
        currentLang = Lang.localeLang()
    }

    // Translation is skipped only when project data exists and marks it inactive
    private fun isTranslationActive(): Boolean = projectData?.isActive != false

    /**
     * Runs the callback directly on the main looper and posts it there from any other thread. A
     * null callback does nothing.
     */
    internal fun runOfflineCallbackOnMainThread(
        callback: ((WovnActivateOfflineProgressParameters) -> Unit)?,
        params: WovnActivateOfflineProgressParameters,
    ) {
        if (callback == null) return
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback(params)
        } else {
            val handler = Handler(Looper.getMainLooper())
            handler.post(WovnInstanceRunOfflineCallbackOnMainThreadInlinedRunInMainThreadClosure(callback, params))
        }
    }

    /**
     * Reports progress in two stages: the screen list first, then one progress call per screen
     * through updatePageData. A failure while fetching the list is reported once as
     * FailedToGetScreenList.
     */
    internal suspend fun activateOfflineTranslation(callback: ((WovnActivateOfflineProgressParameters) -> Unit)?) {
        if (!isTranslationActive()) return

        if (networkUnavailable) {
            Logger.warn("Network is not available, could not get screen data")
            return
        }

        // Comparing with false lets a null projectData or flag go on to fetch screens.
        if (projectData?.isOfflineModeEnabled == false) {
            Logger.warn("Offline mode is disabled, could not get screen data")
            return
        }

        // If offline mode is enabled, get the screen list and translations of each screen
        Logger.debug("Network is active, offlineMode is enabled. get screens.")
        try {
            val screenData = equalizerRepository.fetchScreens()
            screenData.screens.forEach {
                Logger.debug("loadedScreens: $it")
                loadedScreens.add(it)
            }
            // The total is loadedScreens.size, which also counts screens added before this call.
            val successParam = WovnActivateOfflineProgressParameters(
                0.0f,
                ActivateOfflineProgressStatus.GettingScreenListDone,
                null,
                0,
                loadedScreens.size,
            )
            runOfflineCallbackOnMainThread(callback, successParam)

            // Get a copy of loadedScreens and clear it
            val copiedScreens = ConcurrentSkipListSet<String>(loadedScreens)
            loadedScreens.clear()
            updatePageData(copiedScreens, WovnInstanceActivateOfflineTranslationProgressClosure(this, callback))
        } catch (e: Exception) {
            Logger.error("Couldn't load screens data from wovn: ${e.message}")
            runOfflineCallbackOnMainThread(
                callback,
                WovnActivateOfflineProgressParameters(
                    0f,
                    ActivateOfflineProgressStatus.FailedToGetScreenList,
                    null,
                    0,
                    0,
                ),
            )
        }
    }

    /**
     * Returns null when there is no fileCache or the restore leaves the stamp's date unset.
     */
    internal fun activateOfflineTranslationDate(): Date? {
        val cache = OfflineCacheStamp()
        fileCache?.restore("activate_offline_translation_data", WovnInstanceActivateOfflineTranslationDateClosure(cache))
        return cache.date
    }

    internal fun addCallback(callback: ((WovnCallbackParameters) -> Unit)) {
        if (!isTranslationActive()) return
        translationCallbacks.add(callback)
    }

    internal fun changeLang(lang: Lang) {
        if (!isTranslationActive()) return
        Logger.verboseChangeLang(currentLang?.code ?: "-", lang.code)
        // Items are translated again only when the language actually changes, so setting the same
        // language twice does no work.
        val needsChangeLang = currentLang != lang
        currentLang = lang
        if (needsChangeLang) {
            updateTranslatedItems()
        }
    }

    internal fun changeToSystemLang() {
        if (!isTranslationActive()) return
        // If no locale language can be found, the current language stays as it is.
        val lang = Lang.localeLang() ?: return
        changeLang(lang)
    }

    internal fun deleteCacheFromFile() {
        fileCache?.delete(cacheFileName)
    }

    internal suspend fun doReportForTest() {
        reporting.reportAll()
    }

    internal fun expireCacheDate(): Date? {
        return translationStore.get().getExpiryDate(expireHours)
    }

    /**
     * Two instances of the same Activity class share one screen name, because the name is the
     * class's simple name.
     */
    internal fun getScreenName(activity: Activity): String {
        return activity.javaClass.simpleName
    }

    internal fun imageUrl(view: ImageView): String? {
        if (!isTranslationActive() || networkUnavailable) return null
        return swapper.imageUrls[view]
    }

    /**
     * If the restored store reports it has expired, the file is deleted. That call only removes
     * the file and does not clear translationStore.
     */
    internal fun loadCacheFromFile() {
        fileCache?.restore(cacheFileName) { cache -> translationStore.deserialize(cache, expireHours) }
        if (translationStore.get().isExpired(expireHours)) {
            Logger.verbose("expire translationStore: $expireHours hours")
            deleteCacheFromFile()
        }
    }

    /**
     * Returns true when the caller may go on translating. A null screen or no network also gives
     * true, so the existing store is used. An excluded screen, or a fetch that did not succeed,
     * gives false.
     */
    internal suspend fun loadTranslation(screenPath: String?): Boolean {
        if (screenPath == null) return true
        if (networkUnavailable) return true

        synchronized(excludedScreens) {
            if (excludedScreens.contains(screenPath)) {
                return false
            }
        }

        if (loadedScreens.contains(screenPath)) {
            return true
        }

        // Whoever first finds no mutex becomes the producer and creates the mutex already locked.
        // Later callers lock and then unlock it just to wait. For example, two views on "Main" at
        // once: the second one suspends until the first one's finally block unlocks, then returns
        // true only if "Main" was added to loadedScreens.
        var isProducer = false
        val mutex = synchronized(screenMutexes) {
            screenMutexes[screenPath] ?: run {
                isProducer = true
                val lock = Mutex(true)
                screenMutexes[screenPath] = lock
                lock
            }
        }

        if (!isProducer) {
            mutex.lock()
            mutex.unlock()
            return loadedScreens.contains(screenPath)
        }

        var success = false
        try {
            val updatePageDataResponse = equalizerRepository.fetchPageData(
                screenPath,
                screenTranslations[screenPath],
            )
            translationStore.set(updatePageDataResponse.first)
            Logger.verboseGettingScreen(screenPath)
            // The file is written after the store is set, so the saved cache includes this screen.
            fileCache?.store(cacheFileName, WovnInstanceLoadTranslationClosure(this))
            synchronized(screenTranslations) {
                screenTranslations[screenPath] = updatePageDataResponse.second
            }
            loadedScreens.add(screenPath)
            success = true
        } catch (e: PageDataApiException) {
            // NOT_MODIFIED is not logged. It still leaves success false and the screen out of
            // loadedScreens, so the caller skips applying translations this time.
            if (e.errorType != PageDataApiException.FailureType.NOT_MODIFIED) {
                Logger.exception(e, "loadTranslation $screenPath")
            }
            // If it is a retriable error, do nothing (can try again)
            // If it is a non-retriable error, exclude the screen so that we do not try again
            when (e.errorType) {
                PageDataApiException.FailureType.NETWORK,
                PageDataApiException.FailureType.NOT_MODIFIED,
                -> { /* Do nothing */ }
                else -> synchronized(excludedScreens) {
                    excludedScreens.add(screenPath)
                }
            }
        } catch (e: Exception) {
            Logger.exception(e, "loadTranslation $screenPath")
        } finally {
            // Unlocking wakes the waiting callers. Removing the entry means a caller arriving
            // later starts a new fetch unless the screen is already in loadedScreens.
            mutex.unlock()
            screenMutexes.remove(screenPath)
        }
        return success
    }

    internal fun onTranslated(param: WovnCallbackParameters) {
        // Callbacks run on whatever thread the swapper reports from, in the order they were added.
        for (callback in this.translationCallbacks) {
            callback(param)
        }
    }

    internal suspend fun scheduleReport() {
        // With no interval this returns without reporting. Otherwise it reports at once, then
        // every interval seconds (60 gives a 60000 ms delay) until the coroutine is cancelled.
        val interval = projectData?.reportInterval ?: return
        this.reporting.reportAll()
        while (true) {
            delay(interval * 1000)
            this.reporting.reportAll()
        }
    }

    internal fun setAdapterDropDownLayoutResource(adapter: Adapter, resource: Int) {
        if (!isTranslationActive()) return
        AdapterCache.putAdapterPosition(adapter, resource)
    }

    internal fun setAdapterLayoutResource(adapter: Adapter, resource: Int) {
        if (!isTranslationActive()) return
        AdapterCache.putAdapterId(adapter, resource)
    }

    /**
     * A state map and a single URL exclude each other for the same view. This method and
     * setImageUrl each clear the other's entry.
     */
    internal fun setImageStateUrlMap(view: ImageView, stateUrlMap: LinkedHashMap<IntArray, String>) {
        if (!isTranslationActive() || networkUnavailable) return

        swapper.imageUrls.remove(view)
        swapper.imageStateUrls[view] = stateUrlMap
    }

    internal fun setImageUrl(view: ImageView, url: String, density: Int? = null) {
        if (!isTranslationActive() || networkUnavailable) return

        swapper.imageUrls[view] = url
        swapper.imageStateUrls.remove(view)
        // A non-null density is stored in imageIds, and a null one removes any density stored
        // before.
        if (density != null) {
            swapper.imageIds[view] = density
        } else {
            swapper.imageIds.remove(view)
        }
    }

    /**
     * Returns null when translation is inactive, no language is set, or the store has no entry for
     * src.
     */
    internal fun translate(src: String): String? {
        if (!isTranslationActive()) return null

        var dst: String? = null
        val lang = currentLang
        if (lang != null) {
            dst = translationStore.get().getTextTranslation(lang, src)
            Logger.verbose("translate lang: ${lang.code}, src: $src, dst: $dst")
        }
        return dst
    }

    internal suspend fun translateMenu(menu: Menu, activity: Activity) {
        translateMenu(menu, getScreenName(activity))
    }

    /**
     * When this is off the main thread, the swap is posted. Collecting the menu's texts for
     * reporting and registering the menu then run at once on the calling thread, without waiting
     * for the posted swap.
     */
    internal suspend fun translateMenu(menu: Menu, screenName: String?) {
        if (!isTranslationActive()) return

        val lang = currentLang ?: return
        val screen = screenName ?: defaultScreen
        if (!loadTranslation(screen)) return

        val cache = translationStore.get()
        val translations = cache.getTextTranslations(lang)
        val images = cache.getImageTranslations(lang, imageLoadingCache)
        Logger.verbose("change lang to ${lang.code}, screen($screen) with translations=${translations.keys}")
        if (Looper.myLooper() == Looper.getMainLooper()) {
            swapper.translateMenuWithMaps(lang, menu, translations, images)
        } else {
            val handler = Handler(Looper.getMainLooper())
            handler.post(WovnInstanceTranslateMenuInlinedRunInMainThreadClosure(this, lang, menu, translations, images))
        }

        if (screen != null) {
            val texts = swapper.collectMenuTexts(menu)
            reporting.addValues(texts.textValues, texts.imageValues, screen)
        }

        if (screen != null) {
            // Registering the menu lets updateTranslatedItems and undoExcludedScreenItems reach it
            // later.
            translatedItem.menuScreens[menu] = screen
        }
    }

    internal suspend fun translateView(view: View, activity: Activity) {
        translateView(view, getScreenName(activity))
    }

    /**
     * Ignore markers on the view or its parents are checked before any fetch, so ignored views
     * never cause a screen to load.
     */
    internal suspend fun translateView(view: View, screenName: String?) {
        if (!isTranslationActive()) return

        if (view.hasWovnIgnoreIncludeParents()) {
            Logger.verbose("ancestors translateView has been ignored")
            return
        }

        val lang = currentLang ?: return
        val screen = screenName ?: defaultScreen
        if (!loadTranslation(screen)) return

        val cache = translationStore.get()
        val translations = cache.getTextTranslations(lang)
        val images = cache.getImageTranslations(lang, imageLoadingCache)
        Logger.verbose("change lang to ${lang.code}, screen($screen) with translations=${translations.keys}")
        if (Looper.myLooper() == Looper.getMainLooper()) {
            swapper.translateViewWithMaps(lang, view, translations, images)
        } else {
            val handler = Handler(Looper.getMainLooper())
            handler.post(WovnInstanceTranslateViewInlinedRunInMainThreadClosure(this, lang, view, translations, images))
        }

        if (screen != null) {
            val texts = swapper.collectTexts(view)
            reporting.addValues(texts.textValues, texts.imageValues, screen)
        }

        if (screen != null) {
            // Registering the view under its screen lets refreshes translate it again and lets
            // exclusions undo it.
            translatedItem.viewScreens[view] = screen
        }
    }

    /**
     * The text translation is tried first, and the image URL for src is the fallback. This method
     * does not check whether translation is active.
     */
    internal fun translationTextOrImage(src: String, lang: Lang): String? {
        val translationStore = translationStore.get()
        var dst = translationStore.getTextTranslation(lang, src)
        if (dst == null) {
            dst = translationStore.getImageUrl(lang, src)?.toString()
        }
        return dst
    }

    internal suspend fun translationUpdater() {
        val projectData = projectData
        val interval = projectData?.translationUpdateInterval ?: return
        // The live loadedScreens set is refreshed on each pass, so screens loaded later join the
        // next pass and screens that fail are removed from it by updatePageData.
        defaultScreen?.let { loadedScreens.add(it) }

        while (true) {
            updatePageData(loadedScreens)
            delay(interval * 1000)
        }
    }

    /**
     * Takes snapshots of the registered views and menus for the given screens. Then, on the main
     * thread, it hands each one back to the swapper and unregisters it.
     */
    internal fun undoExcludedScreenItems(screens: Set<String>) {
        Logger.verbose("undo translation for excluded screens : ${screens.joinToString(",")}")
        val views = translatedItem.viewScreens.getSnapshot(screens)
        val menus = translatedItem.menuScreens.getSnapshot(screens)
        if (Looper.myLooper() == Looper.getMainLooper()) {
            for (view in views.keys) {
                undoViewTranslation(view)
                translatedItem.viewScreens.removeScreen(view)
            }
            for (menu in menus.keys) {
                undoMenuTranslation(menu)
                translatedItem.menuScreens.removeScreen(menu)
            }
        } else {
            val handler = Handler(Looper.getMainLooper())
            handler.post {
                for (view in views.keys) {
                    undoViewTranslation(view)
                    translatedItem.viewScreens.removeScreen(view)
                }
                for (menu in menus.keys) {
                    undoMenuTranslation(menu)
                    translatedItem.menuScreens.removeScreen(menu)
                }
            }
        }
    }

    /**
     * Passes the menu to swapper.translateMenu with the current language, on the main thread.
     * Nothing is done when no language is set.
     */
    internal fun undoMenuTranslation(menu: Menu) {
        if (!isTranslationActive()) return

        val lang = currentLang ?: return
        if (Looper.myLooper() == Looper.getMainLooper()) {
            swapper.translateMenu(lang, menu)
        } else {
            val handler = Handler(Looper.getMainLooper())
            handler.post { swapper.translateMenu(lang, menu) }
        }
    }

    internal fun undoViewTranslation(view: View) {
        if (!isTranslationActive()) return

        val lang = currentLang ?: return
        if (Looper.myLooper() == Looper.getMainLooper()) {
            swapper.translateView(lang, view)
        } else {
            val handler = Handler(Looper.getMainLooper())
            handler.post { swapper.translateView(lang, view) }
        }
    }

    /**
     * Fetches each screen in turn and records the response. Only PageDataApiException is caught,
     * so any other exception ends the loop. For example, with screens a, b, c where b fails in a
     * way that cannot be retried, the callback gets (1,3,a,true), (2,3,b,false), (3,3,c,true).
     * excludedScreens then becomes {b}, b is removed from screens, and views on b are undone.
     */
    private suspend fun updatePageData(screens: ConcurrentSkipListSet<String>, callback: ((Int, Int, String, Boolean) -> Unit)? = null) {
        val failedScreens = HashSet<String>()
        var screenIdx = 0
        for (screenPath in screens) {
            var success = true
            try {
                val storedHash = screenTranslations[screenPath]
                val updatePageDataResponse = equalizerRepository.fetchPageData(screenPath, storedHash)
                translationStore.set(updatePageDataResponse.first)
                synchronized(screenTranslations) {
                    screenTranslations[screenPath] = updatePageDataResponse.second
                }
            } catch (e: PageDataApiException) {
                if (e.errorType != PageDataApiException.FailureType.NOT_MODIFIED) {
                    Logger.exception(e, "loadTranslation $screenPath")
                }
                // If it is a retriable error, do nothing (can try again)
                // If it is a non-retriable error, exclude the screen so that we do not try again
                when (e.errorType) {
                    PageDataApiException.FailureType.NETWORK, PageDataApiException.FailureType.NOT_MODIFIED -> { /* Do nothing */ }
                    else -> {
                        failedScreens.add(screenPath)
                        success = false
                    }
                }
            }
            callback?.invoke(++screenIdx, screens.size, screenPath, success)
        }
        // Replacing the whole set makes screens excluded earlier, but not failing in this run,
        // eligible to load again.
        excludedScreens.clear()
        excludedScreens.addAll(failedScreens)
        screens.removeAll(failedScreens)
        // The cache is saved and items are translated again only when at least one screen is left
        // after the failures are removed.
        if (screens.isNotEmpty()) {
            Logger.verboseGettingScreen(screens.joinToString(","))
            fileCache?.store(cacheFileName, WovnInstanceUpdatePageDataClosure(this))
            updateTranslatedItems()
        }

        if (failedScreens.isNotEmpty()) {
            undoExcludedScreenItems(failedScreens)
        }
    }

    internal fun updateTranslatedItems() {
        val lang = currentLang ?: return
        val cache = translationStore.get()
        val translations = cache.getTextTranslations(lang)
        val images = cache.getImageTranslations(lang, imageLoadingCache)
        Logger.verbose("change lang to ${lang.code} with translations=${translations.keys}")
        // Snapshots taken here fix the set of items before a posted run, so registrations made
        // afterwards wait for the next refresh.
        val views = translatedItem.viewScreens.snapshot()
        val menus = translatedItem.menuScreens.snapshot()
        if (Looper.myLooper() == Looper.getMainLooper()) {
            for (view in views.keys) {
                swapper.translateViewWithMaps(lang, view, translations, images)
            }
            for (menu in menus.keys) {
                swapper.translateMenuWithMaps(lang, menu, translations, images)
            }
        } else {
            val handler = Handler(Looper.getMainLooper())
            handler.post {
                for (view in views.keys) {
                    swapper.translateViewWithMaps(lang, view, translations, images)
                }
                for (menu in menus.keys) {
                    swapper.translateMenuWithMaps(lang, menu, translations, images)
                }
            }
        }
    }
}
