/*
 * Static helpers for uppercase hex dumps and big-endian integer reads and writes on byte arrays.
 */
package com.zallania.alv2core.ble;

/**
 * バイト列の変換 (ビッグエンディアン)
 */
public class Utility {

    public static String byteToHex(byte[] data) {
        // A null array gives "", but the ranged overload has no null check.
        return data == null ? "" : byteToHex(data, 0, data.length);
    }

    public static String byteToHex(byte[] data, int off, int len) {
        StringBuilder sb = new StringBuilder();
        // Two uppercase digits per byte: {0x0A, -1} gives "0AFF".
        for (int i = off; i < off + len; i++) sb.append(String.format("%02X", data[i]));
        return sb.toString();
    }

    public static int byteToInt(byte b) {
        return b & 0xFF;
    }

    public static int byteToInt(byte[] data, int off) {
        return byteToInt(data, off, 4);
    }

    public static int byteToInt(byte[] data, int off, int len) {
        int v = 0;
        // Big-endian: FF FF FF FF gives -1. With len over 4, the earlier bytes are shifted out of
        // the int.
        for (int i = off; i < off + len; i++) v = (v << 8) | (data[i] & 0xFF);
        return v;
    }

    public static void setIntToByte(byte[] dst, int off, int value, int len) {
        // Fills from the last byte backward, keeping the low 8 bits each time: 0x1234 with len 2
        // writes 12 34, and bits above len bytes are dropped.
        for (int i = len - 1; i >= 0; i--) {
            dst[off + i] = (byte) value;
            value >>= 8;
        }
    }
}
