package io.selmelor.wovnkt.pagedata

import org.json.JSONArray
import org.json.JSONObject

/**
 * This is a direct parse of the JSON returned by the pagedata API endpoint
 *
 * For example, the following JSON would be parsed to the keys "Settings"
 * and "Videos" and translations {"fr": [TranslationValue(Paramètres,...)]} (one for each key) as
 * well as the language info
 *
 * {
 *    "text_vals": {
 *       "Settings": {
 *          "fr": [
 *             {
 *                "value": "Paramètres",
 *                "repl_info": null,
 *                "trims": {
 *                   "tr": "",
 *                   "l": "",
 *                   "lb": 0,
 *                   "t": "",
 *                   "tl": 0,
 *                   "r": "",
 *                   "tb": 0
 *                },
 *                "to": "fr"
 *             }
 *          ]
 *       },
 *       "Videos": {
 *          "fr": [
 *             {
 *                "value": "Vidéos",
 *                "repl_info": null,
 *                "trims": {
 *                   "tr": "",
 *                   "l": "",
 *                   "lb": 0,
 *                   "t": "",
 *                   "tl": 0,
 *                   "r": "",
 *                   "tb": 0
 *                },
 *                "from": "Videos",
 *                "to": "fr"
 *            }
 *          ]
 *       }
 *    },
 *    "published_langs": ["en", "fr"],
 *    "img_vals": {},
 *    "language": "en",
 * }
 */
internal class PageDataJson {
    val language: String
    val imageVals: Map<String, Map<String, List<TranslationValue>>>
    val textVals: Map<String, Map<String, List<TranslationValue>>>
    val publishedLangs: MutableList<String>

    constructor(jsonString: String) : this(JSONObject(jsonString))
    constructor(json: JSONObject) {
        textVals = parseTranslations(json.getJSONObject("text_vals"))
        imageVals = parseTranslations(json.getJSONObject("img_vals"))
        language = json.getString("language")
        val langs = mutableListOf<String>()
        val array = json.getJSONArray("published_langs")
        for (i in (0 until array.length())) {
            langs.add(array.getString(i))
        }
        publishedLangs = langs
    }

    private fun parseTranslations(obj: JSONObject): Map<String, Map<String, MutableList<TranslationValue>>> {
        val map = HashMap<String, Map<String, MutableList<TranslationValue>>>()
        val keys = obj.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            map[key] = parseTranslationsByLang(obj.getJSONObject(key))
        }
        return map
    }

    private fun parseTranslationsByLang(obj: JSONObject): Map<String, MutableList<TranslationValue>> {
        val map = HashMap<String, MutableList<TranslationValue>>()
        val keys = obj.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            val arr = obj.getJSONArray(key)
            val res = mutableListOf<TranslationValue>()
            for (i in (0 until arr.length())) {
                res.add(TranslationValue(arr.getJSONObject(i)))
            }
            map[key] = res
        }
        return map
    }
}
