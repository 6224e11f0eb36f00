/*
 * Holds a 16-byte error record, persisted in SharedPreferences as Base64. get loads the saved
 * bytes or falls back to a zeroed buffer, and save writes the current bytes. The getters decode
 * fixed big-endian offsets.
 */
package com.zallania.alv2core.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.util.Date;

/**
 * 有効判定NG時にロックから受け取ったエラー情報 (16バイト: エラー1, 部屋タイプ1, SP番号1, 電池1, 室番4, 日時[ms]8)。
 * 次回の付属情報通知でロックへ送る
 */
public class NgInfo {
    private static final String PREF = "alv2_ng_info";
    private static final String KEY = "ng";

    /**
     * Zeroed by default, so with nothing saved the getters return 0 and the epoch date.
     */
    private byte[] data = new byte[16];

    public static NgInfo get(Context context) {
        NgInfo ngInfo = new NgInfo();
        String s = context.getSharedPreferences(PREF, Context.MODE_PRIVATE).getString(KEY, null);
        // The decoded length is not checked; a getter reading past a shorter array throws.
        if (s != null) ngInfo.set(Base64.decode(s, Base64.NO_WRAP));
        return ngInfo;
    }

    public void set(byte[] data) {
        // Cloned so later changes to the caller's array do not leak in.
        this.data = data.clone();
    }

    public void save(Context context) {
        // apply writes to disk asynchronously.
        context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit()
                .putString(KEY, Base64.encodeToString(data, Base64.NO_WRAP)).apply();
    }

    public int getError() { return data[0] & 0xFF; }
    public int getRoomType() { return data[1] & 0xFF; }
    public int getSpNo() { return data[2] & 0xFF; }
    public int getBattery() { return data[3] & 0xFF; }
    /**
     * Bytes 4..7 as an unsigned 32-bit room.
     */
    public long getRoom() { return ByteBuffer.wrap(data, 4, 4).getInt() & 0xFFFFFFFFL; }
    /**
     * Bytes 8..15 as milliseconds since the epoch.
     */
    public Date getDate() { return new Date(ByteBuffer.wrap(data, 8, 8).getLong()); }
}
