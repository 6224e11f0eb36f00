/*
 * Sends the library's log output to android.util.Log under fixed tags. General messages use
 * "WOVN", while the verbose helpers for cache, language change, source change, screen fetch,
 * missing translations, reports and translations each use their own tag, so logcat can filter them
 * separately.
 */
package io.selmelor.wovnkt

import android.util.Log

object Logger {

    fun debug(message: String) {
        Log.d("WOVN", message)
    }

    fun error(message: String) {
        Log.e("WOVN", message)
    }

    /**
     * Logs only the exception's string form, not its stack trace.
     */
    fun exception(e: Exception, prefix: String) {
        Log.e("WOVN", "$prefix $e")
    }

    fun verbose(message: String) {
        Log.v("WOVN", message)
    }

    fun verboseCache(message: String) {
        Log.v("WOVN-cache", message)
    }

    /**
     * Shares the "WOVN-translated" tag with verboseTranslate, so language changes and translations
     * appear together under one filter.
     */
    fun verboseChangeLang(from: String, to: String) {
        Log.v("WOVN-translated", "change lang $from  ->  $to")
    }

    fun verboseChangeSource(message: String) {
        Log.v("WOVN-change-source", message)
    }

    fun verboseGettingScreen(screen: String) {
        Log.v("WOVN-update", "get page info $screen")
    }

    fun verboseNoTranslate(id: Int, src: String) {
        Log.v("WOVN-no-translation", "id($id) $src")
    }

    /**
     * The tag is built from kind. For example, kind "x" gives "WOVN-reported-x", and the messages
     * are joined with tabs.
     */
    fun verboseReport(screen: String, kind: String, messages: Set<String>) {
        Log.v("WOVN-reported-$kind", "screen($screen) ${messages.joinToString("\t")}")
    }

    fun verboseTranslate(id: Int, src: String, message: String) {
        Log.v("WOVN-translated", "id($id) $src  ->  $message")
    }

    fun warn(message: String) {
        Log.w("WOVN", message)
    }
}
