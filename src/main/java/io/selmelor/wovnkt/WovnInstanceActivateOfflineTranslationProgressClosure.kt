package io.selmelor.wovnkt

import io.selmelor.wovnkt.pagedata.OfflineCacheStamp
import java.io.ObjectOutputStream

/**
 * Offline activation progress listener
 *
 * Reports the progress of each downloaded screen and stores the offline cache date
 * once the last screen is done
 *
 * @property [instance] [WovnInstance]
 * @property [callback] Progress callback
 */
internal class WovnInstanceActivateOfflineTranslationProgressClosure(private val instance: WovnInstance,
                                               private val callback: ((WovnActivateOfflineProgressParameters) -> Unit)?)
    : ((Int, Int, String, Boolean) -> Unit) {
    override fun invoke(completed: Int, total: Int, screen: String, isSucceed: Boolean) {
        val status = when (isSucceed) {
            true -> ActivateOfflineProgressStatus.DownloadedScreenData
            false -> ActivateOfflineProgressStatus.FailedToDownloadScreenData
        }
        // Only the last screen writes the offline cache stamp, and it does so before the final
        // progress callback is posted.
        if (completed == total) {
            instance.fileCache?.store("activate_offline_translation_data") { out: ObjectOutputStream ->
                OfflineCacheStamp().writeDate(out)
            }
        }
        // Floats avoid integer division: 3 of 12 gives 0.25, not 0. The status covers this screen
        // only, not the whole run.
        instance.runOfflineCallbackOnMainThread(callback, WovnActivateOfflineProgressParameters(
                completed.toFloat() / total.toFloat(),
                status,
                screen,
                completed,
                total))
    }
}
