package io.selmelor.wovnkt.pagedata

import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Date

/**
 * Offline cache stamp
 *
 * Class to keep the timestamp of the offline translation data
 *
 * @property [date] The date of the offline translation data
 */
class OfflineCacheStamp {
    companion object

    var date: Date? = null
        private set

    fun readDate(input: ObjectInputStream) {
        date = input.readObject() as Date
    }

    fun writeDate(out: ObjectOutputStream) {
        date = Date()
        out.writeObject(date)
    }
}
