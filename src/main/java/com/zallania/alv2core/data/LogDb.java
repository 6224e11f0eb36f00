/*
 * Opens alv2log.db and creates the audit_log table on first use. getDb returns null until
 * openWrite has cached a writable handle.
 */
package com.zallania.alv2core.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * オーディットログDB
 */
public class LogDb extends SQLiteOpenHelper {
    private static final String DB_NAME = "alv2log.db";
    private static final int DB_VERSION = 1;

    private SQLiteDatabase db;

    public LogDb(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // These column names match the keys written by AuditLog.insert.
        db.execSQL("CREATE TABLE " + AuditLog.TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER, room_type INTEGER, room INTEGER, battery INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void openWrite() {
        db = getWritableDatabase();
    }

    public SQLiteDatabase getDb() {
        return db;
    }
}
