/*
 * Screen code strings passed to CustomWovn; the shown calls use only Initial.
 */
package com.lv.imanara.custom.wovn

interface WovnConstants {
    interface Screen {
        companion object {
            const val Initial = "MA01"
            const val ShopList = "CS01"
            const val Benefit = "BF01"
            const val Commercial = "Commercial"
        }
    }
}
