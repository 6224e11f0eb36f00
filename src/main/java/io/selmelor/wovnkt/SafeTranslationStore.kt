/*
 * Keeps one TranslationCache behind a single lock, so that reading it from an object stream,
 * writing it to one and merging a page's text and image translations never overlap.
 */
package io.selmelor.wovnkt

import io.selmelor.wovnkt.pagedata.PageData
import io.selmelor.wovnkt.translation.TranslationCache
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

internal class SafeTranslationStore {
    private var store = TranslationCache()
    private val lock = Object()

    fun deserialize(input: ObjectInputStream, translationStoreExpireHours: Long) {
        synchronized(lock) {
            store.readFrom(input, translationStoreExpireHours)
        }
    }

    /**
     * The lock covers only fetching the reference, so any use of the returned cache happens
     * outside it.
     */
    fun get(): TranslationCache {
        synchronized(lock) {
            return store
        }
    }

    fun serialize(out: ObjectOutputStream) {
        synchronized(lock) {
            store.writeTo(out)
        }
    }

    fun set(pageData: PageData) {
        // Page data with no translations returns here without waiting for the lock.
        if (pageData.textTranslations.isEmpty() && pageData.imageTranslations.isEmpty()) { return }

        synchronized(lock) {
            for (trans in pageData.textTranslations) {
                store.putText(trans.sourceValue, trans.targetValue, trans.targetLanguage)
            }

            for (trans in pageData.imageTranslations) {
                store.putImageUrl(trans.sourceValue, trans.targetValue, trans.targetLanguage)
            }
        }
    }
}
