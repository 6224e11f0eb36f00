/*
 * Pairs an event name with an optional EventProperty whose map can grow through addProperty before
 * the object is sent.
 */
package com.talromex.amplitude;

import java.util.HashMap;

// argument class for AmplitudeManager.sendEvent
public class AmplitudeEventData {

    private String mEvent;
    private EventProperty mEventProperty;

    public AmplitudeEventData(String event) {
        mEvent = event;
    }

    public AmplitudeEventData(String event, EventProperty eventProperty) {
        mEvent = event;
        mEventProperty = eventProperty;
    }

    public void setEvent(String event) {
        mEvent = event;
    }

    public String getEvent() {
        return mEvent;
    }

    public void addProperty(EventProperty eventProperty) {
        if (mEventProperty == null) {
            mEventProperty = eventProperty;
        } else {
            // Merges by putAll onto the held property's map, so for a key present in both, the
            // incoming value wins; the first call instead adopts the passed object itself.
            mEventProperty.getProperty().putAll(eventProperty.getProperty());
        }
    }

    /**
     * Returns null when no EventProperty was given to the constructor or added.
     */
    public HashMap<String, String> getProperty() {
        return mEventProperty != null ? mEventProperty.getProperty() : null;
    }
}
