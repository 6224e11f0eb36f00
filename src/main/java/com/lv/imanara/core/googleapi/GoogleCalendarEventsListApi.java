/*
 * Retrofit service for the Google Calendar events list endpoint, emitting each parsed Events page
 * through an RxJava Observable.
 */
package com.lv.imanara.core.googleapi;

import com.lv.imanara.core.googleapi.entity.Events;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

public interface GoogleCalendarEventsListApi {
    /**
     * calendarId fills the path and every query value is a String; pageToken takes the
     * nextPageToken of an earlier Events page to ask for the following one.
     */
    @GET("/calendar/v3/calendars/{calendarId}/events")
    Observable<Events> get(
            @Path("calendarId") String calendarId,
            @Query("key") String key,
            @Query("orderBy") String orderBy,
            @Query("singleEvents") String singleEvents,
            @Query("timeZone") String timeZone,
            @Query("timeMin") String timeMin,
            @Query("timeMax") String timeMax,
            @Query("maxResults") String maxResults,
            @Query("pageToken") String pageToken
    );
}
