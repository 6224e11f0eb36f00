/*
 * Wraps the Amplitude SDK behind one lazily created instance. initialize must be called with a
 * Context before events are logged, since it hands the API key from string resources to Amplitude.
 * sendEvent stamps default properties onto each event and records the event's name, which becomes
 * the Previous Event of the next one. setUserId and setUserProperty pass the user's identity and
 * attributes straight to the SDK.
 */
package com.talromex.amplitude;

import android.content.Context;
import android.text.TextUtils;

import com.amplitude.api.Amplitude;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.lv.imanara.core.base.util.SharedPreferencesUtil;
import com.dortalor.R;

import org.json.JSONObject;

/***
 * Amplitude event sender
 */
public class AmplitudeManager {

    private static final String TAG = AmplitudeManager.class.getSimpleName();

    private static AmplitudeManager sInstance;

    /**
     * Holds the name of the last event sent; it is set only after logging, so each event reports
     * the one before it.
     */
    private String previousEvent = "";

    private AmplitudeManager() {

    }

    public static AmplitudeManager getInstance() {
        if (sInstance == null) {
            sInstance = new AmplitudeManager();
        }
        return sInstance;
    }

    public static void initialize(Context context) {
        Amplitude.getInstance().initialize(context, context.getString(R.string.amplitude_api_key));
    }

    public void sendEvent(AmplitudeEventData eventData) {
        eventData = addDefaultProperties(eventData);
        String event = eventData.getEvent();
        if (eventData.getProperty() == null) {
            Amplitude.getInstance().logEvent(event);
        } else {
            JSONObject jsonObject = new JSONObject(eventData.getProperty());
            Amplitude.getInstance().logEvent(event, jsonObject);
        }
        previousEvent = event;
        LogUtil.i(TAG, "Amplitude event sent");
    }

    public void setUserProperty(UserProperty userProperty) {
        JSONObject jsonObject = new JSONObject(userProperty.getProperty());
        Amplitude.getInstance().setUserProperties(jsonObject);
    }

    public void setUserId(String cid) {
        // The false argument asks the SDK not to start a new session when the ID changes.
        Amplitude.getInstance().setUserId(cid, false);
    }

    public void setUserId() {
        String aid = SharedPreferencesUtil.getString("sotetsuAid");
        // Needs at least 11 characters: an aid of "123456789012345" gives "10000000_12345678901",
        // while a shorter or missing one leaves the user ID untouched.
        if ((TextUtils.isEmpty(aid)) || (aid.length() < 11)) {
            return;
        }
        String cid = "10000000_" + aid.substring(0, 11);
        getInstance().setUserId(cid);
    }

    private AmplitudeEventData addDefaultProperties(AmplitudeEventData eventData) {
        EventProperty eventProperty = new EventProperty();
        eventProperty.addEventProperty(AmplitudeConst.PROPERTY_PREVIOUS_EVENT, previousEvent);
        eventProperty.addEventProperty(AmplitudeConst.PROPERTY_SESSION_ID, null);
        eventProperty.addEventProperty(AmplitudeConst.PROPERTY_SEGMENT_ID, null);
        eventProperty.addEventProperty(AmplitudeConst.PROPERTY_CHANNEL_TYPE, "App");
        eventProperty.addEventProperty(AmplitudeConst.PROPERTY_EVENT_TIME, MADateTimeUtil.convertToISODateTimeFormatString(MADateTimeUtil.nowJSTDateTime()));
        eventData.addProperty(eventProperty);
        return eventData;
    }
}
