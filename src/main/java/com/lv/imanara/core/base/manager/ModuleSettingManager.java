/*
 * Loads the module settings XML from local storage into one singleton and serves it to the rest of
 * the app. init reads the file, parse turns it into a SettingData in one streaming pass, and init
 * then uses reflection to copy each setting-section value onto the public static String field of
 * the same name. Window sections become per-name maps, read through getModuleSetting, getAttribute
 * and the fixed-name shortcuts; list and tabbar sections become item lists. Until init succeeds,
 * every lookup sees the empty SettingData built at class load, so getters return empty maps, empty
 * lists, null or the first-setting version.
 */
package com.lv.imanara.core.base.manager;

import android.content.Context;
import android.util.Xml;

import com.lv.imanara.core.base.device.LocalStorage;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.module.data.MemberAttributeProperty;
import com.lv.imanara.core.module.data.ModuleSettingData;
import com.lv.imanara.core.module.data.ModuleSettingListItem;
import com.lv.imanara.core.module.data.SettingData;
import com.lv.imanara.core.module.data.TabBarItemData;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * モジュール設定（ModuleSetting.xml）の管理
 *
 * <pre>
 * &lt;module_setting&gt;
 *   &lt;version&gt;S01&lt;/version&gt;
 *   &lt;setting&gt;&lt;item key="MA_BAAS_API_URL"&gt;...&lt;/item&gt;...&lt;/setting&gt;   → 同名の static フィールド
 *   &lt;window name="opening"&gt;&lt;item key="show_terms"&gt;true&lt;/item&gt;...&lt;/window&gt;  → getModuleSetting(name)
 *   &lt;tabbar&gt;&lt;item order reflectionMethodName baseWindowId title gaEventName badge/&gt;...&lt;/tabbar&gt;
 *   &lt;list name="..."&gt;&lt;item id order name value color textColor/&gt;...&lt;/list&gt;
 * &lt;/module_setting&gt;
 * 会員属性の設定は window "attribute_*"（use, necessary, update_enable）
 * </pre>
 */
public final class ModuleSettingManager implements IfModuleName, IfListName {

    // 「setting」要素の値（同名のキーで上書きされる）
    public static String MA_BAAS_API_DOMAIN;
    /**
     * Each of these public static fields stays null until init finds a setting item whose key
     * equals the field name exactly; a key with no matching field is kept only in the base setting
     * map.
     */
    public static String MA_BAAS_API_URL;
    public static String MA_BAAS_API_PREFIX;
    public static String SHOP_ACCOUNT_APP_ID;
    public static String GOOGLE_ANALYTICS_TRACKING_ID;
    public static String GOOGLE_CALENDAR_API_DOMAIN;
    public static String GOOGLE_MAP_API_URL_FOR_ROUTE_SEARCH_ON_SHARE_BY_MAIL;
    /**
     * Color fields get whatever text the file holds; nothing here parses or checks the color
     * format.
     */
    public static String COLOR_MAIN_BACKGROUND;
    public static String COLOR_MAIN_TEXT;
    public static String COLOR_MAIN_TEXT_SUB;
    public static String COLOR_NORMAL_BACKGROUND;
    public static String COLOR_NORMAL_TEXT;
    public static String COLOR_NORMAL_TEXT_SUB;
    public static String COLOR_NORMAL_BORDER;
    public static String COLOR_NORMAL_FRAME;
    public static String COLOR_NORMAL_DARK_BACKGROUND;
    public static String COLOR_NORMAL_DARK_TEXT;
    public static String COLOR_NORMAL_DARK_TEXT_SUB;
    public static String COLOR_ACCENT;
    public static String COLOR_ACCENT_OPPOSITE;
    public static String COLOR_FILTER_LIGHT;
    public static String COLOR_TABBAR_BACKGROUND_ANDROID;
    public static String COLOR_TABBAR_ACTIVE_ANDROID;
    public static String COLOR_TABBAR_NON_ACTIVE_ANDROID;

    /**
     * Created eagerly; static helpers such as getList and getAttribute read this instance's
     * settingData, so they see whatever init last loaded.
     */
    private static final ModuleSettingManager instance = new ModuleSettingManager();

    /**
     * Empty starting data, so lookups made before init, or after a first init that fails while
     * parsing, return defaults instead of hitting a null reference.
     */
    private SettingData settingData = new SettingData(CoreSettingManager.FIRST_SETTING_VERSION,
            new HashMap<>(), new HashMap<>(), new ArrayList<>(), new HashMap<>());

    private ModuleSettingManager() {
    }

    public static ModuleSettingManager getInstance() {
        return instance;
    }

