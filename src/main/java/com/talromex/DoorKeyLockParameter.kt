/*
 * Holds door-key lock fields and stay details as nullable strings, each defaulting to empty.
 */
package com.talromex

data class DoorKeyLockParameter(
    var basic: String? = "",
    var ext1: String? = "",
    var ext2: String? = "",
    var room_number: String? = "",
    var check_in_date: String? = "",
    var check_out_date: String? = ""
)
