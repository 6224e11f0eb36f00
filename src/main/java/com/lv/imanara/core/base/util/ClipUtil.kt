/*
 * Builds a clipboard description and marks its contents as sensitive or not in the extras. Below
 * API 24 no extras are set, so the flag is left off.
 */
package com.lv.imanara.core.base.util

import android.content.ClipDescription
import android.os.Build
import android.os.PersistableBundle
import kotlin.jvm.JvmStatic

object ClipUtil {
    @JvmStatic
    fun createClipDescription(
        label: String,
        mimeType: Array<out String>,
        isSecretData: Boolean
    ): ClipDescription {
        // 機微データフラグを追加したClipDescriptionを作成
        val clipDescription = ClipDescription(label, mimeType)

        // Extras on a ClipDescription can only be set from API 24 onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // API レベル 33 以上
            val extras = PersistableBundle().apply {
                putBoolean(ClipDescription.EXTRA_IS_SENSITIVE, isSecretData)
            }
            clipDescription.extras = extras
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // API レベル 24 以上、33 未満
            val extras = PersistableBundle().apply {
                // The literal key has the same value as the API 33 constant, which older SDKs do
                // not expose.
                putBoolean("android.content.extra.IS_SENSITIVE", isSecretData)
            }
            clipDescription.extras = extras
        }
        return clipDescription
    }
}
