package io.selmelor.wovnkt.pagedata

import org.json.JSONObject

/**
 * Screens of the project returned by `app/screens/{token}/`: `{"screens": ["name", ...]}`
 */
class ScreenList(jsonString: String) {
    val screens: Iterable<String> = JSONObject(jsonString).getJSONArray("screens").let { array ->
        (0 until array.length()).map { array.getString(it) }
    }
}
