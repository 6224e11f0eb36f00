/*
 * Turns each item into a six-field JSON object in list order and returns the array text; an empty
 * list gives "[]".
 */
package io.selmelor.wovnkt.pagedata

import org.json.JSONArray
import org.json.JSONObject

/**
 * Builds the `no_record_vals` JSON array of the report request
 */
class ReportBuilder(private val items: List<ReportItem>) {
    fun build(): String {
        val array = JSONArray()
        for (item in items) {
            array.put(
                JSONObject()
                    .put("value", item.value)
                    .put("path", item.path)
                    .put("is_from_html", item.isFromHtml)
                    .put("is_plural", item.isPlural)
                    .put("is_html", item.isHtml)
                    .put("include_descendants", item.includeDescendants)
            )
        }
        return array.toString()
    }
}
