/*
 * Keeps gzip-compressed Java-serialized data in files under one directory, one file per key named
 * key plus .gz. Callers supply the serialization themselves. Store hands a callback an
 * ObjectOutputStream, and restore hands one an ObjectInputStream over the same gzip layering. What
 * restore reads must therefore match what store wrote for that key. Read and write IOExceptions
 * are logged and reported through ErrorReport instead of being thrown.
 */
package io.selmelor.wovnkt

import android.util.Base64

import java.io.File
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Random
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

internal class FileCache(private val dir: File) {
    val b64opt: Int = Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP
    val random: Random = Random()

    private fun gzipName(name: String): String {
        return "${name}.gz"
    }

    fun delete(key: String) {
        try {
            val file = File(dir, gzipName(key))
            file.delete()
            Logger.verboseCache("cache file ${key} has been deleted")
        } catch (e: IOException) {
            Logger.exception(e, "delete ${key}")
        }
    }

    /**
     * With no file for the key, the callback is never invoked. Data that is not gzip throws an
     * IOException from GZIPInputStream and is reported as a restore failure.
     */
    fun restore(key: String, callback: (ObjectInputStream) -> Unit) {
        val file = File(dir, gzipName(key));
        try {
            if (!file.exists()) {
                Logger.verboseCache("Skip loading cache because file does not exists by ${key}")
                return
            }
            file.inputStream().use { fis ->
                GZIPInputStream(fis).use { gzipIn ->
                    ObjectInputStream(gzipIn).use { ois ->
                        callback(ois)
                    }
                }
            }
            Logger.verboseCache("Loaded cache from a file by ${key}")
        } catch (e: IOException) {
            ErrorReport.error(
                this,
                ErrorType.FILE,
                "restore fail",
                mapOf("key" to key),
                e.message
            )
            Logger.exception(e, "restore ${key}")
        }
    }

    fun store(key: String, callback: (ObjectOutputStream) -> Unit) {
        val name = gzipName(key)
        try {
            // write to a temporary file first, then rename it into place
            val file = File(dir, "${name}_tmp_${random.nextInt()}")
            file.outputStream().use { fos ->
                GZIPOutputStream(fos).use { gzipOut ->
                    ObjectOutputStream(gzipOut).use { oos ->
                        callback(oos)
                    }
                }
            }
            // This runs only after the use blocks have closed the streams and written the gzip
            // trailer, so the key's file name is given only to a fully written file.
            file.renameTo(File(dir, name))
            Logger.verboseCache("Saved cache to file with ${key}")
        } catch (e: IOException) {
            ErrorReport.error(
                this,
                ErrorType.FILE,
                "store fail",
                mapOf("key" to key),
                e.message
            )
            Logger.exception(e, "store ${key}")
        }
    }
}
