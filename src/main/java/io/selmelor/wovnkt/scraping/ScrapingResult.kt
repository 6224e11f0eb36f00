package io.selmelor.wovnkt.scraping

/**
 * [ScrapingResult] holds the text and image values collected by scraping.
 */
data class ScrapingResult(
        val textValues: HashSet<String>,
        val imageValues: HashSet<String>
) {
    fun addTexts(vararg texts: String?) {
        texts.forEach { it?.let { text -> textValues.add(text) } }
    }
}
