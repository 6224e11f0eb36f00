/*
 * Keeps two kinds of maps for each target language: source text to translated text, and source
 * image URL string to target URL string. It also records the time of the last write. Lookups read
 * these maps, and putText and putImageUrl add entries, creating a language's map on first use.
 * writeTo stamps the current time and serializes the timestamp, the language set and both maps, in
 * that order. readFrom reads them back in the same order and merges them into the current maps,
 * unless the stored timestamp is already past the given limit in hours.
 */
package io.selmelor.wovnkt.translation

import io.selmelor.wovnkt.Lang
import io.selmelor.wovnkt.view.image.translation.ImageTranslationValue
import io.selmelor.wovnkt.view.image.translation.LazyImageTranslation
import io.selmelor.wovnkt.image.ImageLoader
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.net.MalformedURLException
import java.net.URL
import java.util.Date
import java.util.HashMap
import java.util.HashSet

/**
 * Translation cache
 * Text map source text -> target text
 * Image map source url -> target url
 */
class TranslationCache() {
    /**
     * Filled only from the stream in readFrom and written back out by writeTo.
     */
    private var languages: HashSet<Lang> = HashSet()

    private val textTranslations: HashMap<Lang, HashMap<String, String>> = HashMap()
    private val imageUrls: HashMap<Lang, HashMap<String, String>> = HashMap()
    /**
     * Shared empty maps returned when a language has no entries, so callers get an empty map
     * instead of null.
     */
    private val emptyTextTranslations: HashMap<String, String> = HashMap()
    private val emptyImageTranslations: HashMap<String, ImageTranslationValue> = HashMap()

    /**
     * last time translation was updated
     */
    private var updatedAt: Date? = null


    /**
     * Return target value from given source to target language
     */
    fun getTextTranslation(language: Lang, id: String): String? {
        val targetTranslations = textTranslations[language]

        return targetTranslations?.get(id)
    }

    /**
     * Return target image url from given source to target language
     */
    fun getImageUrl(language: Lang, id: String): URL? {

        // A missing language or id gives null before any URL is built; a stored string that does
        // not parse as a URL also gives null instead of throwing.
        val targetUrlPair = imageUrls[language]?.get(id) ?: return null

        return try {
            URL(targetUrlPair)
        } catch (e: MalformedURLException) {
            null
        }
    }

    /**
     * Return last translation updated hour more than given value
     *
     * Without a last update the cache counts as expired
     */
    fun isExpired(limitAsHour: Long, date: Date = Date()): Boolean {
        val expiryDate = this.getExpiryDate(limitAsHour) ?: return true
        // Only a date strictly later than the expiry counts as expired; a date exactly at the
        // expiry does not.
        return date.time > expiryDate.time
    }

    /**
     * Get the expiry date given the limitAsHour
     */
    fun getExpiryDate(limitAsHour: Long): Date? {
        if (updatedAt != null) {
            // Example: updatedAt at 10:00 with limitAsHour 2 adds 2*60*60*1000 = 7,200,000 ms,
            // giving an expiry of 12:00.
            return Date(updatedAt!!.time + (limitAsHour * 60 * 60 * 1000))
        }

        return null
    }

    /**
     * Return text slot map
     */
    fun getTextTranslations(language: Lang): Map<String, String> {
        return textTranslations[language] ?: emptyTextTranslations
    }

    /**
     * Return image map
     */
    fun getImageTranslations(language: Lang, imageLoadingCache: ImageLoader): Map<String, ImageTranslationValue> {
        val targetImages = imageUrls[language]
        targetImages?.let {
            // Builds a new LazyImageTranslation for every entry on each call, so the returned map
            // is fresh and not shared with the cache.
            val result = it.entries.map { (key, value) ->
                key to LazyImageTranslation(
                    imageLoadingCache,
                    // Assuming that these URLs are well formed
                    URL(value),
                    language
                )
            }
            return result.toMap()
        }
        return emptyImageTranslations
    }

    /**
     * Load cache from the stream unless it has expired
     */
    fun readFrom(input: ObjectInputStream, limit: Long) {
        // The timestamp is read first so expiry can be checked before the rest is deserialized;
        // updatedAt takes the stored time even when that time proves expired.
        updatedAt = input.readObject() as Date

        if (this.isExpired(limit)) return


        // These three reads must follow the order used by writeTo: languages, then text maps, then
        // image maps.
        val readLanguages = input.readObject() as HashSet<Lang>
        val readTextTranslations =
            input.readObject() as HashMap<Lang, HashMap<String, String>>
        val readImageUrl =
            input.readObject() as HashMap<Lang, HashMap<String, String>>

        languages.addAll(readLanguages)

        // Entries already in memory are kept, and stream values overwrite those with the same
        // source key; a language absent in memory takes the read map as is.
        for ((lang, text) in readTextTranslations) {
            val translate = textTranslations[lang]
            if (translate != null) {
                for ((src, dst) in text)
                    translate[src] = dst
            } else
                textTranslations[lang] = text
        }

        for ((lang, map) in readImageUrl) {
            val translate = imageUrls[lang]
            if (translate != null) {
                for ((src, dst) in map) {
                    translate[src] = dst
                }
            } else
                imageUrls[lang] = map
        }
    }

    fun writeTo(out: ObjectOutputStream) {
        // The write time becomes updatedAt, so later isExpired calls on this instance measure from
        // this write.
        updatedAt = Date()

        out.writeObject(updatedAt)
        out.writeObject(languages)
        out.writeObject(textTranslations)
        out.writeObject(imageUrls)
    }

    /**
     * Adds or replaces one translation under lang, creating that language's map on first use; a
     * later put with the same src overwrites dst.
     */
    fun putText(src: String, dst: String, lang: Lang) {
        var translate: HashMap<String, String>? = textTranslations[lang]

        if (translate != null)
            translate[src] = dst
        else {
            translate = HashMap()
            translate[src] = dst
            textTranslations[lang] = translate
        }
    }

    /**
     * Same scheme as putText but for image URL strings, which getImageUrl later parses into URL
     * objects.
     */
    fun putImageUrl(src: String, dst: String, lang: Lang) {
        var translate: HashMap<String, String>? = imageUrls[lang]

        if (translate != null)
            translate[src] = dst
        else {
            translate = HashMap()
            translate[src] = dst
            imageUrls[lang] = translate
        }
    }
}
