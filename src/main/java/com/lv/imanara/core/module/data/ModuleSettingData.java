/*
 * Gives typed access to a module's string settings map, parsing the value on each read and writing
 * strings back on set. The map is kept as passed, not copied, so changes made here and changes
 * made to it elsewhere are visible both ways.
 */
package com.lv.imanara.core.module.data;

import java.util.Map;
import java.util.Set;

/**
 * モジュール設定画面の設定値保持クラス
 */
public class ModuleSettingData implements IfModuleSettingDataKey {
    private final Map<String, String> settingMap;

    public ModuleSettingData(final Map<String, String> map) {
        settingMap = map;
    }

    /**
     * 画面表示時にキーと値を保持しているMapのEntrysetを取得
     */
    public Set<Map.Entry<String, String>> getKeys() {
        return this.settingMap.entrySet();
    }

    /**
     * Intで値を取得
     */
    public int getInt(final String key) {
        // A missing key makes Integer.parseInt(null) throw NumberFormatException; getLong behaves
        // the same way, while getDouble throws NullPointerException.
        return Integer.parseInt(settingMap.get(key));
    }

    /**
     * Longで値を取得
     */
    public long getLong(final String key) {
        return Long.parseLong(settingMap.get(key));
    }

    /**
     * Doubleで値を取得
     */
    public Double getDouble(final String key) {
        return Double.parseDouble(settingMap.get(key));
    }

    /**
     * Stringで値を取得
     */
    public String getString(final String key) {
        return settingMap.get(key);
    }

    /**
     * booleanで値を取得
     */
    public boolean getBoolean(final String key) {
        // Only a case-insensitive "true" gives true; a missing key or any other text gives false.
        return Boolean.parseBoolean(settingMap.get(key));
    }

    /**
     * boolean値を文字列のまま設定
     */
    public void setBoolean(final String key,final String value) {
        settingMap.put(key,value);
    }

    /**
     * booleanで値を取得しString型として返却
     */
    public String getBooleanString(final String key) {
        // Normalizes the stored text, e.g. "TRUE" becomes "true" and "yes" becomes "false".
        return Boolean.parseBoolean(settingMap.get(key)) ? "true" : "false";
    }

    /**
     * 指定画面を表示するかどうかの判定をboolean型として返却
     * ※「use」で固定
     */
    public boolean getUse() {
        return Boolean.parseBoolean(settingMap.get(FUNC_TAG_USE));
    }

    public void setString(final String key,final String value) {
        settingMap.put(key, value);
    }
}
