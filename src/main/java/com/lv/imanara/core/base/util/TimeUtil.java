/*
 * Computes the time left until a JST deadline and formats a millisecond span as an HH:MM:SS
 * string.
 */
package com.lv.imanara.core.base.util;

public class TimeUtil {

    //6時間分のミリ秒
    public static final long SIX_HOURE_MILI_SECOND = -(60*60*1000*6); // 6 hours


    /**
     * 期限日時までの残りミリ秒を取得
     *
     * @param target        期限日時(JST yyyyMMddHHmm)
     * @return  差異ミリ秒
     */
    public static long getRemainTimeMillis(String target) {
        // A null target returns 0 without parsing; otherwise now and the parsed deadline go to
        // getDurationMillis.
        if(target != null) {
            //現在日時から期限日時までの差
            long millis = MADateTimeUtil.getDurationMillis(MADateTimeUtil.nowJSTDateTime(), MADateTimeUtil.convertFromJSTyyyyMMddHHmm(target));
            return millis;

        }

        return 0;
    }


    public static String getLimitTimeOut(long millis){

        //差分の総秒数
        int dime = (int)(millis / 1000);
        // minute is the total minute count; the minutes within the hour come from the remainder
        // below. Example: 3725000 ms gives 3725 s, second 5, minute 62, and the result "01:02:05".
        int second = (dime % 60); //秒
        int minute = (dime / 60); //分
        int hour = 0;

        String secondtext = "";
        String mintext = "00";
        String hourtext = "00";

        //秒
        if(second < 10) {
            secondtext = "0" + second;
        } else if(second == 0) {
            secondtext = "00";
        } else {
            secondtext = String.valueOf(second);
        }

        //分
        if (dime >= 60) {
            mintext = "";
            int minis = (minute % 60);
            if(minis < 10) {
                mintext = "0" + minis;
            } else if(minis == 0) {
                mintext = "00";
            } else {
                mintext = String.valueOf(minis);
            }
        }

        //時
        if (minute >= 60) {
            // Hours are not wrapped at 24, so 100 hours is written as "100".
            hourtext = "";
            hour = (minute / 60);
            if(hour < 10) {
                hourtext = "0" + hour;
            } else if(hour == 0) {

            } else {
                hourtext = String.valueOf(hour);
            }
        }

        String text = hourtext + ":" + mintext + ":" + secondtext;
        return text;
    }

}
