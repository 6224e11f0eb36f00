package io.selmelor.wovnkt.view.image.translation

import io.selmelor.wovnkt.content.image.source.ImageSource

/**
 * A translated image: its URL and a loader of its drawable
 */
typealias ImageTranslationValue = ImageSource
