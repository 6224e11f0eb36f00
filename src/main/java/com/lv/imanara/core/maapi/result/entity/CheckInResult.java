/*
 * Holds the result of one check-in parsed from a `check_in_result` element, together with
 * constants for comparing its action type, action result, coupon status and coupon type. Parsing
 * requires action_type, action_result and target_id. The other elements fall back to Java
 * defaults, 0 or null, when absent.
 */
package com.lv.imanara.core.maapi.result.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * チェックイン結果マスタデータ.
 */
@Root(name = "check_in_result", strict = false)
public final class CheckInResult {

    //======================================================================================
    // 定数
    //======================================================================================
    /** チェックインを行った対象の種類：チェックインクーポン */
    public static final int ACTION_TYPE_CHECK_IN_COUPON = 1;

    /** チェックインを行った対象の種類：スタンプカード */
    public static final int ACTION_TYPE_CHECK_IN_STAMP_CARD = 2;

    /** チェックインを行った対象の種類：スタンプラリー */
    public static final int ACTION_TYPE_CHECK_IN_STAMP_RALLY = 3;

    /** アクションの実行結果：成功 */
    public static final String ACTION_RESULT_SUCCESS = "SUCCESS";

    /** アクションの実行結果：失敗 */
    public static final String ACTION_RESULT_FAILURE = "FAILURE";

    /** チェックインクーポン情報の状態：今回チェックインした */
    public static final int COUPON_STATUS_CHECKED_IN_THIS_TIME = 1;

    /** チェックインクーポン情報の状態：既にチェックイン済みだった */
    public static final int COUPON_STATUS_ALREADY_CHECKED_IN = 2;

    /** チェックインクーポン情報のチェックインクーポンの種類：共通チェックインクーポン */
    public static final int COUPON_TYPE_COMMON_CHECK_IN_COUPON = 1;

    /** チェックインクーポン情報のチェックインクーポンの種類：個別チェックインクーポン */
    public static final int COUPON_TYPE_INDIVIDUAL_CHECK_IN_COUPON = 2;
    //======================================================================================
    // Field
    //======================================================================================
    @Element(name = "action_type")
    public int actionType;

    /**
     * The defined outcomes are the case-sensitive literals "SUCCESS" and "FAILURE".
     */
    @Element(name = "action_result")
    public String actionResult;

    @Element(name = "target_id")
    public String targetId;

    /** スタンプカード：チェックイン時のスタンプ押印数またはチェックインクーポン：そのクーポンの配付部数 */
    @Element(name = "add_stamp_count", required = false)
    public int addStampCount;

    @Element(name = "title", required = false)
    public String cardTitle;

    @Element(name = "image", required = false)
    public String headerImage;

    /**
     * Stays 0 when the element is absent, so a missing status equals neither COUPON_STATUS
     * constant.
     */
    @Element(name = "coupon_status", required = false)
    public int couponStatus;

    /**
     * Also 0 when absent, which is outside both COUPON_TYPE values, 1 and 2.
     */
    @Element(name = "coupon_type", required = false)
    public int couponType;

}
