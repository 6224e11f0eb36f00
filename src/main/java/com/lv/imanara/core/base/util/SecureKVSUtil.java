/*
 * Stores strings in SharedPreferences encrypted with AES/CBC/PKCS7Padding, using a key and IV
 * derived from the current user's CID. setString and getString each rebuild the key as the MD5
 * digest of the CID's first 32 characters and the IV from its first 16. They then pass these to
 * encrypt or decrypt, which produce or consume Base64 text. A value can be read back only while
 * getCID returns a string with the same first 32 characters as when it was written. Failures are
 * logged and reported as false or null, not thrown.
 */
package com.lv.imanara.core.base.util;

import android.util.Base64;

import com.lv.imanara.core.model.actor.User;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.MessageDigest;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 暗号化KVS
 */
public class SecureKVSUtil {
    //ハッシュアルゴリズム
    private static final String KEY_HASH_ALGORITHM = "MD5";
    //暗号アルゴリズム
    private static final String CIPHER_ALGORITHM = "AES";
    //暗号化・復号モード
    private static final String CIPHER_TRANSFORMATION = CIPHER_ALGORITHM + "/CBC/PKCS7Padding";

    /**
     * インスタンス化禁止
     */
    private SecureKVSUtil(){}

    /**
     * 使用可能判定
     * @return 結果
     */
    public static boolean isAvailable() {
        // Applies the same at-least-32-characters rule as setString and getString, which call
        // substring(0, 32); any exception from User is reported as false without logging.
        try {
            String source = User.getInstance().getCID();
            if (source != null && source.length()>=32) {
                return true;
            } else {
                LogUtil.e("SecureKVSUtil#isAvailable:CID取得失敗: " + source);
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 文字列を暗号化し保存
     *
     * @param spkey 保存キー
     * @param source 文字列
     * @return 結果
     */
    public static boolean setString(String spkey, String source) {
        try {
            String ckey = User.getInstance().getCID();
            // Example with a 40-character CID: only characters 0 to 31 feed MD5, giving a 16-byte
            // AES-128 key, and characters 0 to 15 form the IV, so characters 32 to 39 never affect
            // the result.
            if (null != ckey && ckey.length()>=32) {
                //キーをMD5化
                MessageDigest crypt = MessageDigest.getInstance(KEY_HASH_ALGORITHM);
                // getBytes uses the default charset. The IV is 16 bytes only when those 16
                // characters encode to one byte each; otherwise cipher init fails and encrypt
                // returns null.
                crypt.update(ckey.substring(0, 32).getBytes());
                byte[] encryptKeyData = crypt.digest();

                //IVコード
                byte[] encryptIV = ckey.substring(0, 16).getBytes();

                // A null or empty spkey is rejected before encrypting. A null source makes encrypt
                // fail and return null, so setString returns false.
                if (null != spkey && spkey.length() > 0) {
                    String place = encrypt(encryptKeyData, encryptIV, source);
                    if (null != place) {
                        //SPに暗号化して保存
                        SharedPreferencesUtil.setString(spkey, place);
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    LogUtil.e("SecureKVSUtil#setString:SPキー不備");
                    return false;
                }
            } else {
                LogUtil.e("SecureKVSUtil#setString:CID取得失敗: " + ckey);
                return false;
            }
        } catch (Exception e) {
            LogUtil.e("SecureKVSUtil#setString:" + e.toString());
            return false;
        }
    }

    /**
     * 暗号化された文字列を取得
     *
     * @param spkey 保存キー
     * @return 文字列
     */
    public static String getString(String spkey) {
        try {
            //CIDキー
            String source = User.getInstance().getCID();
            if (null != source && source.length()>=32) {
                //CIDキーをMD5化
                MessageDigest crypt = MessageDigest.getInstance(KEY_HASH_ALGORITHM);
                crypt.update(source.substring(0, 32).getBytes());
                byte[] encryptKeyData = crypt.digest();

                //IVコード
                byte[] encryptIV = source.substring(0, 16).getBytes();

                if (null != spkey && spkey.length()>0) {
                    // Whatever is stored is passed straight to decrypt, which reports any Base64,
                    // key or padding failure as null.
                    String place = SharedPreferencesUtil.getString(spkey);
                    return decrypt(encryptKeyData, encryptIV, place);
                } else {
                    LogUtil.e("SecureKVSUtil#getString:SPキー不備");
                    return null;
                }
            } else {
                LogUtil.e("SecureKVSUtil#getString:CID取得失敗");
                return null;
            }
        } catch (Exception e) {
            LogUtil.e("SecureKVSUtil#getString:" + e.toString());
            return null;
        }
    }

    /**
     * AES暗号化
     *
     * @param encryptKey キー
     * @param encryptIV  IV
     * @param source     文字列
     * @return 暗号
     */
    private static String encrypt(byte[] encryptKey, byte[] encryptIV, String source) {
        try {
            //キー生成、暗号化と復号モード指定
            Key key = new SecretKeySpec(encryptKey, CIPHER_ALGORITHM);
            AlgorithmParameterSpec spec = new IvParameterSpec(encryptIV);
            Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key, spec);

            byte[] encrypted = cipher.doFinal(source.getBytes());
            // Example: a 5-byte string pads to one 16-byte block, which encodes to 24 Base64
            // characters; DEFAULT may append a line break, which decode with DEFAULT accepts.
            return Base64.encodeToString(encrypted, Base64.DEFAULT);
        } catch (Exception e) {
            LogUtil.e("SecureKVSUtil#encrypt:" + e.toString());
            return null;
        }
    }

    /**
     * AES復号
     *
     * @param encryptKey      キー
     * @param encryptIV       IV
     * @param encryptResource 暗号
     * @return 文字列
     */
    private static String decrypt(byte[] encryptKey, byte[] encryptIV, String encryptResource) {
        try {
            //キー生成、暗号化と復号モード指定
            Key key = new SecretKeySpec(encryptKey, CIPHER_ALGORITHM);
            AlgorithmParameterSpec spec = new IvParameterSpec(encryptIV);
            Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key, spec);
            // Reverses encrypt: Base64 decode, then AES decrypt with the same key and IV, read as
            // UTF-8.
            byte[] decrypted = cipher.doFinal(Base64.decode(encryptResource, Base64.DEFAULT));
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil.e("SecureKVSUtil#decrypt:" + e.toString());
            return null;
        }
    }
}
