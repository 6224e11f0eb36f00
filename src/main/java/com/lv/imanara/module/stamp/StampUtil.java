/*
 * Builds display strings for stamp cards, stamp rallies and points. Text parts come from
 * LiteralManager keys, counts are grouped with Japanese-locale separators, and API date strings
 * become slash-separated dates.
 */
package com.lv.imanara.module.stamp;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lv.imanara.core.base.manager.LiteralManager;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * スタンプカード・スタンプラリー・ポイントの表示用文字列を作る
 */
public class StampUtil {

    private static String getStr(String key) {
        return LiteralManager.getInstance().getStr(key);
    }

    public static void setFabVisibility(FloatingActionButton fab, boolean visible) {
        if (visible) {
            fab.show();
        } else {
            fab.hide();
        }
    }

    /** 桁区切りした数値 */
    public static String toPointString(int point, Context context) {
        // Example: 1234567 becomes "1,234,567", and -1234 becomes "-1,234".
        return NumberFormat.getNumberInstance(Locale.JAPAN).format(point);
    }

    /** 「(カード名)を n 回達成」 */
    public static String toPresentationAlreadyCompletedCount(int completedCount, String name, Context context) {
        // Built as name, prefix, grouped count, postfix.
        return name + getStr("stamp_completed_count_prefix") + toPointString(completedCount, context) + getStr("stamp_completed_count_postfix");
    }

    /** 「交換期限: yyyy/MM/dd」 */
    public static String toPresentationCardExpireDate(String exchangeLimitDate, Context context) {
        // A null or empty date gives "" without the prefix.
        if (TextUtils.isEmpty(exchangeLimitDate)) {
            return "";
        }
        return getStr("stamp_exchange_limit_date_prefix") + toPresentationDate(exchangeLimitDate);
    }

    /** 「スタンプ獲得期間: 開始 〜 終了」 */
    public static String toPresentationStampCollectableTerm(String startDate, String endDate, Context context, boolean isRally) {
        // Returns "" only when both dates are missing; if just one is missing, that side is blank
        // around " 〜 ".
        if (TextUtils.isEmpty(startDate) && TextUtils.isEmpty(endDate)) {
            return "";
        }
        return getStr(isRally ? "stamp_rally_collectable_term_prefix" : "stamp_card_collectable_term_prefix")
                + toPresentationDate(startDate) + " 〜 " + toPresentationDate(endDate);
    }

    /** 景品交換の見出し（達成済みなら交換できる旨、未達成なら残りスタンプ数） */
    public static String toPrizeExchangeString(int completedCount, int remainCount, boolean isRally, Context context) {
        // Any positive completed count takes precedence over the remaining count.
        if (completedCount > 0) {
            return getStr("prize_exchange_available");
        }
        return getStr("remaining") + toPointString(remainCount, context) + getStr(isRally ? "units_of_checkpoint" : "units_of_stamp");
    }

    /** API の "yyyyMMddHHmmss" を "yyyy/MM/dd" にする */
    private static String toPresentationDate(String date) {
        // Null, empty or shorter than 8 characters gives ""; otherwise "12345678..." becomes
        // "1234/56/78", and any characters after the eighth are dropped.
        if (TextUtils.isEmpty(date) || date.length() < 8) {
            return "";
        }
        return date.substring(0, 4) + "/" + date.substring(4, 6) + "/" + date.substring(6, 8);
    }
}
