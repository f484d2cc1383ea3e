/*
 * Sends audio player events to the synchronized SIM client and keeps the playback state device
 * context current, routing cluster-scoped context through a Whole Home Audio client when one is
 * given. sendEvent converts an API event through the version-specific map in convert and decorates
 * it with cluster info. It then refreshes the playback state context and posts the event with a
 * retry count chosen by event name. Context carrying cluster info goes to the WHAS client, and all
 * other context goes straight to the SIM client. Event posting runs under the instance lock, and a
 * static log filter shared by all instances is toggled around the context update.
 */
package com.amazon.alexamediaplayer.v2factory.events.audioplayer;

import java.util.Map;

import amazon.speech.model.Event;
import amazon.speech.simclient.Header;
import amazon.speech.simclient.event.EventMetadata;
import amazon.speech.synchronizedsimclient.ISynchronizedSimClient;

import android.content.Context;

import com.amazon.alexamediaplayer.api.AudioPlayerVersion;
import com.amazon.alexamediaplayer.api.commands.audioplayer.items.ClusterInfo;
import com.amazon.alexamediaplayer.api.communicator.IAudioPlayerCommunicator;
import com.amazon.alexamediaplayer.api.events.IEvent;
import com.amazon.alexamediaplayer.api.events.audioplayer.AudioPlayerEvent;
import com.amazon.alexamediaplayer.api.events.audioplayer.AudioPlayerPlaybackState;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.AudioPlayerPlaybackStateContext;
import com.amazon.alexamediaplayer.v2factory.AlexaTypesUtil;
import com.amazon.alexamediaplayer.v2factory.FactoryLogger;
import com.amazon.alexamediaplayer.v2factory.events.ConvertibleAudioPlayerEvent;
import com.amazon.alexamediaplayer.v2factory.events.PlaybackStatePositionSanitizer;
import com.amazon.alexamediaplayer.v2factory.events.wholehomeaudio.ClusterInfoHelper;
import com.amazon.androidlogutil.nicelogger.LogWritable;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.androidlogutil.nicelogger.filters.DynamicallyEnabledLogFilter;
import com.amazon.whad.api.WholeHomeAudioServiceClient;

public class AudioPlayerCommunicator implements IAudioPlayerCommunicator {
    /**
     * Cluster id that initialize passes to the WHAS client to clear playback state for all
     * clusters in one call.
     */
    public static final String CLUSTER_ID_WILDCARD = "*";
    private static final NiceLogger UNFILTERED_LOGGER = FactoryLogger.forClass(AudioPlayerCommunicator.class);
    /**
     * Static, so enabling or disabling it affects filtered logging from every instance. The
     * package constructor switches it off each time an instance is created.
     */
    private static final DynamicallyEnabledLogFilter LOG_FILTER = new DynamicallyEnabledLogFilter();
    private static final LogWritable FILTERED_LOGGER = FactoryLogger.forClass(AudioPlayerCommunicator.class)
            .withFilter(LOG_FILTER);
    /**
     * Fixed header for the playback state context, used both when adding and when removing it, so
     * the two operations address the same context.
     */
    private static final Header AUDIO_PLAYER_PLAYBACK_STATE_HEADER = new Header(AudioPlayerPlaybackStateContext.getNamespace(),
            AudioPlayerPlaybackStateContext.getName());
    private static final boolean EVENTS_ARE_BLOCKING = true;
    private static final boolean SHOULD_ENQUEUE_EVENTS = true;
    private final ISynchronizedSimClient mSyncSimClient;
    private final WholeHomeAudioServiceClient mWhasClient;
    private final ClusterInfoHelper mClusterInfoHelper;
    private final PlaybackStatePositionSanitizer positionSanitizer;

    /**
     * Read on every call rather than stored, so each conversion and context update uses whatever
     * version the static accessor reports at that moment.
     */
    AudioPlayerVersion.MajorVersion getMajorVersion() {
        return AudioPlayerVersion.getMajorVersion();
    }

    public AudioPlayerCommunicator(ISynchronizedSimClient syncSimClient) {
        this(syncSimClient, null);
    }

    public AudioPlayerCommunicator(ISynchronizedSimClient syncSimClient, WholeHomeAudioServiceClient whasClient) {
        this(syncSimClient, whasClient, new ClusterInfoHelper());
    }

    public AudioPlayerCommunicator(ISynchronizedSimClient syncSimClient, WholeHomeAudioServiceClient wholeHomeAudioServiceClient,
                                   ClusterInfoHelper clusterInfoHelper) {
        this(syncSimClient, wholeHomeAudioServiceClient, clusterInfoHelper, new PlaybackStatePositionSanitizer());
    }

