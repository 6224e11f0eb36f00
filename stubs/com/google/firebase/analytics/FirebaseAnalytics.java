/*
 * Stand-in for Firebase's com.google.firebase.analytics.FirebaseAnalytics (firebase-analytics): Google's collection
 * server is out of reach, so each logged event is written to the log under the tag "FA" (as the real SDK's debug
 * log does), where a run can read it (Robolectric: ShadowLog.getLogsForTag("FA")).
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics sInstance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    public void logEvent(String name, Bundle params) {
        Log.i("FA", "Logging event: " + name + ", " + (params == null ? "Bundle[{}]" : params.toString()));
    }
}
