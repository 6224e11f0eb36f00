/*
 * Encrypts a string with AES in CBC mode under a caller key and a fresh random IV, and keeps the
 * Base64 text of the result. The public cipher builds a 16-character IV string, and the private
 * overload puts that IV in front of the plaintext and hands both to encoder. toURLSafeString swaps
 * Base64 symbols for ones that can sit in a URL. Instances are immutable and are made only inside
 * the cipher methods.
 */
package com.lv.imanara.core.cipher;

import android.util.Base64;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CipheredString {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private static final int AES_BLOCKSIZE = 16; //AESアルゴリズム利用時のブロックサイズ
    private static final String KEY_ALGORITHM = "AES";
    private static final int KEY_LENGTH = 16; //キー長

    /**
     * Base64 of the ciphertext, or null when encryption failed with one of the exceptions caught
     * in the private cipher.
     */
    private final String mCipheredString;

    private CipheredString(String cipheredString) {
        mCipheredString = cipheredString;
    }

    /**
     * @param str 暗号化対象文字列
     * @param key キー
     */
    public static CipheredString cipher(String str, byte[] key) throws IllegalBlockSizeException, InvalidKeyException, InvalidAlgorithmParameterException {
        byte[] iv = new byte[AES_BLOCKSIZE];
        new SecureRandom().nextBytes(iv);
        // Sixteen random bytes give 24 Base64 characters; keeping the first 16, all single-byte
        // ASCII, makes the IV exactly one 16-byte AES block.
        String ivStr = Base64.encodeToString(iv, Base64.NO_WRAP).substring(0, AES_BLOCKSIZE);

        return cipher(str, ivStr, key);
    }
    /**
     * @param str 暗号化対象文字列
     * @param iv  IV
     * @param key キー
     */
    private static CipheredString cipher(String str, String iv, byte[] key) throws InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException {
        try {
            // IVを平文の先頭にも付加して暗号化する
            byte[] encBytes = encoder((iv + str).getBytes(), key, iv.getBytes());
            return new CipheredString(Base64.encodeToString(encBytes, Base64.NO_WRAP));

        } catch (NoSuchAlgorithmException | NoSuchPaddingException | BadPaddingException e) {
            e.printStackTrace();
            return new CipheredString(null);
        }
    }

    @Override
    public String toString() {
        return mCipheredString;
    }

    public String toURLSafeString() {
        return toString().replace('+', '-').replace('/', '_').replace('=', '.');
    }

    private static byte[] encoder(byte[] src, byte[] key, byte[] iv) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        // Only the first 16 bytes of key are used, so the key must hold at least 16; fewer makes
        // SecretKeySpec throw IllegalArgumentException.
        SecretKeySpec sks = new SecretKeySpec(key, 0, KEY_LENGTH, KEY_ALGORITHM);
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, sks, ivParameterSpec);
        return cipher.doFinal(src);
    }
}
