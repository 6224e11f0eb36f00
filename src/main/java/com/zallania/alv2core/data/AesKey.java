/*
 * Stores one row per lock MAC in aes_key, holding the key bytes, a creation time and an optional
 * co time. find reads the row for a MAC. insert and update both write the column set built by
 * values(), so a new MAC needs insert and an existing one needs update.
 */
package com.zallania.alv2core.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Date;

/**
 * ロック(MAC)ごとに保存した暗号鍵。created(秒)が鍵のバージョン
 */
public class AesKey {
    static final String TABLE = "aes_key";

    private String mac;
    private byte[] key;
    /**
     * Dividing and then multiplying by 1000 drops the milliseconds: 1234567 becomes 1234000, so
     * the stored value is a whole second.
     */
    private Date created = new Date(System.currentTimeMillis() / 1000 * 1000);
    private Date co;

    public String getMac() { return mac; }
    public void setMac(String mac) { this.mac = mac; }
    public byte[] getKey() { return key; }
    public void setKey(byte[] key) { this.key = key; }
    public Date getCreated() { return created; }
    public void setCo(Date co) { this.co = co; }

    public static AesKey find(SQLiteDatabase db, String mac) {
        // try-with-resources closes the cursor; returns null when no row exists for the MAC.
        try (Cursor c = db.query(TABLE, null, "mac = ?", new String[] { mac }, null, null, null)) {
            if (!c.moveToFirst()) return null;
            AesKey k = new AesKey();
            k.mac = mac;
            k.key = c.getBlob(c.getColumnIndexOrThrow("aes_key"));
            k.created = new Date(c.getLong(c.getColumnIndexOrThrow("created")));
            // A null co is saved as 0 and reads back as the epoch Date, not null.
            k.co = new Date(c.getLong(c.getColumnIndexOrThrow("co")));
            return k;
        }
    }

    /**
     * The mac column is the primary key, so inserting an existing MAC fails and
     * SQLiteDatabase.insert returns -1.
     */
    public void insert(SQLiteDatabase db) {
        db.insert(TABLE, null, values());
    }

    public void update(SQLiteDatabase db) {
        db.update(TABLE, values(), "mac = ?", new String[] { mac });
    }

    private ContentValues values() {
        ContentValues v = new ContentValues();
        v.put("mac", mac);
        v.put("aes_key", key);
        v.put("created", created.getTime());
        v.put("co", co != null ? co.getTime() : 0);
        return v;
    }
}
