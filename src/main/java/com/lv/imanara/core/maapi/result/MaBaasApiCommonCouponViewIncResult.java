package com.lv.imanara.core.maapi.result;

/**
 * 共通クーポン閲覧数加算APIクラス
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class MaBaasApiCommonCouponViewIncResult extends MaBaasApiBaseResult {

}
