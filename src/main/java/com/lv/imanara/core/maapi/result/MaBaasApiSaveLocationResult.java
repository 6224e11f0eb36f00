package com.lv.imanara.core.maapi.result;

/**
 * 現在ロケーション取得・保存APIクラス
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class MaBaasApiSaveLocationResult extends MaBaasApiBaseResult {

}
