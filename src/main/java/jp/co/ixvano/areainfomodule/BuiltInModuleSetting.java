/*
 * Compile-time settings for the area info module: content provider authorities, which measurement
 * features are built in, their default enabled states, server base URLs and the JNI library name.
 */
package jp.co.ixvano.areainfomodule;

public class BuiltInModuleSetting {
    public static final boolean USE_EXTERNAL_REFERENCE_PROVIDER = false;
    public static final String MODULE_INFO_AUTHORITY = "com.appcapsule.sotetsufresainn.moduleinfo";
    public static final String EXTERNAL_REFERENCE_AUTHORITY = "com.appcapsule.sotetsufresainn.externalreference";

    /**
     * Each USE_ flag has a matching DEFAULT_ flag below. Because these are static final
     * primitives, their values are inlined into dependent classes, which must be recompiled after
     * a change.
     */
    public static final boolean USE_PERIODIC_TRAFFIC = true;
    public static final boolean USE_NETWORK_CHANGE = true;
    public static final boolean USE_UDP_RTT = true;
    public static final boolean USE_MODULE_THROUGHPUT = true;
    public static final boolean USE_APP_THROUGHPUT = false;

    /**
     * Every default is false, including those whose USE_ flag is true.
     */
    public static final boolean DEFAULT_PERIODIC_TRAFFIC_ENABLED = false;
    public static final boolean DEFAULT_NETWORK_CHANGE_ENABLED = false;
    public static final boolean DEFAULT_UDP_RTT_ENABLED = false;
    public static final boolean DEFAULT_MODULE_THROUGHPUT_ENABLED = false;
    public static final boolean DEFAULT_APP_THROUGHPUT_ENABLED = false;

    public static final String API_SERVER_BASE_URL = "https://ai-api.docomo-speedtest.com/AreaInfoWebApi";
    public static final String LOG_SERVER_BASE_URL = "https://log-server.example/AreaInfoWebApi/other";

    public static final String JNI_LIB_NAME = "areainfomodule-jni";

}
