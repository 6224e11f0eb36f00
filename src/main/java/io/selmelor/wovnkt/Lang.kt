/*
 * Wraps a language code string in a value type and keeps a fixed set of predefined languages, each
 * reachable by a named property and by its code through one lookup map. Equality and hashing go
 * only by the code, so a Lang built anywhere matches the predefined one with the same code.
 * localeLang turns the device's default Locale into one of these predefined languages, or null
 * when none matches.
 */
package io.selmelor.wovnkt

import java.io.Serializable
import java.util.Locale

/**
 * Serializable, and the only state is the code string, so a deserialized instance still compares
 * equal to the predefined one.
 */
class Lang(internal val code: String) : Serializable {

    override fun equals(other: Any?): Boolean {

        // A null or any non-Lang argument makes this false, so equals never throws.
        val isSameClass = other is Lang

        return if (isSameClass) {
            code == (other as Lang).code
        } else {
            false
        }
    }

    /**
     * Hashes the same string that equals compares, which keeps Lang usable as a map key or set
     * member.
     */
    override fun hashCode(): Int {
        return code.hashCode()
    }

    /**
     * Returns the bare code, for example "zh-CHS" for simplifiedChinese, with no extra formatting.
     */
    override fun toString(): String {
        return code
    }

    companion object {

        @JvmStatic
        val arabic = Lang("ar")

        @JvmStatic
        val basque = Lang("eu")

        @JvmStatic
        val bengali = Lang("bn")

        @JvmStatic
        val bulgarian = Lang("bg")

        @JvmStatic
        val catalan = Lang("ca")

        /**
         * This code and the traditional one are not plain language subtags, so the language lookup
         * in localeLang never hits them; localeLang picks them through its "zh" branch.
         */
        @JvmStatic
        val simplifiedChinese = Lang("zh-CHS")

        @JvmStatic
        val traditionalChinese = Lang("zh-CHT")

        @JvmStatic
        val danish = Lang("da")

        @JvmStatic
        val dutch = Lang("nl")

        @JvmStatic
        val english = Lang("en")

        @JvmStatic
        val finnish = Lang("fi")

        @JvmStatic
        val french = Lang("fr")

        @JvmStatic
        val galician = Lang("gl")

        @JvmStatic
        val german = Lang("de")

        @JvmStatic
        val greek = Lang("el")

        @JvmStatic
        val hebrew = Lang("he")

        @JvmStatic
        val hungarian = Lang("hu")

        @JvmStatic
        val indonesian = Lang("id")

        @JvmStatic
        val italian = Lang("it")

        @JvmStatic
        val japanese = Lang("ja")

        @JvmStatic
        val korean = Lang("ko")

        @JvmStatic
        val latvian = Lang("lv")

        @JvmStatic
        val malay = Lang("ms")

        @JvmStatic
        val burmese = Lang("my")

        @JvmStatic
        val nepali = Lang("ne")

        @JvmStatic
        val norwegian = Lang("no")

        @JvmStatic
        val persian = Lang("fa")

        @JvmStatic
        val polish = Lang("pl")

        @JvmStatic
        val portuguese = Lang("pt")

        @JvmStatic
        val russian = Lang("ru")

        @JvmStatic
        val spanish = Lang("es")

        @JvmStatic
        val swahili = Lang("sw")

        @JvmStatic
        val swedish = Lang("sv")

        @JvmStatic
        val tagalog = Lang("tl")

        @JvmStatic
        val thai = Lang("th")

        @JvmStatic
        val hindi = Lang("hi")

        @JvmStatic
        val turkish = Lang("tr")

        @JvmStatic
        val ukrainian = Lang("uk")

        @JvmStatic
        val urdu = Lang("ur")

        @JvmStatic
        val vietnamese = Lang("vi")

        /**
         * Each key repeats its instance's code. A new predefined language needs an entry here too,
         * or getAll and localeLang will not see it.
         */
        private val langsByCode: Map<String, Lang> = mapOf(
                "ar" to arabic,
                "eu" to basque,
                "bn" to bengali,
                "bg" to bulgarian,
                "ca" to catalan,
                "zh-CHS" to simplifiedChinese,
                "zh-CHT" to traditionalChinese,
                "da" to danish,
                "nl" to dutch,
                "en" to english,
                "fi" to finnish,
                "fr" to french,
                "gl" to galician,
                "de" to german,
                "el" to greek,
                "he" to hebrew,
                "hu" to hungarian,
                "id" to indonesian,
                "it" to italian,
                "ja" to japanese,
                "ko" to korean,
                "lv" to latvian,
                "ms" to malay,
                "my" to burmese,
                "ne" to nepali,
                "no" to norwegian,
                "fa" to persian,
                "pl" to polish,
                "pt" to portuguese,
                "ru" to russian,
                "es" to spanish,
                "sw" to swahili,
                "sv" to swedish,
                "tl" to tagalog,
                "th" to thai,
                "hi" to hindi,
                "tr" to turkish,
                "uk" to ukrainian,
                "ur" to urdu,
                "vi" to vietnamese
        )

        /**
         * Hands out the same read-only map on each call, not a copy.
         */
        internal fun getAll(): Map<String, Lang> {
            return langsByCode
        }

        /**
         * Reads the JVM default Locale on each call, so the result follows changes to that
         * default.
         */
        internal fun localeLang(): Lang? {
            val locale = Locale.getDefault()
            val language = locale.language

            // Chinese is split by region: Taiwan gets traditional, everything else simplified
            if (language == "zh") {
                // Only the country is checked, so zh_TW gives traditionalChinese while zh_HK or
                // zh_CN give simplifiedChinese.
                return if (locale.country == "TW") {
                    traditionalChinese
                } else {
                    simplifiedChinese
                }
            }

            // Looks up only the language part, so en_US resolves to english through "en", and a
            // language with no entry, or an empty one, gives null.
            return getAll()[language]
        }
    }
}
