/*
 * Validates a 16-character serial by its pattern and checksum.
 */
package com.zallania.alv2core.ble;

/**
 * ALv2ライブラリの利用者シリアル
 */
public class Alv2Utility {

    /** シリアル: 16桁の英数字、末尾2桁は前14桁の文字コード合計(mod 256)の16進 */
    public static boolean checkSerial(String serial) {
        if (serial == null || !serial.matches("[0-9A-Z]{14}[0-9A-F]{2}")) return false;
        int sum = 0;
        // Example: fourteen '0' characters (code 48) sum to 672, and 672 & 0xFF is 160 = 0xA0, so
        // "00000000000000A0" passes.
        for (int i = 0; i < 14; i++) sum += serial.charAt(i);
        return Integer.parseInt(serial.substring(14), 16) == (sum & 0xFF);
    }
}
