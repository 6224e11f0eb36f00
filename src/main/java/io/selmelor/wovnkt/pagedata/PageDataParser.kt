/*
 * Converts a PageDataJson into PageData by resolving every language code through Lang.getAll() and
 * flattening the nested text and image value maps into sets of translations from the page's
 * default language. Any code with no entry stops the whole parse with PageDataParseException.
 */
package io.selmelor.wovnkt.pagedata

internal class PageDataParser {
    class PageDataParseException(m: String) : Exception("Error during parsing of page data: $m")

    /**
     * A code without an entry in the Lang.getAll() map throws instead of returning null.
     */
    private fun parseLanguage(code: String?) = io.selmelor.wovnkt.Lang.getAll()[code] ?: throw PageDataParseException("Unknown language code '$code'")

    private fun parseImageTranslations(defaultLang: io.selmelor.wovnkt.Lang, translations: Map<String, Map<String, List<TranslationValue>>>): Set<io.selmelor.wovnkt.translation.ImageTranslation> {
        var set = setOf<io.selmelor.wovnkt.translation.ImageTranslation>()
        /**
         * Each TranslationValue under a source value and target code becomes one translation, so
         * {"Hello": {"ja": [v1, v2]}} gives two.
         */
        for ((from, value) in translations) {
            for ((to, translation) in value) {
                for (trans in translation) {
                    set += io.selmelor.wovnkt.translation.ImageTranslation(defaultLang, parseLanguage(to), from, trans.value)
                }
            }
        }
        return set
    }

    private fun parseTextTranslations(defaultLang: io.selmelor.wovnkt.Lang, translations: Map<String, Map<String, List<TranslationValue>>>): Set<io.selmelor.wovnkt.translation.TextTranslation> {
        var set = setOf<io.selmelor.wovnkt.translation.TextTranslation>()
        for ((from, value) in translations) {
            for ((to, translation) in value) {
                for (trans in translation) {
                    set += io.selmelor.wovnkt.translation.TextTranslation(defaultLang, parseLanguage(to), from, trans.value)
                }
            }
        }
        return set
    }

    /**
     * The default language is resolved first because every translation built below uses it as its
     * source language.
     */
    fun parse(pageData: io.selmelor.wovnkt.pagedata.PageDataJson): io.selmelor.wovnkt.pagedata.PageData {
        val defaultLang = parseLanguage(pageData.language)

        return io.selmelor.wovnkt.pagedata.PageData(
            parseTextTranslations(defaultLang, pageData.textVals),
            parseImageTranslations(defaultLang, pageData.imageVals),
            defaultLang,
            pageData.publishedLangs.map(this::parseLanguage).toSet()
        )
    }
}
