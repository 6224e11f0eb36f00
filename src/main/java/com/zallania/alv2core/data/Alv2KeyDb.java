/*
 * Opens alv2key.db and, on first creation, makes the key table and the per-MAC AES key table.
 */
package com.zallania.alv2core.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 鍵DB (ALv2鍵, ロックごとのAES鍵)
 */
public class Alv2KeyDb extends SQLiteOpenHelper {
    private static final String DB_NAME = "alv2key.db";
    private static final int DB_VERSION = 1;

    public Alv2KeyDb(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order matters because Alv2Key.list reads these columns by position.
        db.execSQL("CREATE TABLE " + Alv2Key.TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, ekey BLOB, att BLOB, co INTEGER)");
        // mac is the primary key, so each lock has at most one AES key row.
        db.execSQL("CREATE TABLE " + AesKey.TABLE + " (mac TEXT PRIMARY KEY, aes_key BLOB, created INTEGER, co INTEGER)");
    }

    /**
     * Empty, and with version 1 it is never called.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
