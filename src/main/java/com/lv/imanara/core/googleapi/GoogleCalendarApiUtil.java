/*
 * Fetches a list of calendar events from the Google Calendar API with Retrofit and delivers them
 * through RxJava. execGet builds a new RestAdapter on each call, creates the
 * GoogleCalendarEventsListApi proxy, runs the request on a new thread and passes the result to the
 * observer on the Android main thread.
 */
package com.lv.imanara.core.googleapi;

import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lv.imanara.core.googleapi.entity.Events;

import retrofit.ErrorHandler;
import retrofit.RestAdapter;
import retrofit.android.AndroidLog;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GoogleCalendarApiUtil {
    private static RestAdapter getRestAdapter(ErrorHandler errorHandler) {
        final String url = ModuleSettingManager.GOOGLE_CALENDAR_API_DOMAIN;

        // With NONE, Retrofit writes nothing, so the AndroidLog tag set below stays silent.
        RestAdapter.LogLevel loglevel = RestAdapter.LogLevel.NONE;

        // IDENTITY maps JSON keys to Events fields with exactly the same names.
        Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
                .create();

        return new RestAdapter.Builder()
                .setEndpoint(url)
                .setClient(new OkClient())
                .setConverter(new GsonConverter(gson))
                .setLogLevel(loglevel)
                .setLog(new AndroidLog("=GoogleDirection="))
                .setErrorHandler(errorHandler)
                .build();
    }

    public static Subscription execGet(String calendarId, String key, String orderBy, String singleEvents, String timeZone,
                                       String timeMin, String timeMax, String maxResults, String pageToken,
                                       Observer<Events> observer, ErrorHandler errorHandler) {
        // If the observer or handler is null, no request is sent and null is returned, so callers
        // must check the Subscription.
        if (observer == null) return null;
        if (errorHandler == null) return null;

        GoogleCalendarEventsListApi api =
                getRestAdapter(errorHandler).create(GoogleCalendarEventsListApi.class);
        // Unsubscribing the returned Subscription stops further delivery to the observer.
        return api.get(calendarId, key, orderBy, singleEvents, timeZone, timeMin, timeMax, maxResults, pageToken)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

}