    /**
     * Every other constructor ends here. A null WHAS client is allowed, but then cluster info must
     * never reach addDeviceContext.
     */
    AudioPlayerCommunicator(ISynchronizedSimClient mSyncSimClient,
                            WholeHomeAudioServiceClient mWhasClient,
                            ClusterInfoHelper mClusterInfoHelper,
                            PlaybackStatePositionSanitizer positionSanitizer) {
        this.mSyncSimClient = mSyncSimClient;
        this.mWhasClient = mWhasClient;
        this.mClusterInfoHelper = mClusterInfoHelper;
        this.positionSanitizer = positionSanitizer;
        LOG_FILTER.enable(false);
    }

    /**
     * When a context is given, whasClient must be non-null, since initialize is called on it after
     * construction.
     */
    public AudioPlayerCommunicator(ISynchronizedSimClient syncSimclient, WholeHomeAudioServiceClient whasClient, Context context) {
        this(syncSimclient, whasClient);

        if (context != null) {
            whasClient.initialize(context);
        }
    }

    @Override
    public void sendEvent(AudioPlayerEvent event, AudioPlayerPlaybackState playbackState) {
        // Conversion happens first. The playback state context is then refreshed even when the
        // event is unsupported and nothing is sent.
        int numRetries = this.getNumRetries(event);
        Event eventOut = create(event, playbackState);

        // getAndSet keeps the filter's previous setting so the finally block can restore it even
        // if the context update throws, leaving the shared filter as it was for other callers.
        boolean filterEnabledState = LOG_FILTER.getAndSet(true);
        try {
            onPlaybackStateChanged(playbackState);
        } finally {
            LOG_FILTER.enable(filterEnabledState);
        }

        if (eventOut != null) {
            syncSendEvent(eventOut, numRetries, event.getId());
        }
    }

    /**
     * Unpacks a converted Event into the string-based overload. The inner call re-enters the same
     * instance lock, which Java allows.
     */
    synchronized void syncSendEvent(Event eventOut, int numRetries, String eventId) {
        syncSendEvent(eventId, eventOut.getNamespace(), eventOut.getName(), eventOut.getPayload(), numRetries);
    }

    @Override
    public synchronized void syncSendEvent(String eventId, String namespace, String name, String payload, int numRetries) {
        Header header = new Header(namespace, name);
        // Every event is sent as blocking and enqueued, with the caller's retry count.
        mSyncSimClient.sendEvent(eventId, header, payload, null, EVENTS_ARE_BLOCKING, SHOULD_ENQUEUE_EVENTS, numRetries);
    }

    @Override
    public synchronized void syncSendEvent(com.amazon.alexamediaplayer.api.Header header, String payload, int numRetries) {
        // The metadata carries the header's payload version and correlation token, while the last
        // three arguments are fixed. The id is set separately afterwards from the header.
        EventMetadata metadata = new EventMetadata(
                header.getNamespace(),
                header.getName(),
                header.getPayloadVersion(),
                header.getCorrelationToken(),
                null,
                false,
                false);
        metadata.setId(header.getId());
        mSyncSimClient.sendEvent(metadata, payload, EVENTS_ARE_BLOCKING, SHOULD_ENQUEUE_EVENTS, numRetries);

    }

    private int getNumRetries(IEvent event) {
        return getNumRetries(event.getName());
    }

    @Override
    public int getNumRetries(final String eventName) {
        // Only PlaybackNearlyFinished is retried, three times. Any other name, and null, gives
        // zero; for example "PlaybackStarted" returns 0.
        return "PlaybackNearlyFinished".equals(eventName) ? 3 : 0;
    }

