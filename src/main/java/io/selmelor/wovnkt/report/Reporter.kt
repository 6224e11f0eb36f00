/*
 * Collects text and image values per screen and sends them in batches to the repository. addValues
 * feeds a ScreenReportStore; reportAll drains each changed screen, logs it and calls reportValues
 * once per screen. Sampling is fixed per instance, so an instance that is not sampled still stores
 * values but never sends them.
 */
package io.selmelor.wovnkt.report

import io.selmelor.wovnkt.Logger
import io.selmelor.wovnkt.pagedata.EqualizerRepository

import java.util.Random

internal class Reporter(
        private val repository: EqualizerRepository,
        private val networkMonitor: NetworkMonitor,
        config: ReportingConfig
) {
    /**
     * Fixed at construction: a null ratio means always enabled, and a ratio of 0.25 enables
     * roughly a quarter of instances.
     */
    private val enabled = isSampled(config)
    private val store = ScreenReportStore()

    // With a ratio below 1, reporting is enabled only for a random share of instances.
    private fun isSampled(config: ReportingConfig) = config.reportLotRatio
            ?.let { it == 1.0 || it > Random().nextDouble() }
            ?: true

    suspend fun reportAll() {
        if (!enabled || !networkMonitor.isConnected()) {
            return
        }
        var totalReportedTexts = 0
        var totalReportedImages = 0
        var reportedScreens = 0
        (store.drainChanges() ?: return).forEach {
            // Screens with no new values since their last drain are skipped.
            val content = it.value.drain() ?: return@forEach
            val screenName = it.key
            val texts = content.first
            val images = content.second
            if (texts.isNotEmpty()) {
                Logger.verboseReport(screenName, "text", texts)
            }
            if (images.isNotEmpty()) {
                Logger.verboseReport(screenName, "image", images)
            }
            repository.reportValues(texts, images, screenName)
            reportedScreens += 1
            totalReportedTexts += texts.size
            totalReportedImages += images.size
        }
        Logger.verbose("report done for $reportedScreens screens, $totalReportedTexts text, $totalReportedImages images")
    }

    fun addValues(textValues: Set<String>, imageValues: Set<String>, screen: String) {
        if (textValues.isNotEmpty()) {
            store.addTexts(textValues, screen)
        }
        if (imageValues.isNotEmpty()) {
            store.addImages(imageValues, screen)
        }
    }
}
