/*
 * Builds lowercase hex MD5 digests of strings, and wraps CipheredString to turn an int-array key
 * into URL-safe ciphertext. Both public methods return null instead of throwing on the failures
 * they handle.
 */
package com.lv.imanara.core.cipher;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.IllegalBlockSizeException;

public class CreateMd5 {
    public static String createDigest(String mail) {
        String digest;
        if (mail == null || mail.length() == 0)
            return null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(mail.getBytes());
            byte[] md5 = md.digest();
            // MD5 gives 16 bytes and hashByte2MD5 emits two characters per byte, so a digest is 32
            // characters long.
            digest = hashByte2MD5(md5);
        } catch (NoSuchAlgorithmException ex) {
            digest = null;
        }
        return digest;
    }

    private static String hashByte2MD5(byte[] ary) {
        StringBuilder hexString = new StringBuilder();
        for (byte anAry : ary) {
            // Masking makes the byte unsigned, so -1 becomes 255 and prints as "ff"; values under
            // 0x10 get a leading zero, so 0x0a prints "0a" rather than "a".
            int type = (int) anAry & 0xFF;
            if (type < 0x10) {
                hexString.append("0").append(Integer.toHexString(type));
            } else {
                hexString.append(Integer.toHexString(type));
            }
        }
        return hexString.toString();
    }

    public static String createImanaraIdCipher(String cipher_str, int[] key) {
        byte[] key_bytes = new byte[key.length];
        for (int i = 0; i < key.length; i++) {
            // The cast keeps only the low 8 bits, so 300 becomes 44 and 171 becomes -85, which has
            // the same bits as 0xAB.
            key_bytes[i] = (byte) key[i];
        }

        String uuid_cipher = null;

        try {
            uuid_cipher = CipheredString.cipher(cipher_str, key_bytes).toURLSafeString();
        } catch (InvalidKeyException | IllegalBlockSizeException | InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }

        return uuid_cipher;

    }
}
