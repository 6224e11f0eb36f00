package io.selmelor.wovnkt

import java.io.ObjectOutputStream

/**
 * Load translation serializer
 *
 * Class to serialize the translation store when loading the translation data
 *
 * @property [instance] [WovnInstance]
 */
internal class WovnInstanceLoadTranslationClosure(private val instance: WovnInstance)
    : ((ObjectOutputStream) -> Unit) {
    /**
     * Reads the instance's translation store at call time, so whatever store the instance holds
     * then is what gets written.
     */
    override fun invoke(output: ObjectOutputStream) {
        instance.translationStore.serialize(output)
    }
}