    /**
     * ローカルストレージの ModuleSetting.xml を読み込む
     */
    public void init(final Context context) throws IOException {
        try {
            // settingData is replaced before the reflection loop runs, so if writing a field fails
            // afterwards, the new data is already in use even though init throws.
            settingData = parse(LocalStorage.read(context, CoreSettingManager.MODULE_SETTING_FILE_NAME));
            // getFields also returns any constants inherited from the implemented interfaces, and
            // those are always static final. The check below skips them, so only the non-final
            // static fields declared above can be written.
            for (Field field : ModuleSettingManager.class.getFields()) {
                String value = settingData.getBaseSettingMap().get(field.getName());
                if (value != null && Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    // Field.set takes a null receiver for a static field. For example, item key
                    // COLOR_ACCENT with text #FF0000 leaves COLOR_ACCENT equal to that untrimmed
                    // string.
                    field.set(null, value);
                }
            }
        } catch (IOException e) {
            // Errors from reading the file are passed on unchanged.
            throw e;
        } catch (Exception e) {
            // Parser errors, a non-numeric order attribute and reflection failures are all
            // wrapped, so callers only need to handle IOException.
            throw new IOException(e);
        }
        LogUtil.i("ModuleSetting Load OK");
    }

    /**
     * Visits start tags only and ignores closing tags, so section, currentMap and currentList keep
     * pointing at the last opened container until another container tag opens.
     */
    private static SettingData parse(final String xml) throws Exception {
        // Stays at the first-setting constant when the document has no version element.
        String version = CoreSettingManager.FIRST_SETTING_VERSION;
        Map<String, String> baseSettingMap = new HashMap<>();
        Map<String, Map<String, String>> settingMap = new HashMap<>();
        List<TabBarItemData> tabBarItemDataList = new ArrayList<>();
        Map<String, ArrayList<ModuleSettingListItem>> listDataMap = new HashMap<>();

        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        // These are the targets for item elements; they are assigned only when a setting, window
        // or list tag opens.
        Map<String, String> currentMap = null;
        ArrayList<ModuleSettingListItem> currentList = null;
        String section = null;
        for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
            if (eventType != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = parser.getName();
            switch (tag) {
                case "version":
                    // nextText moves past the element's text. The version is trimmed, while item
                    // text further down is stored as is.
                    version = parser.nextText().trim();
                    break;
                case "setting":
                    section = tag;
                    // Items here go into the same map that init copies onto the static fields;
                    // when a key repeats, the last value wins.
                    currentMap = baseSettingMap;
                    break;
                case "window":
                    section = tag;
                    currentMap = new HashMap<>();
                    // Keyed by the name attribute; a second window with the same name replaces the
                    // first one's map, and list names behave the same way.
                    settingMap.put(parser.getAttributeValue(null, "name"), currentMap);
                    break;
                case "tabbar":
                    section = tag;
                    break;
                case "list":
                    section = tag;
                    currentList = new ArrayList<>();
                    listDataMap.put(parser.getAttributeValue(null, "name"), currentList);
                    break;
                case "item":
                    // An item is classified by the most recently opened container, not by its real
                    // parent element.
                    if ("tabbar".equals(section)) {
                        TabBarItemData item = new TabBarItemData();
                        // Integer.parseInt throws on a missing or non-numeric order, and that
                        // aborts the whole parse.
                        item.setOrder(Integer.parseInt(parser.getAttributeValue(null, "order")));
                        item.setTitle(parser.getAttributeValue(null, "title"));
                        item.setReflectionMethodName(parser.getAttributeValue(null, "reflectionMethodName"));
                        item.setBaseWindowId(parser.getAttributeValue(null, "baseWindowId"));
                        item.setGaEventName(parser.getAttributeValue(null, "gaEventName"));
                        item.setBadge(parser.getAttributeValue(null, "badge"));
                        tabBarItemDataList.add(item);
                    } else if ("list".equals(section)) {
                        currentList.add(new ModuleSettingListItem(parser.getAttributeValue(null, "id"),
                                Integer.parseInt(parser.getAttributeValue(null, "order")),
                                parser.getAttributeValue(null, "name"),
                                parser.getAttributeValue(null, "value"),
                                parser.getAttributeValue(null, "color"),
                                parser.getAttributeValue(null, "textColor")));
                    } else {
                        // The key attribute becomes the map key and the raw element text becomes
                        // the value; for example, an item with key show_terms and text true stores
                        // show_terms mapped to "true".
                        currentMap.put(parser.getAttributeValue(null, "key"), parser.nextText());
                    }
                    break;
                default:
                    break;
            }
        }
        return new SettingData(version, baseSettingMap, settingMap, tabBarItemDataList, listDataMap);
    }

