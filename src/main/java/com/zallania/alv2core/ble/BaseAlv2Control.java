/*
 * Provides empty handlers for each connection and message event, so a subclass overrides only what
 * it handles; payload handlers get a byte array and a length.
 */
package com.zallania.alv2core.ble;

/**
 * 接続後の処理 (認証・鍵受信・RSSI設定)。各通知で必要なものだけを上書きする
 */
public abstract class BaseAlv2Control {
    public void onConnect() { }
    public void onKeyExAns(byte[] data, int length) { }
    public void onKeyLoadAns(byte[] data, int length) { }
    public void onTxEnd() { }
    public void onAuditReq(byte[] data, int length) { }
    public void onAuthRes(byte[] data, int length) { }
    public void onKeyNotify(byte[] data, int length) { }
    public void onKeyAttNotify(byte[] data, int length) { }
}
