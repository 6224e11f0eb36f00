/*
 * Pairs an image's source value with its translated value for one language pair.
 */
package io.selmelor.wovnkt.translation

import io.selmelor.wovnkt.Lang

data class ImageTranslation(
    private val sourceLanguage: Lang,
    val targetLanguage: Lang,
    val sourceValue: String,
    val targetValue: String
)
