/*
 * Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId (firebase-iid): the registration token is
 * generated on this device at first use and kept in the default FirebaseApp's shared preferences.
 */
package com.google.firebase.iid;

import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;

public class FirebaseInstanceId {
    private static final String PREFERENCES = "com.google.android.gms.appid";
    private static final String KEY_TOKEN = "token";

    private final FirebaseApp mApp;

    private FirebaseInstanceId(FirebaseApp app) {
        mApp = app;
    }

    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId(FirebaseApp.getInstance());
    }

    public Task<InstanceIdResult> getInstanceId() {
        final String token;
        synchronized (FirebaseInstanceId.class) {
            SharedPreferences preferences = mApp.getApplicationContext().getSharedPreferences(PREFERENCES, 0);
            String kept = preferences.getString(KEY_TOKEN, null);
            if (kept == null) {
                // The token is made on the device from random bytes, where the real SDK gets it
                // from Firebase's servers, and the Task returned is already complete.
                byte[] bytes = new byte[96];
                new SecureRandom().nextBytes(bytes);
                kept = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                preferences.edit().putString(KEY_TOKEN, kept).apply();
            }
            token = kept;
        }
        return new Task<>(() -> token);
    }
}
