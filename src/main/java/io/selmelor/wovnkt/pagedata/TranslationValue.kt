package io.selmelor.wovnkt.pagedata

import org.json.JSONObject

/**
 * One translation of a page data entry (`{"value": ..., "to": ...}`)
 */
class TranslationValue(json: JSONObject) {
    val value: String = json.getString("value")
}
