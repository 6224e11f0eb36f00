package com.dortalor;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.appcapsule.sotetsufresainn";
    public static final String BUILD_TYPE = "extsysproduction";
    public static final String FLAVOR = "lvsysproduction";
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final int VERSION_CODE = 23720;
    public static final String VERSION_NAME = "10.4.0";
}
