/*
 * Holds a key as two blobs: ekey (the 220-byte key data) and att (the attribute block). The
 * byte-array constructor parses the room, up to five extra rooms, check-in/out times, a time-zone
 * value and the name out of att, starting at POS. The builder constructor packs those fields into
 * a fresh att, copies the key parts into ekey, and then reparses them. The co value is also stored
 * in its own column, and that column wins when rows are listed or copied.
 */
package com.zallania.alv2core.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * ALv2鍵。鍵データ220バイト(基本64, 拡張1 64, 拡張2 64, フリー28)と
 * 付属情報120バイト(位置48, 室番4, 副室番4x5, CI 8, CO 8, TZ 2, 鍵名30)
 */
public class Alv2Key {
    static final String TABLE = "alv2_key";
    /**
     * Sizes of the four ekey sections, summing to 220.
     */
    protected static final int BASIC = 64, EXT1 = 64, EXT2 = 64, FREE = 28;
    /**
     * att starts with 48 position bytes; the room fields follow, and the name takes the final 30
     * bytes.
     */
    protected static final int POS = 48, KEY_NAME = 30;

    /** 部屋タイプ */
    public static class RoomType {
        public static final int COMMON = 0;
        public static final int BUSINESS = 1;
        public static final int PERSONAL = 2;
        public static final int API = 250;
        public static final int VENDOR = 255;

        /** アドバタイズの部屋タイプ -> 種別 (2..249 は個人の部屋) */
        public static int getType(int roomType) {
            // Any value other than the four named codes, including 251..254, maps to PERSONAL.
            if (roomType == COMMON || roomType == BUSINESS || roomType == API || roomType == VENDOR) return roomType;
            return PERSONAL;
        }
    }

    protected long id;
    protected final byte[] ekey;
    protected final byte[] att;
    protected long room;
    protected List<Long> room2 = new ArrayList<>();
    protected Date ci;
    protected Date co;
    protected int tz;
    protected String keyName;

    public Alv2Key(byte[] ekey, byte[] att) {
        this.ekey = ekey;
        this.att = att;
        // Reads big-endian from offset POS. att needs at least 120 bytes (48 + 4 + 20 + 8 + 8 + 2
        // + 30), or a get throws BufferUnderflowException.
        ByteBuffer bb = ByteBuffer.wrap(att, POS, att.length - POS);
        // Masked so the 32-bit room stays unsigned: 0xFFFFFFFF becomes 4294967295.
        room = bb.getInt() & 0xFFFFFFFFL;
        for (int i = 0; i < 5; i++) {
            long r = bb.getInt() & 0xFFFFFFFFL;
            // Zero slots are skipped, so room2 holds 0 to 5 entries with gaps removed.
            if (r != 0) room2.add(r);
        }
        ci = new Date(bb.getLong());
        co = new Date(bb.getLong());
        // Signed 16-bit value; attOf writes minutes offset from UTC.
        tz = bb.getShort();
        byte[] name = new byte[KEY_NAME];
        bb.get(name);
        int n = 0;
        while (n < name.length && name[n] != 0) n++;
        keyName = new String(name, 0, n, Charset.forName("UTF-8"));
    }

    /** 発行された鍵(基本・拡張1・拡張2)と滞在情報から */
    public Alv2Key(byte[] basic, byte[] ext1, byte[] ext2, long room, Date ci, Date co, String keyName) {
        this(ekeyOf(basic, ext1, ext2), attOf(room, ci, co, keyName));
    }

    private static byte[] ekeyOf(byte[] basic, byte[] ext1, byte[] ext2) {
        // Fixed 220 bytes: longer parts are cut to their section size, shorter ones leave zeros,
        // and the FREE section stays zero.
        byte[] ekey = new byte[BASIC + EXT1 + EXT2 + FREE];
        System.arraycopy(basic, 0, ekey, 0, Math.min(basic.length, BASIC));
        System.arraycopy(ext1, 0, ekey, BASIC, Math.min(ext1.length, EXT1));
        System.arraycopy(ext2, 0, ekey, BASIC + EXT1, Math.min(ext2.length, EXT2));
        return ekey;
    }

    private static byte[] attOf(long room, Date ci, Date co, String keyName) {
        byte[] name = keyName.getBytes(Charset.forName("UTF-8"));
        // 120 zeroed bytes; the 48 position bytes are left zero.
        ByteBuffer bb = ByteBuffer.allocate(POS + 72);
        bb.position(POS);
        // The (int) cast keeps the low 32 bits, which the parser masks back to unsigned.
        bb.putInt((int) room);
        // Skips the five 4-byte extra-room slots, leaving them zero, so the parsed room2 is empty.
        bb.position(POS + 24);
        bb.putLong(ci.getTime());
        bb.putLong(co.getTime());
        // Standard offset of the default zone in minutes, without daylight saving: UTC+9 gives
        // 540.
        bb.putShort((short) (java.util.TimeZone.getDefault().getRawOffset() / 60000));
        // Name bytes beyond 30 are dropped; a name of exactly 30 bytes has no zero terminator,
        // which the parser accepts.
        bb.put(name, 0, Math.min(name.length, KEY_NAME));
        return bb.array();
    }

    /**
     * Shares the source arrays rather than copying them; id and co are copied because co may
     * differ from the value inside att.
     */
    protected Alv2Key(Alv2Key key) {
        this(key.ekey, key.att);
        id = key.id;
        co = key.co;
    }

    public long getId() { return id; }
    public long getRoom() { return room; }
    public Date getCo() { return co; }
    public void setCo(Date co) { this.co = co; }

    public long insert(SQLiteDatabase db) {
        ContentValues v = new ContentValues();
        v.put("ekey", ekey);
        v.put("att", att);
        // co must be non-null here.
        v.put("co", co.getTime());
        // Row id of the new row, or -1 if the insert failed.
        id = db.insert(TABLE, null, v);
        return id;
    }

    public static void deleteAll(SQLiteDatabase db) {
        db.delete(TABLE, null, null);
    }

    public static List<Alv2Key> list(SQLiteDatabase db) {
        List<Alv2Key> list = new ArrayList<>();
        try (Cursor c = db.query(TABLE, null, null, null, null, null, "_id")) {
            while (c.moveToNext()) {
                // Positional reads assume the Alv2KeyDb column order _id, ekey, att, co.
                Alv2Key key = new Alv2Key(c.getBlob(1), c.getBlob(2));
                key.id = c.getLong(0);
                // The co column overrides the co parsed from att.
                key.co = new Date(c.getLong(3));
                list.add(key);
            }
        }
        return list;
    }
}
