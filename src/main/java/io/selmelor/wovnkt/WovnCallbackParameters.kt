package io.selmelor.wovnkt

/**
 * A parameters holder for offline callback function
 *
 * @property target Indicate a target is an image/text on a screen to localize if it exist
 * @property src A string url of the screen is being localized
 * @property dst A string url of the destination screen to replace
 * @property lang a source language code
 */
data class WovnCallbackParameters(
    val target: Any,
    val src: String,
    val dst: String,
    val lang: Lang
)
