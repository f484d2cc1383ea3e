/*
 * Reports Spotify user-perceived-fatal events. The constructor tries to create a
 * `UserPerceivedFatalsClient`, leaving it null on a null context or any exception. While the
 * client is null, `handleUpfEvent` logs and drops events. Otherwise each event becomes an entry
 * stamped with the current time, typed SUCCESS for exactly "PlaySuccess" and FATAL for anything
 * else.
 */
package com.amazon.spotify.mediabrowserservice;

import android.content.Context;

import com.amazon.alexa.mediabrowserservice.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.userperceivedfatals.api.UserPerceivedFatalsInteraction;
import com.amazon.userperceivedfatals.api.UserPerceivedFatalsMetricEntry;
import com.amazon.userperceivedfatals.client.UserPerceivedFatalsClient;

import java.util.Date;

public class SpotifyUpfManager {
    private static final NiceLogger LOGGER = Logger.forClass(SpotifyUpfManager.class);
    private UserPerceivedFatalsClient upfClient;

    private void initializeUpfClient(Context context) {
        try {
            // Any exception from client construction is caught, and the field is explicitly nulled
            // so later events are dropped.
            upfClient = new UserPerceivedFatalsClient(context);
        } catch (Exception e) {
            upfClient = null;
            LOGGER.e("Could not initialize UPF client");
        }
    }

    public SpotifyUpfManager(Context context) {
        if (context == null) {
            LOGGER.e("Null context - SpotifyUPFManager cannot not be created");
            // An early return leaves `upfClient` null, so the instance exists but every event is
            // rejected.
            return;
        } else {
            initializeUpfClient(context);
        }
    }

    public void handleUpfEvent(final String upfEvent) {
        if (upfClient == null) {
            LOGGER.e("Null UPF client - could not submit UPF: " + upfEvent);
            return;
        }

        try {
            // Every entry is labelled as a CLOUD interaction with an empty second argument.
            UserPerceivedFatalsInteraction userPerceivedFatalsInteraction =
                    new UserPerceivedFatalsInteraction(UserPerceivedFatalsInteraction.InteractionType.CLOUD, "");

            UserPerceivedFatalsMetricEntry.MetricType metricType;
            // The comparison is case-sensitive, and a null event gives FATAL. For example,
            // "playsuccess" or null both record FATAL.
            if ("PlaySuccess".equals(upfEvent)) {
                metricType = UserPerceivedFatalsMetricEntry.MetricType.SUCCESS;
            } else {
                metricType = UserPerceivedFatalsMetricEntry.MetricType.FATAL;
            }

            UserPerceivedFatalsMetricEntry userPerceivedFatalsMetricEntry =
                    new UserPerceivedFatalsMetricEntry(metricType, userPerceivedFatalsInteraction,
                            "Spotify", upfEvent, new Date());
            upfClient.submitEntry(userPerceivedFatalsMetricEntry);
        } catch (Exception e) {
            LOGGER.e("Could not submit UPF, UserPerceivedFatalsClient error");
        }
    }
}
