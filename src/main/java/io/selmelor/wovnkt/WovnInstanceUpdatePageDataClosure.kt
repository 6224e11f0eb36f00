package io.selmelor.wovnkt

import java.io.ObjectOutputStream

/**
 * Update page data serializer
 *
 * Class to serialize the translation store when updating the page data
 *
 * @property [instance] [WovnInstance]
 */
internal class WovnInstanceUpdatePageDataClosure(private val instance: WovnInstance)
    : ((ObjectOutputStream) -> Unit) {
    /**
     * Serializes the store the instance holds when invoked, not the one it held at construction.
     */
    override fun invoke(output: ObjectOutputStream) {
        instance.translationStore.serialize(output)
    }
}
