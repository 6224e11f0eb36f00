/*
 * Keeps communication counters, a pending key and a base time in SharedPreferences. get rebuilds
 * an instance from the preferences, using 0, null or the epoch when a value is missing. Setter
 * changes persist only after save, which writes every field except the log list.
 */
package com.zallania.alv2core.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.util.ArrayList;
import java.util.Date;

/**
 * 通信の一時データ (接続・EOT・NAK・成功回数、受信中の鍵、直近の通信ログ)
 */
public class TempData {
    private static final String PREF = "alv2_temp_data";

    /**
     * Held only in memory; neither get nor save touches it.
     */
    private ArrayList<BleLog> logList;
    private int connCount;
    private int eotCount;
    private int nakCount;
    private int successCount;
    private byte[] tempKey;
    private Date baseTime;

    public static TempData get(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        TempData t = new TempData();
        t.connCount = sp.getInt("conn_count", 0);
        t.eotCount = sp.getInt("eot_count", 0);
        t.nakCount = sp.getInt("nak_count", 0);
        t.successCount = sp.getInt("success_count", 0);
        String key = sp.getString("temp_key", null);
        // NO_WRAP matches the encoding used in save.
        t.tempKey = key != null ? Base64.decode(key, Base64.NO_WRAP) : null;
        // A missing value gives the epoch, so baseTime is never null after get; save requires it
        // to be non-null.
        t.baseTime = new Date(sp.getLong("base_time", 0));
        return t;
    }

    public void save(Context context) {
        context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit()
                .putInt("conn_count", connCount)
                .putInt("eot_count", eotCount)
                .putInt("nak_count", nakCount)
                .putInt("success_count", successCount)
                .putString("temp_key", tempKey != null ? Base64.encodeToString(tempKey, Base64.NO_WRAP) : null)
                .putLong("base_time", baseTime.getTime())
                .apply();
    }

    public void setLogList(ArrayList<BleLog> logList) { this.logList = logList; }
    public int getConnCount() { return connCount; }
    public void setConnCount(int connCount) { this.connCount = connCount; }
    public int getEotCount() { return eotCount; }
    public void setEotCount(int eotCount) { this.eotCount = eotCount; }
    public int getNakCount() { return nakCount; }
    public void setNakCount(int nakCount) { this.nakCount = nakCount; }
    public int getSuccessCount() { return successCount; }
    public void setSuccssCount(int successCount) { this.successCount = successCount; }
    public byte[] getTempKey() { return tempKey; }
    public void setTempKey(byte[] tempKey) { this.tempKey = tempKey; }
    public void setBaseTime(Date baseTime) { this.baseTime = baseTime; }
}
