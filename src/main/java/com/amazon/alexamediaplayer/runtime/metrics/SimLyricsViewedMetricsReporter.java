/*
 * Turns lyrics-viewed data from the lyrics library into a LyricsViewedEvent and sends it through
 * the synchronized SIM client. The cluster id and type on the event come from the TrackInfo inside
 * the sticky TrackStateChangedEvent on the EventBus, so they reflect the last posted track state
 * and are null when there is no such event or track info.
 */
package com.amazon.alexamediaplayer.runtime.metrics;

import amazon.speech.model.Event;
import amazon.speech.simclient.Header;
import amazon.speech.synchronizedsimclient.ISynchronizedSimClient;

import com.amazon.alexamediaplayer.TrackInfo;
import com.amazon.alexamediaplayer.api.commands.audioplayer.items.ClusterInfo;
import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.alexamediaplayer.speechmodel.audioplayergui.LyricsViewedEvent;
import com.amazon.android.lyrics.metrics.ILyricsMetricsReporter;
import com.amazon.android.lyrics.metrics.LyricsViewedMetricsData;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.libretto.event.TrackStateChangedEvent;

import org.greenrobot.eventbus.EventBus;

public class SimLyricsViewedMetricsReporter implements ILyricsMetricsReporter {

    private static final NiceLogger LOGGER = Logger.forClass(SimLyricsViewedMetricsReporter.class);

    private final EventBus mEventBus;
    private final ISynchronizedSimClient mSimClient;

    /**
     * Initialize a new SimLyricsViewedMetricsReporter
     *
     * @param eventBus {@link EventBus}
     * @param simClient {@link ISynchronizedSimClient}
     */
    public SimLyricsViewedMetricsReporter(final EventBus eventBus, final ISynchronizedSimClient simClient) {
        mEventBus = eventBus;
        mSimClient = simClient;
    }

    @Override
    public void sendReport(LyricsViewedMetricsData lyricsViewedMetricsData) {
        // Cluster id and type are each read through a separate sticky-event lookup, so a track
        // change between the two reads could pair values from different events.
        Event lyricsViewedEvent =
                convertToLyricsViewedEvent(
                        lyricsViewedMetricsData, getWHAClusterId(), getWHAClusterType());
        // Only null input data leads here; missing cluster info still produces an event with null
        // cluster fields.
        if (lyricsViewedEvent == null) {
            LOGGER.d("no lyrics viewed metrics event to send");
            return;
        }

        // The header reuses the event's own namespace and name, so the event class alone decides
        // where it is routed.
        Header header = new Header(lyricsViewedEvent.getNamespace(), lyricsViewedEvent.getName());
        mSimClient.sendEvent(header, lyricsViewedEvent.getPayload(), false, false);
    }

    private LyricsViewedEvent convertToLyricsViewedEvent(
            LyricsViewedMetricsData lyricsViewedMetricsData,
            String clusterId,
            String clusterType) {
        if (lyricsViewedMetricsData == null) {
            LOGGER.wtf("lyrics viewed metrics is null");
            return null;
        }

        return new LyricsViewedEvent.Builder()
                .withContentToken(lyricsViewedMetricsData.getMediaId())
                .withCharCount(lyricsViewedMetricsData.getCharacterCount())
                .withDurationMillisec(lyricsViewedMetricsData.getDurationMs())
                .withClusterId(clusterId)
                .withClusterType(clusterType)
                .build();
    }

    private String getWHAClusterId() {
        final ClusterInfo clusterInfo = getCurrentClusterInfo();
        if (clusterInfo == null) {
            return null;
        }
        return clusterInfo.getClusterId();
    }

    private String getWHAClusterType() {
        final ClusterInfo clusterInfo = getCurrentClusterInfo();
        if (clusterInfo == null) {
            return null;
        }
        return clusterInfo.getClusterType();
    }

    private ClusterInfo getCurrentClusterInfo() {
        final TrackStateChangedEvent trackStateChangedEvent =
                mEventBus.getStickyEvent(TrackStateChangedEvent.class);
        if (trackStateChangedEvent == null) {
            return null;
        }

        // A track state without TrackInfo yields no cluster info rather than failing.
        final TrackInfo trackInfo = trackStateChangedEvent.getStateBag().getTrackInfo();
        return trackInfo != null ? trackInfo.getClusterInfo() : null;
    }
}
