/*
 * Collects user property values as strings keyed by name for AmplitudeManager.setUserProperty to
 * read.
 */
package com.talromex.amplitude;

import java.util.HashMap;

/**
 * UserProperty
 */
public class UserProperty {

    private HashMap<String, String> mPropertyMap = new HashMap<>();

    /**
     * Add UserProperty
     *
     * @param key UserPropertyのキー
     * @param value UserPropertyの値
     */
    public void addUserProperty(String key, Object value) {
        // Strings are kept, null stays null and other values pass through String.valueOf. Adding a
        // key twice keeps only the last value.
        if (value instanceof String) {
            mPropertyMap.put(key, (String) value);
        } else {
            String output = null;
            if (value == null) {
            } else {
                output = String.valueOf(value);
            }
            mPropertyMap.put(key, output);
        }
    }

    /**
     * UserProperty を取得する
     *
     * @return UserProperty
     */
    HashMap<String, String> getProperty() {
        // Hands out the live map rather than a snapshot.
        return mPropertyMap;
    }
}
