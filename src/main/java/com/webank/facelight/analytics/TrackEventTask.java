/*
 * Runs on the analytics handler thread to send one custom event: it wraps the event in a
 * single-item list, builds the request body and posts it through ReportClient's HTTP client, with
 * a ReportCallback bound to that client handling the outcome.
 */
package com.webank.facelight.analytics;

import com.webank.mbank.http.HttpClient;
import com.webank.normal.log.WeLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

final class TrackEventTask implements Runnable {

    final String eventId;
    final String eventKey;
    final Properties properties;

    TrackEventTask(String eventId, String eventKey, Properties properties) {
        this.eventId = eventId;
        this.eventKey = eventKey;
        this.properties = properties;
    }

    @Override
    public final void run() {
        try {
            List<TrackEvent> eventList = new ArrayList<>();
            TrackEvent event = TrackEvent.create(eventId, eventKey, properties);
            eventList.add(event);
            ReportClient reportClient = ReportClient.getInstance();
            HttpClient httpClient = reportClient.httpClient;
            ReportCallback callback = new ReportCallback(reportClient);
            EventRequest.Body body = new EventRequest.Body();
            body.eventList = eventList;
            httpClient.newPostRequest("").body(body).execute(callback);
        } catch (Throwable e) {
            e.printStackTrace();
            WeLogger.e(StatService.TAG, e.getMessage());
        }
    }
}
