/*
 * Converts between epoch seconds or DateTime and the CRM 14-digit text form, using the JST zone
 * from MADateTimeUtil in both directions.
 */
package com.talromex.api

import com.lv.imanara.core.base.util.MADateTimeUtil
import org.joda.time.DateTime

/**
 * CRM APIの日時変換
 */
object ApiDateTimeUtil {
    private const val CRM_FORMAT = "yyyyMMddHHmmss"

    // CRMのエポック秒(JST)をDateTimeに変換する
    fun toEpochCrmDate(epochSeconds: Long): DateTime {
        // Joda expects milliseconds, so seconds are multiplied by 1000: 1 becomes 1000 ms.
        return DateTime(epochSeconds * 1000L, MADateTimeUtil.DATE_TIME_ZONE_JST)
    }

    // DateTimeをCRMの日時形式(YYYYMMDDhhmmss, JST)にする
    fun toStringCrmFormat(dateTime: DateTime?): String? {
        // A null input returns null. withZone changes only the printed zone, so an instant at
        // 15:00 UTC prints with hour 00 of the next day.
        return dateTime?.withZone(MADateTimeUtil.DATE_TIME_ZONE_JST)?.toString(CRM_FORMAT)
    }
}
