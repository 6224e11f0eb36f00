package com.lv.imanara.core.maapi.result;

/**
 * 現在ロケーション取得APIクラス
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class MaBaasApiLocationResult extends MaBaasApiBaseResult {

}
