/*
 * Parses an 8-byte big-endian audit record from a lock into date, room type, room and battery.
 * insert writes one row to the audit_log table that LogDb creates.
 */
package com.zallania.alv2core.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.nio.ByteBuffer;
import java.util.Date;

/**
 * ロックから受け取るオーディット情報 (8バイト: 日時[秒]4, 部屋タイプ1, 室番2, 電池1)
 */
public class AuditLog {
    static final String TABLE = "audit_log";

    private final Date date;
    private final int roomType;
    private final int room;
    private final int battery;

    public AuditLog(byte[] data) {
        // Fewer than 8 bytes throws BufferUnderflowException; extra bytes are ignored.
        ByteBuffer bb = ByteBuffer.wrap(data);
        // Unsigned 32-bit seconds converted to millis: 1 gives 1000 ms. The mask keeps values
        // above 0x7FFFFFFF from going negative.
        date = new Date((bb.getInt() & 0xFFFFFFFFL) * 1000);
        roomType = bb.get() & 0xFF;
        // Unsigned 16-bit room, 0..65535.
        room = bb.getShort() & 0xFFFF;
        battery = bb.get() & 0xFF;
    }

    public Date getDate() { return date; }
    public int getRoomType() { return roomType; }
    public int getRoom() { return room; }
    public int getBattery() { return battery; }

    public void insert(SQLiteDatabase db) {
        ContentValues v = new ContentValues();
        v.put("date", date.getTime());
        v.put("room_type", roomType);
        v.put("room", room);
        v.put("battery", battery);
        db.insert(TABLE, null, v);
    }
}
