/*
 * Version check response giving an update status, the latest version and a common resource update
 * flag, each an optional string that may be null.
 */
package com.lv.imanara.core.maapi.result;

import org.simpleframework.xml.Element;

/**
 * バージョンチェックAPI。
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public final class MaBaasApiVersionResult extends MaBaasApiBaseResult {

    // Matches the value "1" in commonResourceUpdate. All fields are strings, so checks against it
    // are string comparisons.
    public static final String VALUE_NEED_COMMON_RESOURCE_UPDATE = "1";

    // The three status values described on status, expressed as strings.
    public static final String TYPE_VERSION_UP_NONE = "0";
    public static final String TYPE_VERSION_UP_NORMAL = "1";
    public static final String TYPE_VERSION_UP_CORECION = "2";

    /**
     * バージョンアップデート種類。
     * 0:バージョンアップデートなし、
     * 1:バージョンアップデートを促す、
     * 2:バージョンアップデートを矯正する。
     */
    @Element(name = "status", required = false)
    public String status;

    /**
     * 最新のバージョン。
     */
    @Element(name = "latest_version", required = false)
    public String latestVersion;

    /**
     * 共通iディレクトリリソース取得要否判定。
     */
    @Element(name = "common_resource_update", required = false)
    public String commonResourceUpdate;
}
