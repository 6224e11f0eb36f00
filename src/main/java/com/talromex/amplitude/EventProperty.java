/*
 * Collects event property values as strings keyed by name, read back through the package-private
 * getProperty.
 */
package com.talromex.amplitude;

import java.util.HashMap;

/**
 * EventProperty
 */
public class EventProperty {

    private HashMap<String, String> mPropertyMap = new HashMap<>();

    /**
     * Add EventProperty
     *
     * @param key EventPropertyのキー
     * @param value EventPropertyの値
     */
    public void addEventProperty(String key, Object value) {
        // Strings are stored as is, null as a null value and anything else via String.valueOf,
        // e.g. Integer 5 becomes "5". Reusing a key replaces the earlier value.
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
     * EventProperty を取得する
     *
     * @return EventProperty
     */
    HashMap<String, String> getProperty() {
        // Returns the map itself, so later adds show up to whoever holds it.
        return mPropertyMap;
    }
}
