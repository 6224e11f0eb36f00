/*
 * Wraps the project settings JSON and reads each setting on demand. Optional numbers return null
 * when their key is absent, and flags use optBoolean, so a missing flag reads as false. writeTo
 * and readFrom carry the raw JSON string through object streams.
 */
package io.selmelor.wovnkt.pagedata

import org.json.JSONObject
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/**
 * Project settings returned by `app/domain/options/{token}`
 */
class ProjectData(jsonString: String) {
    private var json = JSONObject(jsonString)

    val isActive: Boolean?
        get() = if (json.has("active")) json.getBoolean("active") else null
    val isOfflineModeEnabled: Boolean
        get() = json.optBoolean("offline_mode")
    val reportInterval: Long?
        get() = if (json.has("report_interval")) json.getLong("report_interval") else null
    val translationUpdateInterval: Long?
        get() = if (json.has("translation_update_interval")) json.getLong("translation_update_interval") else null

    fun isUrlPatternEnabled() = json.optBoolean("url_pattern")

    fun isDownloadTranslationEnabled() = json.optBoolean("download_translation")

    fun isAppLocalization() = json.optBoolean("app_localization")

    fun hasCustomExpireHours() = json.has("cache_expire_hours")

    /**
     * Throws when the key is absent, so check hasCustomExpireHours first.
     */
    fun customExpireHours() = json.getLong("cache_expire_hours")

    /**
     * Fixed fallback of 24 hours.
     */
    fun defaultExpireHours() = 24L

    fun isReportEnabled() = json.optBoolean("report_enabled")

    fun reportLotRatio(): Double? = if (json.has("report_lot_ratio")) json.getDouble("report_lot_ratio") else null

    fun writeTo(out: ObjectOutputStream) {
        out.writeObject(json.toString())
    }

    fun readFrom(input: ObjectInputStream) {
        // Replaces the whole object; the stream must hold a String as written by writeTo.
        json = JSONObject(input.readObject() as String)
    }
}
