/*
 * Immutable holder that pairs a library name with its license text; both values are set once in
 * the constructor and are only read back through the getters.
 */
package com.lv.imanara.module.basic;

/**
 * ライセンス情報POJO
 */

public class LicenseItem {
    // ライブラリ名
    private final String libraryName;
    // ライブラリのライセンス内容
    private final String licenseText;

    public LicenseItem(final String libraryName, final String licenseText) {
        this.libraryName = libraryName;
        this.licenseText = licenseText;
    }

    public String getLibraryName() {
        return libraryName;
    }

    public String getLicenseText() {
        return licenseText;
    }
}
