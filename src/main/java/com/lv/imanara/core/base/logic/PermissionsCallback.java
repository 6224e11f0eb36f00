package com.lv.imanara.core.base.logic;

/**
 * パーミッション取得時のコールバック
 */

public abstract class PermissionsCallback {
    /** 許可を得られた */
    abstract public void onPermitted();
    /** 許可を得られなかった */
    abstract public void onDenied();
}
