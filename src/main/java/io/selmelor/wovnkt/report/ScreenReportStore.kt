/*
 * Accumulates text and image value sets per screen name and tracks whether anything new has
 * arrived. Adders mark both the screen and the store dirty; drainChanges clears the store flag,
 * and each ScreenReport.drain clears its own. Values are never removed, so each drain of a screen
 * returns everything collected for it so far.
 */
package io.selmelor.wovnkt.report

internal class ScreenReportStore {

    class ScreenReport {
        private val lock = Any()
        private val texts = HashSet<String>()
        private val images = HashSet<String>()
        private var dirty = false

        fun drain(): Pair<HashSet<String>, HashSet<String>>? {
            synchronized(lock) {
                if (!dirty) {
                    return null
                }
                dirty = false
                // The copies let callers read the sets while adds continue.
                return Pair(HashSet(texts), HashSet(images))
            }
        }

        fun addImages(src: Set<String>): Boolean {
            var modified: Boolean
            synchronized(lock) {
                modified = images.addAll(src)
                // Duplicates make addAll return false, so adding values already present never
                // marks the screen dirty.
                dirty = modified || dirty
            }
            return modified
        }

        fun addTexts(src: Set<String>): Boolean {
            var modified: Boolean
            synchronized(lock) {
                modified = texts.addAll(src)
                dirty = modified || dirty
            }
            return modified
        }
    }

    private val lock = Any()
    private var dirty = false
    private val screens = HashMap<String, ScreenReport>()

    private fun screenFor(screenName: String): ScreenReport {
        return screens.getOrPut(screenName) { ScreenReport() }
    }

    fun drainChanges(): HashMap<String, ScreenReport>? {
        synchronized(lock) {
            if (!dirty) {
                return null
            }
            dirty = false
            // The map is copied, but its ScreenReport objects are shared, so unchanged screens are
            // filtered out later by their own drain.
            return HashMap(screens)
        }
    }

    fun addImages(src: Set<String>, screenName: String) {
        synchronized(lock) {
            val modified = screenFor(screenName).addImages(src)
            dirty = dirty || modified
        }
    }

    fun addTexts(src: Set<String>, screenName: String) {
        synchronized(lock) {
            val modified = screenFor(screenName).addTexts(src)
            dirty = dirty || modified
        }
    }

}