    @Override
    public void onPlaybackStateChanged(AudioPlayerPlaybackState playbackState) {
        // A null state means there is no playback to report, so the context is removed instead of
        // updated.
        if (playbackState != null) {
            final AudioPlayerPlaybackStateContext playbackStateContext;
            // The two branches differ only in the speech model major version stamped on the
            // context. The offset goes through the sanitizer, and absent playback attributes
            // become null via orNull.
            if (getMajorVersion() == AudioPlayerVersion.MajorVersion.AUDIOPLAYER_0X) {
                playbackStateContext = new AudioPlayerPlaybackStateContext(
                        com.amazon.alexamediaplayer.speechmodel.audioplayer.AudioPlayerVersion.MajorVersion.AUDIOPLAYER_0X,
                        playbackState.getContentToken(),
                        positionSanitizer.sanitize(playbackState.getOffsetMs()),
                        playbackState.getPlayerActivity().toString(),
                        AlexaTypesUtil.convertPlaybackAttributes(playbackState.getPlaybackAttributes().orNull()));
            } else {
                playbackStateContext = new AudioPlayerPlaybackStateContext(
                        com.amazon.alexamediaplayer.speechmodel.audioplayer.AudioPlayerVersion.MajorVersion.AUDIOPLAYER_1X,
                        playbackState.getContentToken(),
                        positionSanitizer.sanitize(playbackState.getOffsetMs()),
                        playbackState.getPlayerActivity().toString(),
                        AlexaTypesUtil.convertPlaybackAttributes(playbackState.getPlaybackAttributes().orNull()));
            }
            // The cluster info from the state decides the route in addDeviceContext. A state
            // carrying cluster info on a communicator without a WHAS client therefore throws
            // there.
            addDeviceContext(
                    AUDIO_PLAYER_PLAYBACK_STATE_HEADER,
                    playbackStateContext.getDeviceContext().getPayload(),
                    playbackState.getClusterInfo());
        } else {
            removeDeviceContext(AUDIO_PLAYER_PLAYBACK_STATE_HEADER);
        }
    }

    @Override
    public void addDeviceContext(String namespace, String name, String payload) {
        // Passes null cluster info, so this public path always writes directly to the SIM client.
        addDeviceContext(new Header(namespace, name), payload, null);
    }

    @Override
    public void initialize() {
        // Clear playback state for all clusters.
        removeDeviceContext(AUDIO_PLAYER_PLAYBACK_STATE_HEADER);
        // The WHAS clear uses the wildcard cluster id and the namespace alone, without the name.
        if (mWhasClient != null) {
            mWhasClient.removeDeviceComponentState(CLUSTER_ID_WILDCARD, AudioPlayerPlaybackStateContext.getNamespace());
        }
    }

    private void addDeviceContext(Header header, String payload, ClusterInfo clusterInfo) {
        // Cluster info without a WHAS client has no fallback route, so this fails at once with
        // IllegalStateException.
        if (clusterInfo != null && mWhasClient == null) {
            throw new IllegalStateException("clusterInfo should only be sent to Communicators with a WhasClient");
        }

        // Cluster-scoped context is keyed by cluster id at WHAS. Context without cluster info goes
        // to the SIM client even when a WHAS client exists.
        if (mWhasClient != null && clusterInfo != null) {
            // Defer to WHAS to maintain cluster based context.
            FILTERED_LOGGER.i("addDeviceContext to WhasClient");
            mWhasClient.addDeviceComponentState(clusterInfo.getClusterId(), header.getNamespace(), header.getName(), payload);
        } else {
            FILTERED_LOGGER.i("addDeviceContext directly to sim");
            mSyncSimClient.addDeviceContext(header, payload, true, true);
        }
    }

    /**
     * Removal targets only the SIM client. Clearing at WHAS is done separately, in initialize.
     */
    private void removeDeviceContext(Header header) {
        UNFILTERED_LOGGER.i("removeDeviceContext from SIM");
        mSyncSimClient.removeDeviceContext(header, true);
    }

    Event convert(AudioPlayerEvent event, AudioPlayerPlaybackState playbackState) {
        // The map is chosen per major version and keyed by namespace and name. An event missing
        // from it yields null, which create logs and sendEvent skips.
        Map<String, ?> supportedEvents = AudioPlayerEventsMap.getSupportedAudioPlayerEventsMap(getMajorVersion());
        ConvertibleAudioPlayerEvent convertibleEvent = (ConvertibleAudioPlayerEvent) supportedEvents.get(AudioPlayerEventsMap.toKey(event.getNamespace(), event.getName()));
        if (convertibleEvent != null) {
            // 0X converters get only the event, through the ConvertibleEvent method. Later
            // versions also receive the playback state.
            return getMajorVersion() == AudioPlayerVersion.MajorVersion.AUDIOPLAYER_0X ? convertibleEvent.convert(event) : convertibleEvent.convert(event, playbackState);
        }
        return null;
    }

    private Event create(AudioPlayerEvent event, AudioPlayerPlaybackState playbackState) {
        Event eventOut = convert(event, playbackState);
        if (eventOut != null) {
            // Only converted events reach the cluster info helper, and what it returns is the
            // event that is sent.
            return mClusterInfoHelper.decorateClusterEvent(event, eventOut);
        }
        UNFILTERED_LOGGER.i("V2 factory does not support the provided event %s.%s", event.getNamespace(), event.getName());
        return null;
    }
}
