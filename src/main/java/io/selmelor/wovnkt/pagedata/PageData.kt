package io.selmelor.wovnkt.pagedata

import io.selmelor.wovnkt.translation.ImageTranslation
import io.selmelor.wovnkt.translation.TextTranslation

/**
 * This is the pre-parsed form of the related domain object the JSON returned by the
 * pagedata API endpoint where each TranslationValue has already been parsed out into their correct
 * class and corrent sets
 *
 * eg.
{
  "text_vals": {
    "Settings": {
      "fr": [
        {
          "value": "Paramètres",
          "repl_info": null,
          "trims": {
            "tr": "",
            "l": "",
            "lb": 0,
            "t": "",
            "tl": 0,
            "r": "",
            "tb": 0
          },
          "to": "fr"
        }
      ]
    },
    "Videos": {
      "fr": [
        {
          "value": "Vidéos",
          "repl_info": null,
          "trims": {
            "tr": "",
            "l": "",
            "lb": 0,
            "t": "",
            "tl": 0,
            "r": "",
            "tb": 0
          },
          "from": "Videos",
          "to": "fr"
          "is_plural": false
        }
      ]
    }
  },
  "published_langs": ["en", "fr"],
  "img_vals": {},
  "language": "en",
}
 */
internal data class PageData(
    val textTranslations: Set<TextTranslation>,
    val imageTranslations: Set<ImageTranslation>,
    val defaultLanguage: io.selmelor.wovnkt.Lang,
    val publishedLanguages: Set<io.selmelor.wovnkt.Lang>
)
