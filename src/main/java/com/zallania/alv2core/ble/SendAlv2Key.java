/*
 * Wraps a stored key to hand out its packed key data and attribute block as separate byte slices.
 * find scans the rows returned by Alv2Key.list and rewraps the match. The slice bounds come from
 * the BASIC/EXT1/EXT2/POS sizes in Alv2Key.
 */
package com.zallania.alv2core.ble;

import android.database.sqlite.SQLiteDatabase;

import com.zallania.alv2core.data.Alv2Key;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * ロックへ送る鍵 (鍵DBの1件)
 */
public class SendAlv2Key extends Alv2Key {

    private SendAlv2Key(Alv2Key key) {
        super(key);
    }

    /**
     * Linear scan that loads and parses every stored row; returns null when no id matches.
     */
    public static Alv2Key find(SQLiteDatabase db, long id) {
        for (Alv2Key key : list(db)) {
            if (key.getId() == id) return new SendAlv2Key(key);
        }
        return null;
    }

    /**
     * Each getter copies a range, so callers cannot change the key's arrays; getExt1, for example,
     * returns bytes 64..127.
     */
    public byte[] getBasic() { return Arrays.copyOfRange(ekey, 0, BASIC); }
    public byte[] getExt1() { return Arrays.copyOfRange(ekey, BASIC, BASIC + EXT1); }
    public byte[] getExt2() { return Arrays.copyOfRange(ekey, BASIC + EXT1, BASIC + EXT1 + EXT2); }
    /**
     * Everything after byte 192, which is 28 bytes for a 220-byte key.
     */
    public byte[] getFree() { return Arrays.copyOfRange(ekey, BASIC + EXT1 + EXT2, ekey.length); }
    public byte[] getPos() { return Arrays.copyOfRange(att, 0, POS); }
    /**
     * Returns the key's own list, not a copy.
     */
    public List<Long> getRoom2() { return room2; }
    public Date getCi() { return ci; }
    public int getTz() { return tz; }
    public String getKeyName() { return keyName; }
}
