/*
 * Wraps one private SharedPreferences file in static getters and setters that the whole app
 * shares. init must run first, because every other method goes through the static sPref and throws
 * NullPointerException while it is null. Setters use apply, so the in-memory value changes at once
 * and the disk write happens in the background. Lists and other objects are cached as Gson JSON
 * strings under a key.
 */
package com.lv.imanara.core.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 汎用のキー・値をSharedPreferencesに保存する
 */
public final class SharedPreferencesUtil {

    private static final String PREF_NAME = "MASharedPreferences";

    private static SharedPreferences sPref;

    private SharedPreferencesUtil() {
    }

    /**
     * 初期化（PreferencesManager#initから呼ばれる）
     */
    public static void init(final Context context) {
        // The application context is used so that the static field does not keep an activity
        // alive.
        sPref = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        // A missing key reads as an empty string rather than null.
        return sPref.getString(key, "");
    }

    public static String getString(String key, String def) {
        return sPref.getString(key, def);
    }

    public static void setString(String key, String value) {
        sPref.edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean def) {
        return sPref.getBoolean(key, def);
    }

    public static void setBoolean(String key, boolean value) {
        sPref.edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int def) {
        return sPref.getInt(key, def);
    }

    public static void setInt(String key, int value) {
        sPref.edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long def) {
        return sPref.getLong(key, def);
    }

    public static void setLong(String key, long value) {
        sPref.edit().putLong(key, value).apply();
    }

    public static double getDouble(String key, double def) {
        // A double is kept as its raw 64-bit pattern in a long, so a value written by setDouble
        // reads back exactly; for example, 0.1 returns 0.1. The default is encoded the same way,
        // so a missing key returns def unchanged.
        return Double.longBitsToDouble(sPref.getLong(key, Double.doubleToRawLongBits(def)));
    }

    public static void setDouble(String key, double value) {
        sPref.edit().putLong(key, Double.doubleToRawLongBits(value)).apply();
    }

    public static boolean contains(String key) {
        return sPref.contains(key);
    }

    public static void remove(String key) {
        sPref.edit().remove(key).apply();
    }

    /**
     * オブジェクトをJSONにしてキャッシュする
     */
    public static void saveCacheByJson(String key, Object object) {
        setString(key, new Gson().toJson(object));
    }

    /**
     * JSONでキャッシュしたリストを復元する
     */
    public static <T> List<T> loadCacheByEntity(String key, TypeToken<? extends List<T>> typeToken) {
        String json = getString(key);
        // A missing key and a stored empty string both give null rather than an empty list.
        if (json.isEmpty()) {
            return null;
        }
        return new Gson().fromJson(json, typeToken.getType());
    }
}
