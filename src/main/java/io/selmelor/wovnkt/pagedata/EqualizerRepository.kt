/*
 * Suspend operations that load project settings, the screen list and per-screen data, and report
 * seen texts and images for a screen.
 */
package io.selmelor.wovnkt.pagedata

internal interface EqualizerRepository {
    suspend fun fetchProjectData(): ProjectData

    suspend fun fetchScreens(): ScreenList

    suspend fun reportValues(texts: Set<String>, images: Set<String>, screen: String)

    suspend fun fetchPageData(screen: String, etag: String?): Pair<PageData, String?>
}
