package io.selmelor.wovnkt

import io.selmelor.wovnkt.pagedata.OfflineCacheStamp
import java.io.ObjectInputStream

/**
 * Offline translation date reader
 *
 * Class to read date of offline translation caches
 *
 * @property [offlineCacheStamp] [OfflineCacheStamp]
 */
internal class WovnInstanceActivateOfflineTranslationDateClosure(private val offlineCacheStamp: OfflineCacheStamp)
    : ((ObjectInputStream) -> Unit) {
    override fun invoke(input: ObjectInputStream) {
        offlineCacheStamp.readDate(input)
    }
}
