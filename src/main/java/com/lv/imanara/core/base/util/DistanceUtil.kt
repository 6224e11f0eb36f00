/*
 * Formats a numeric distance string in metres as display text: below 1000 it shows whole metres,
 * up to 20000 it shows kilometres with one decimal, and otherwise it gives null.
 */
package com.lv.imanara.core.base.util

import java.math.BigDecimal
import java.math.RoundingMode

class DistanceUtil {
    companion object {

        fun toDistanceForPresentation(distance: String?): String? {
            if (distance.isNullOrEmpty()) {
                return null
            }
            // Input that cannot be parsed, NaN and values above 20000 all give null. For "999.9"
            // the result is "999m". For "1234.5", 1.2345 is truncated, not rounded, to 1.2, giving
            // "1.2km".
            val result = toDoubleOrNull(distance)?.let {
                when {
                    it < 1000 -> { // 1km未満はメートル表示
                        "${BigDecimal(distance).setScale(0, RoundingMode.DOWN).intValueExact()}m"
                    }
                    it <= 20000 -> { // 20km以下はキロメートル表示
                        "${BigDecimal.valueOf(it).movePointLeft(3).setScale(1, RoundingMode.DOWN).toDouble()}km"
                    }
                    else -> null
                }
            }
            return result
        }

        private fun toDoubleOrNull(string: String): Double? {
            return try {
                string.toDouble()
            } catch (e: Throwable) {
                null
            }
        }
    }
}
