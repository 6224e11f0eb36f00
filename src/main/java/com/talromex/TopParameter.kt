/*
 * Mutable data class of login, points, rank, check-in, room key and hotel values; every field has
 * a default, so it can be built with no arguments.
 */
package com.talromex

data class TopParameter(
    var login_status: Boolean = false,
    var points: String? = "",
    var rank: Int? = null,
    var total_points: String? = "",
    var pre_checkin: Int = 0,
    var has_roomkey: Boolean = false,
    var room_data: Boolean = false,
    var hotel_code: String = "",
    var stay_days_prog: Int? = null,
    var number4: Int? = null
)
