/*
 * Converts between Joda-Time DateTime values and fixed-pattern strings in the Asia/Tokyo zone, and
 * answers past/future and duration questions. Each public parse method hands its pattern to
 * convertFromJSTString and each format method to convertToJSTString, and both return null instead
 * of throwing on null or empty input or a failed conversion. Parsing reads the digits as Tokyo
 * wall-clock time, and formatting first moves the instant into Tokyo, so results do not depend on
 * the device's default zone.
 */
package com.lv.imanara.core.base.util;

import android.text.TextUtils;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Duration;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class MADateTimeUtil {

    public final static DateTimeZone DATE_TIME_ZONE_JST = DateTimeZone.forID("Asia/Tokyo");

    /**
     * The current instant, expressed in Tokyo time whatever the default zone is.
     */
    public static DateTime nowJSTDateTime() {
        return new DateTime().withZone(DATE_TIME_ZONE_JST);
    }

    public static DateTime convertFromJSTyyyyMMddHHmmssSSS(
            final String jstDateString) {
        return convertFromJSTString(jstDateString, "yyyyMMddHHmmssSSS");
    }

    public static DateTime convertFromJSTyyyyMMddHHmmss(
            final String jstDateString) {
        return convertFromJSTString(jstDateString, "yyyyMMddHHmmss");
    }

    public static DateTime convertFromJSTyyyyMMddHHmm(
            final String jstDateString) {
        return convertFromJSTString(jstDateString, "yyyyMMddHHmm");
    }

    public static DateTime convertFromJSTyyyyMMdd(
            final String jstDateString) {
        return convertFromJSTString(jstDateString, "yyyyMMdd");
    }

    public static DateTime convertFromJSTYyyyyMMddHHmm4Japanese(
            final String jstDateString) {
        // The literal Japanese characters each match one input character, so the length check in
        // convertFromJSTString still works for this pattern.
        return convertFromJSTString(jstDateString, "yyyy年MM月dd日HH時mm分");
    }

    public static String convertToJSTyyyyMMddHHmmssSSS(final DateTime date) {
        return convertToJSTString(date, "yyyyMMddHHmmssSSS");
    }

    public static String convertToJSTyyyyMMddHHmmss(final DateTime date) {
        return convertToJSTString(date, "yyyyMMddHHmmss");
    }

    public static String convertToJSTyyyyMMddHHmm(final DateTime date) {
        return convertToJSTString(date, "yyyyMMddHHmm");
    }

    public static String convertToJSTyyyyMMdd(final DateTime date) {
        return convertToJSTString(date, "yyyyMMdd");
    }

    public static String convertToJSTYyyyMMddHHmm4Japanese(final DateTime date) {
        return convertToJSTString(date, "yyyy年MM月dd日HH時mm分");
    }

    public static String convertToJSTPresentationDateTimeString(
            final DateTime date) {
        // E prints the day of week in the default locale, and the single M, d and H print without
        // leading zeros.
        return convertToJSTString(date, "yyyy年M月d日(E) H:mm");
    }

    public static String convertToJSTPresentationDateString(
            final DateTime date) {
        return convertToJSTString(date, "yyyy年M月d日(E)");
    }

    public static String convertToJSTPresentationTimeString(final DateTime date) {
        return convertToJSTString(date, "H:mm");
    }

    public static String convertToISODateTimeFormatString(final DateTime input) {
        if (input == null) {
            return null;
        }

        // Prints with the value's own offset (e.g. +09:00 for values built by this class) and
        // drops milliseconds.
        return ISODateTimeFormat.dateTimeNoMillis().print(input);
    }

    public static boolean isPastDateTime(final DateTime input) {
        if (input == null) {
            // A null value counts as neither past nor future, so both checks return false for it.
            return false;
        }

        return input.isBeforeNow();
    }

    public static boolean isFutureDateTime(final DateTime input) {
        if (input == null) {
            return false;
        }

        return input.isAfterNow();
    }

    public static long getDurationMillis(final DateTime startTime,
            final DateTime endTime) {
        // Joda's Duration treats a null start or end as the current instant, and the result is
        // negative when endTime is before startTime.
        Duration duration = new Duration(startTime, endTime);

        return duration.getMillis();
    }

    private static DateTime convertFromJSTString(final String input,
            final String pattern) {
        if (TextUtils.isEmpty(input)) {
            return null;
        }

        if (TextUtils.isEmpty(pattern)) {
            return null;
        }

        // Rejects input whose length differs from the pattern's before parsing; e.g. an
        // 8-character string given to the 12-character yyyyMMddHHmm pattern returns null.
        if (pattern.length() != input.length()) {
            return null;
        }

        try {
            // Applying the zone makes the parsed digits mean Tokyo local time.
            DateTimeFormatter formatter = DateTimeFormat.forPattern(pattern)
                    .withZone(DATE_TIME_ZONE_JST);

            return DateTime.parse(input, formatter);

        } catch (Throwable e) {
            // do not crash.
        }

        // Reached only when parsing threw, e.g. on a month of 13 or a non-digit character.
        return null;
    }

    private static String convertToJSTString(final DateTime date,
            final String pattern) {

        if (date == null) {
            return null;
        }

        if (pattern == null) {
            return null;
        }

        try {
            // toDateTime shifts the instant into Tokyo before formatting, so a value held in UTC
            // prints with its clock nine hours ahead.
            return date.toDateTime(DATE_TIME_ZONE_JST).toString(pattern);

        } catch (Throwable e) {
            // do not crash.
        }

        return null;
    }
}