    /**
     * 「list」要素の項目を取得（未定義なら空）
     */
    public static ArrayList<ModuleSettingListItem> getList(final String listName) {
        ArrayList<ModuleSettingListItem> list = instance.settingData.getListDataMap().get(listName);
        // An unknown name gets a fresh empty list that is not stored, so adding to it does not
        // change the settings; a known name returns the stored list itself.
        return list != null ? list : new ArrayList<>();
    }

    /**
     * 会員属性の設定（未定義なら null）
     */
    public static MemberAttributeProperty getAttribute(final String attrKey) {
        // Attribute settings are ordinary window entries, looked up by the full window name passed
        // in.
        Map<String, String> map = instance.settingData.getSettingMap().get(attrKey);
        if (map == null) {
            return null;
        }
        // Boolean.parseBoolean returns true only for the text true in any letter case, so a
        // missing or misspelled flag reads as false; for example, use=TRUE with necessary absent
        // gives use true and necessary false.
        return new MemberAttributeProperty(Boolean.parseBoolean(map.get("use")),
                Boolean.parseBoolean(map.get("necessary")), Boolean.parseBoolean(map.get("update_enable")));
    }

    /**
     * Returns the parsed version text, or the first-setting constant when none was read.
     */
    public String getSettingFileVersion() {
        return settingData.getSettingFileVersion();
    }

    public List<TabBarItemData> getTabBarItemDataList() {
        return settingData.getTabBarItemDataList();
    }

    /**
     * 「window」要素の設定（未定義なら空の設定）
     */
    public ModuleSettingData getModuleSetting(final String windowName) {
        Map<String, String> map = settingData.getSettingMap().get(windowName);
        // Builds a new ModuleSettingData around the stored map on each call; an unknown window
        // name gives one backed by an empty map.
        return new ModuleSettingData(map != null ? map : new HashMap<>());
    }

    /**
     * Each shortcut from here on is getModuleSetting called with a fixed window-name constant from
     * the implemented interfaces.
     */
    public ModuleSettingData getOpening() { return getModuleSetting(FUNC_OPENING); }
    public ModuleSettingData getDirectLaunchSetting() { return getModuleSetting(FUNC_DIRECT_LAUNCH); }
    public ModuleSettingData getCommonCouponList() { return getModuleSetting(FUNC_COMMON_COUPON_LIST); }
    public ModuleSettingData getMemberInfoMult() { return getModuleSetting(FUNC_MEMBER_INFO_MULTI); }
    public ModuleSettingData getShopCouponSearchSetting() { return getModuleSetting(FUNC_SHOP_COUPON_SEARCH); }
    public ModuleSettingData getGaScreenOverWriteName() { return getModuleSetting(FUNC_GA_SCREEN_OVERWRITE_NAME); }
    public ModuleSettingData getCalendar() { return getModuleSetting(FUNC_CALENDAR); }
    public ModuleSettingData getEventList() { return getModuleSetting(FUNC_EVENT_LIST); }
    public ModuleSettingData getShop() { return getModuleSetting(FUNC_SHOP); }
    public ModuleSettingData getLimitCoupon() { return getModuleSetting(FUNC_LIMIT_COUPON); }
    public ModuleSettingData getQ_and_A() { return getModuleSetting(FUNC_Q_AND_A); }
    public ModuleSettingData getMultipurpose1() { return getModuleSetting(MULTIPURPOSE1); }
    public ModuleSettingData getMultipurpose2() { return getModuleSetting(MULTIPURPOSE2); }
    public ModuleSettingData getMultipurpose3() { return getModuleSetting(MULTIPURPOSE3); }
    public ModuleSettingData getMultipurpose4() { return getModuleSetting(MULTIPURPOSE4); }
    public ModuleSettingData getMultipurpose5() { return getModuleSetting(MULTIPURPOSE5); }
    public ModuleSettingData getTransWebContentsTabBar1() { return getModuleSetting(FUNC_TRANS_WEB_TABBAR_1); }
    public ModuleSettingData getTransWebContentsTabBar2() { return getModuleSetting(FUNC_TRANS_WEB_TABBAR_2); }
    public ModuleSettingData getTransWebContentsTabBar3() { return getModuleSetting(FUNC_TRANS_WEB_TABBAR_3); }
    public ModuleSettingData getTransWebContentsTabBar4() { return getModuleSetting(FUNC_TRANS_WEB_TABBAR_4); }
    public ModuleSettingData getTransWebContentsTabBar5() { return getModuleSetting(FUNC_TRANS_WEB_TABBAR_5); }
}
