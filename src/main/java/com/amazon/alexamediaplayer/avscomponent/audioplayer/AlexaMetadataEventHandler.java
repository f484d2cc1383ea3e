package com.amazon.alexamediaplayer.avscomponent.audioplayer;

import android.text.TextUtils;

import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.amazon.alexamediaplayer.StateBag;
import com.amazon.alexamediaplayer.StateManager;
import com.amazon.alexamediaplayer.TrackState;
import com.amazon.alexamediaplayer.TrackStateChangeListener;
import com.amazon.alexamediaplayer.api.communicator.IAudioPlayerCommunicator;
import com.amazon.alexamediaplayer.api.events.audioplayer.StreamMetadataExtractedEvent;
import com.amazon.alexamediaplayer.metadata.Metadata;
import com.amazon.alexamediaplayer.metadata.MetadataEncounteredCallback;
import com.amazon.alexamediaplayer.metrics.Metrics;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.alexamediaplayer.util.PlaybackStateUtil;
import com.amazon.alexamediaplayer.util.PriorityProvider;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Collects stream metadata (currently only changed titles) and sends it as StreamMetadataExtracted
 * events once the track has started playing, skipping RALPH tracks.
 */
public class AlexaMetadataEventHandler extends AbstractAudioPlayerListener implements
                                                                          TrackStateChangeListener,
        MetadataEncounteredCallback,
        PriorityProvider {
    private static final NiceLogger LOGGER = AMPLogger.loggerForClass(AlexaMetadataEventHandler.class);

    /** Metadata key for elements indicating the human-readable media title */
    static final String TITLE = "title";

    private final IAudioPlayerCommunicator communicator;
    private final StateManager stateManager;
    private final PlayerInfoFetcher playerInfoFetcher;

    /**
     * Becomes true on the first PLAYING state and stays true until IDLE, so metadata is also sent
     * while paused or buffering mid-track.
     */
    private boolean safeToSendMetadata = false;
    private boolean currentTrackIsRalph = false;
    private final Map<String, Object> metadataPayloadMap;
    private final boolean allowFetchPlayerInfoOnMetadata;
    private final IMetricsRecorder metricsRecorder;
    /**
     * Holds the last title accepted, so a repeated identical title is not sent again; it resets to
     * empty when the track stops being safe to send.
     */
    private String lastTitleField = "";

    /**
     * Creates an {@link AlexaMetadataEventHandler} instance to publish StreamMetadataExtracted
     * events to AVS.
     *
     * @param communicator AudioPlayer event communicator
     * @param stateManager Tracks media track state
     * @param playerInfoFetcher used to fetch media metadata when metadata field changes
     * @param allowFetchPlayerInfoOnMetadata A player information will be fetched if this is true
     * @param metricsRecorder Publishes metrics for specific scenarios
     */
    public AlexaMetadataEventHandler(
            final IAudioPlayerCommunicator communicator,
            final StateManager stateManager,
            final PlayerInfoFetcher playerInfoFetcher,
            final boolean allowFetchPlayerInfoOnMetadata,
            final IMetricsRecorder metricsRecorder) {
        this.communicator = communicator;
        this.stateManager = stateManager;
        this.metadataPayloadMap = new HashMap<>();
        this.playerInfoFetcher = playerInfoFetcher;

        // Initialize required listeners
        this.stateManager.addTrackStateChangeListener(this);

        this.allowFetchPlayerInfoOnMetadata = allowFetchPlayerInfoOnMetadata;
        this.metricsRecorder = metricsRecorder;
    }

    @Override
    public void onMetadataEncountered(Set<Metadata> metadata) {
        LOGGER.d("metadata encountered in stream");
        if ((metadata != null) && !metadata.isEmpty()) {
            if (internalAddMetadata(metadata)) {
                notifyMetadataEncountered();
                metricsRecorder.recordOccurrence(Metrics.AMPMetric.METADATA_FILTERED_ENCOUNTERED);
            }
            metricsRecorder.recordOccurrence(Metrics.AMPMetric.METADATA_UNFILTERED_ENCOUNTERED);
        }
    }

    /**
     * Adds metadata to the internal payload.
     *
     * @param metadata Metadata to be added
     */
    @SuppressWarnings("WeakerAccess")
    boolean internalAddMetadata(Set<Metadata> metadata) {
        boolean shouldSendMetadataEncountered = false;
        // Add the required fields to metadataPayloadMap
        for (Metadata m : metadata) {
            // Non-short-circuit OR, so every item is added even after one has already qualified.
            shouldSendMetadataEncountered |= addMetadataItem(m.first, m.second);
        }
        return shouldSendMetadataEncountered;
    }

    //== Adds a new Metadata item to the payload if it is valid ==//
    private boolean addMetadataItem(final String key, final String value) {
        if (key == null) {
            LOGGER.e("Key must not be null");
            return false;
        }
        // Only a non-empty title that differs from the last one is kept; other keys are ignored,
        // and the key keeps its original case in the payload.
        if (TITLE.equalsIgnoreCase(key) && !TextUtils.isEmpty(value) && !TextUtils.equals(lastTitleField, value)) {
            lastTitleField = value;

            // Case-insensitive "true" or "false" titles are stored as Booleans; everything else
            // stays a String.
            if ("true".equalsIgnoreCase(value) || ("false".equalsIgnoreCase(value))) {
                metadataPayloadMap.put(key, Boolean.parseBoolean(value));
            } else {
                metadataPayloadMap.put(key, value);
            }
            return true;
        }

        return false;
    }

    void notifyMetadataEncountered() {
        if(currentTrackIsRalph) {
            LOGGER.d("Not sending metadata encountered during RALPH playback");
            return;
        }
        if (!safeToSendMetadata) {
            LOGGER.d("Not sending metadata yet. Track has not yet begun playback");
            return;
        }
        //For empty metadata, do not send an event
        if (metadataPayloadMap.size() == 0) {
            LOGGER.d("empty metadata. not sending an event");
            return;
        }
        LOGGER.d("size: %d", metadataPayloadMap.size());
        if (communicator != null) {
            final AudioPlayerTrackInfo ti = (AudioPlayerTrackInfo) stateManager.getTrackInfo();
            final StreamMetadataExtractedEvent streamMetadataExtractedEvent =
                    StreamMetadataExtractedEvent.builder()
                            .metadata(new HashMap<String, Object>(metadataPayloadMap))
                            .build().setSegmentId((ti != null) ? ti.getSegmentId() : null);
            communicator.sendEvent(streamMetadataExtractedEvent, PlaybackStateUtil.get(stateManager));
        }

        // Cleared only after a send attempt; the early returns above keep pending metadata so it
        // goes out once playback begins. The fetch casts the current track info and assumes it is
        // an AudioPlayer track.
        metadataPayloadMap.clear();
        if(allowFetchPlayerInfoOnMetadata) {
            playerInfoFetcher.fetchMetadata(
                    ((AudioPlayerTrackInfo)stateManager.getTrackInfo()).getAssociatedAudioItemId());
        }
    }

    /**
     * Determines if StreamMetaDataExtractedEvent should be sent depending on TrackState
     *
     * @param state TrackState received
     * @param previousState TrackState previous
     * @param stateBag StateBag with extra track info
     */
    @Override
    public void onTrackStateChange(
            final TrackState state, TrackState previousState, final StateBag stateBag) {
        if (!isAudioPlayerActive(stateBag)) {
            LOGGER.v("AudioPlayer not active");
            return;
        }
        // Recorded before the RALPH return, so notifyMetadataEncountered also suppresses later
        // stream callbacks for this track.
        currentTrackIsRalph = stateBag.getTrackInfo() instanceof RalphAudioPlayerTrackInfo;
        if(currentTrackIsRalph) {
            // Dont send metadata encountered during ralph track changes
            return;
        }
        safeToSendMetadata = safeToSendMetadata || state == TrackState.PLAYING;
        safeToSendMetadata = safeToSendMetadata && state != TrackState.IDLE;
        // We should reset title so that users get a new metadata encountered,
        // When trackstate==PLAYING but previous state is not set to false yet
        if(!safeToSendMetadata) {
            lastTitleField = "";
        }

        // Flushes metadata that arrived before playback was allowed, for example a title seen
        // before PLAYING.
        notifyMetadataEncountered();
    }

    @Override
    public int providePriority() {
        return 8;
    }
}
