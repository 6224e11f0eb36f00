/*
 * Groups string keys shared across screens; KEY_SOTETSU_AID is the SharedPreferences key the QR
 * screen reads the member aid from.
 */
package com.talromex

class SotetsuConst {
    companion object {
        const val KEY_SOTETSU_AID = "sotetsuAid"
        const val KEY_SOTETSU_TOP_PARAM = "sotetsuTopParam"
        const val KEY_SOTETSU_DOOR_KEY_PARAM = "sotetsuDoorKeyParam"
        const val KEY_SOTETSU_DIRECT_IN = "sotetsuDirectIn"
    }
}
