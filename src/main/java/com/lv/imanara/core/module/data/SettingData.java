/*
 * Holds one parsed settings snapshot: the file version, the top-level setting map, per-window
 * maps, the tab bar items and the named list items. All five values come in through the
 * constructor and are exposed only by getters, so the object has no setters. The fields are final,
 * but the maps and list are stored and returned as the same instances, so a change made through a
 * getter is seen by every other holder of this object.
 */
package com.lv.imanara.core.module.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * app_setting.xmlから読み込んだ情報
 */
public class SettingData {
    /** app_setting.xmlのバージョン */
    private final String settingFileVersion;
    /** 「setting」要素を格納する */
    private final Map<String, String> baseSettingMap;
    /** 「window」要素を格納する */
    private final Map<String, Map<String, String>> settingMap;
    /** TabBar項目リスト */
    private final List<TabBarItemData> tabBarItemDataList;
    /** 「list」要素「item」要素を格納する */
    private final Map<String, ArrayList<ModuleSettingListItem>> listDataMap;

    /**
     * コンストラクタ
     *
     * @param settingFileVersion app_setting.xmlのバージョン
     * @param baseSettingMap     「setting」要素を格納する
     * @param settingMap         「window」要素を格納する
     * @param tabBarItemDataList TabBar項目リスト
     * @param listDataMap        「list」要素「item」要素を格納する
     */
    public SettingData(String settingFileVersion, Map<String, String> baseSettingMap, Map<String, Map<String, String>> settingMap, List<TabBarItemData> tabBarItemDataList, Map<String, ArrayList<ModuleSettingListItem>> listDataMap) {
        // References are stored as given, with no null checks and no copying.
        this.settingFileVersion = settingFileVersion;
        this.baseSettingMap = baseSettingMap;
        this.settingMap = settingMap;
        this.tabBarItemDataList = tabBarItemDataList;
        this.listDataMap = listDataMap;
    }

    public String getSettingFileVersion() {
        return settingFileVersion;
    }

    /**
     * Returns the stored map itself, so callers share and can mutate it.
     */
    public Map<String, String> getBaseSettingMap() {
        return baseSettingMap;
    }

    public Map<String, Map<String, String>> getSettingMap() {
        return settingMap;
    }

    public Map<String, ArrayList<ModuleSettingListItem>> getListDataMap() {
        return listDataMap;
    }

    public List<TabBarItemData> getTabBarItemDataList() {
        return tabBarItemDataList;
    }

}
