/*
 * Creates the Wovn instance from project data. The data is fetched from the repository and cached
 * to a file, or restored from that file when fetching or storing fails. The data sets the cache
 * expiry hours and the reporting settings used to build the Reporter and the WovnInstance. With
 * app localization on, the instance's file cache is loaded; otherwise it is deleted.
 */
package io.selmelor.wovnkt

import android.content.Context
import io.selmelor.wovnkt.image.ImageLoader
import io.selmelor.wovnkt.pagedata.EqualizerRepository
import io.selmelor.wovnkt.pagedata.ProjectData
import io.selmelor.wovnkt.report.AndroidNetworkMonitor
import io.selmelor.wovnkt.report.Reporter
import io.selmelor.wovnkt.report.ReportingConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class WovnCompanionLoadDataClosure(
  private val context: Context,
  private val repository: EqualizerRepository,
  private val imageLoader: ImageLoader,
  private val projectRef: String?
) : suspend (CoroutineScope) -> WovnInstance? {
  override suspend fun invoke(scope: CoroutineScope): WovnInstance? {
    try {
      // Stays true unless both the fetch and the cache store succeed, so a failed store also falls
      // back to the cache and counts as offline.
      var isOffline = true
      val cacheStorage = FileCache(context.cacheDir)
      val projectData: ProjectData = try {
        val response = repository.fetchProjectData()
        cacheStorage.store("project_data", { response.writeTo(it) })
        isOffline = false
        response
      } catch (e: Exception) {
        // Fall back to the cached project data when it can't be loaded or stored
        val cachedProjectData = ProjectData("{}")
        // Fills the empty project data from the cached file; if this restore throws, the outer
        // catch makes the closure return null.
        cacheStorage.restore("project_data", { cachedProjectData.readFrom(it) })
        Logger.debug("Loaded projectData from cache")
        cachedProjectData
      }

      Logger.debug("Run in offline mode: $isOffline")
      Logger.debug("Run in app localization: ${projectData.isAppLocalization()}")
      // Custom expiry hours take precedence over the project's default ones.
      val expireHours = if (projectData.hasCustomExpireHours()) {
        projectData.customExpireHours()
      } else projectData.defaultExpireHours()
      Logger.debug("Cache expire hours: $expireHours")

      val reportingConfig =
          ReportingConfig(projectData.isReportEnabled(), projectData.reportLotRatio())
      val reporter = Reporter(repository, AndroidNetworkMonitor(context), reportingConfig)

      val instance = WovnInstance(
        repository,
        reporter,
        imageLoader,
        projectRef,
        projectData,
        cacheStorage,
        isOffline,
        expireHours
      )
      if (projectData.isAppLocalization()) {
        instance.loadCacheFromFile()
        // Translation updates and report scheduling start only after a fresh fetch, and they run
        // in Wovn's scope rather than the caller's.
        if (!isOffline) {
          Wovn.scope.launch { instance.translationUpdater() }
          Wovn.scope.launch { instance.scheduleReport() }
        }
      } else {
        instance.deleteCacheFromFile()
      }
      Logger.debug("Wovn is ready 1.1.3")
      return instance
    } catch (e: Exception) {
      Logger.error("Couldn't load data from wovn: ${e.message}")
    }
    return null
  }
}
