/*
 * Gson model of the earliest-expiring points of one point type. Its added date and its expiry are
 * each kept both as an epoch number and as a string.
 */
package com.talromex.api.result

import com.google.gson.annotations.SerializedName
import com.talromex.api.ApiDateTimeUtil

import org.joda.time.DateTime

data class CpbmCumulus(
        @SerializedName("ptype") var ptype: String? = null,                  // ポイントタイプ
        @SerializedName("total") var total: Int? = null,                   // ポイントタイプ：有効期限の早いポイント数
        @SerializedName("start") var start: Long,                      // ポイントタイプ：有効期限の早いポイントの加算日
        @SerializedName("start_date") var startDate: String,           // ポイントタイプ：有効期限の早いポイントの加算日(String)
        @SerializedName("end") var end: Long,                          // ポイントタイプ：有効期限の早いポイントの有効期限
        @SerializedName("end_date") var endDate: String               // ポイントタイプ：有効期限の早いポイントの有効期限(String)
) {
    // ポイントタイプ：有効期限の早いポイントの加算日
    fun startTime(): DateTime {
        // Built from the numeric start through ApiDateTimeUtil.toEpochCrmDate; the string
        // startDate is not read here.
        return ApiDateTimeUtil.toEpochCrmDate(start)
    }

    // ポイントタイプ：有効期限の早いポイントの有効期限
    fun endTime(): DateTime {
        // Same conversion applied to end; endDate is not read.
        return ApiDateTimeUtil.toEpochCrmDate(end)
    }
}
