package io.selmelor.wovnkt

/**
 * A client type that helps localize strings
 */
class WovnClient internal constructor(private val wovnInstance: WovnInstance) {

    /**
     * apply localization with a [src] string.
     *
     * @param src the string to apply localization
     * @return return a string after applying localization
     * @return return null if no localization rule
     */
    fun translate(src: String): String? {
        val currentLang = wovnInstance.currentLang
        return if (currentLang != null) {
            wovnInstance.translationTextOrImage(src, currentLang)
        } else {
            null
        }
    }
}
