package com.amazon.alexamediaplayer.ralph.adapters;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amazon.alexaclientsdk.acsdkaudioplayerinterfaces.AudioPlayerObserverInterface;
import com.amazon.alexaclientsdk.avscommon.avs.PlayerActivity;
import com.amazon.alexaclientsdk.capabilityagents.audioplayer.AudioPlayer;
import com.amazon.alexamediaplayer.StateManager;
import com.amazon.alexamediaplayer.TrackInfo;
import com.amazon.alexamediaplayer.TrackState;
import com.amazon.alexamediaplayer.avscomponent.audioplayer.RalphAudioPlayerTrackInfo;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.alexamediaplayer.util.ThreadAccessProtector;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.timesequencebuilder.api.TimeSequenceInstanceEntry;
import com.amazon.timesequencebuilder.client.TimeSequenceBuilderClient;

import java.util.LinkedHashMap;
import java.util.Map;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.NonNull;
import lombok.RequiredArgsConstructor;

/**
 * This is the adapter which connects the {@link StateManager} to the AudioPlayer CA. The class is
 * responsible for maintaining state around the current track, and updating {@link TrackState}
 * accordingly. This class and {@link StateManager} are NOT THREAD SAFE! They expect to operate on
 * the Alexa Media Player thread. The Player *must* call {@link #prepare(AudioPlayer)} to configure
 * the adapter. Internally, it will create a {@link AudioPlayerObserverProxy} which will rely on the
 * Looper of the thread on which {@link #prepare(AudioPlayer)} OR {@link
 * #prepare(Handler, AudioPlayer, AudioPlayerObserverProxy)} (for testing) are called. The {@link
 * AudioPlayerObserverProxy} forwards all incoming {@link AudioPlayerObserverInterface} calls to the
 * prepared handler and this class asserts the calling thread through
 * {@link ThreadAccessProtector#verifyCallingThread()}. Calling {@link #prepare(AudioPlayer)} must
 * occur precisely once per instance, from the thread on which this class is expected to run.
 */
public class RalphPlaybackStateAdapter {
    /** The maximum number of {@link RalphAudioPlayerTrackInfo} which will be cached. */
    private static final int MAX_CACHED_TRACKINFOS = 5;

    /** The name of this actor for TSB instances. */
    static final String TSB_ACTOR_NAME = "AMP.RalphPlaybackStateAdapter";

    /** The value for the TSB instance to signify it has been triggered by a track state change. */
    static final String TSB_INSTANCE_TRACK_STATE_CHANGE = "trackStateChange";

    /**
     * The keyValue for the track state in the TSB {@link #TSB_INSTANCE_TRACK_STATE_CHANGE} event.
     */
    static final String TSB_METADATA_KEY_TRACK_STATE = "trackState";

    private static final NiceLogger LOGGER =
            AMPLogger.loggerForClass(RalphPlaybackStateAdapter.class);

    /** The {@link Handler} on which to post new tasks. */
    private Handler handler;

    /** Maps audioItemId to its {@link RalphAudioPlayerTrackInfo}. */
    private final Map<String, RalphAudioPlayerTrackInfo> audioItemTrackInfoMap =
            new LinkedHashMap<String, RalphAudioPlayerTrackInfo>() {
                // Keeps the map in insertion order and evicts the oldest entry once a sixth one is
                // added, capping the cache at five track infos.
                @Override
                protected boolean removeEldestEntry(final Map.Entry eldest) {
                    return size() > MAX_CACHED_TRACKINFOS;
                }
            };

    /** The {@link StateManager.Writer} for usage. */
    private final StateManager.Writer stateManagerWriter;

    /** The {@link StateManager} for usage. */
    private final StateManager stateManager;

    /** Verifies that calls happen on the prepared thread. */
    private final ThreadAccessProtector threadAccessProtector;

    private final TimeSequenceBuilderClient timeSequenceBuilderClient;

    /**
     * This does NOT register as an observer. {@link #prepare(Handler, AudioPlayer,
     * AudioPlayerObserverProxy)} MUST be called after creating this class, passing a {@link
     * AudioPlayerObserverProxy} whose updates are run on the specified {@link Handler}.
     */
    RalphPlaybackStateAdapter(
            final StateManager.Writer stateManagerWriter,
            final ThreadAccessProtector threadAccessProtector,
            final TimeSequenceBuilderClient timeSequenceBuilderClient) {
        this.stateManagerWriter = stateManagerWriter;
        this.stateManager = stateManagerWriter.getStateManager();
        this.threadAccessProtector = threadAccessProtector;
        this.timeSequenceBuilderClient = timeSequenceBuilderClient;
    }

    /**
     * This does NOT register as an observer. {@link #prepare(AudioPlayer)} MUST be called after
     * creating this class.
     */
    public RalphPlaybackStateAdapter(final android.content.Context context,
            StateManager.Writer stateManagerWriter) {
        this(stateManagerWriter, new ThreadAccessProtector(),
                new TimeSequenceBuilderClient(context));
    }

    public void prepare(AudioPlayer audioPlayer) {
        prepare(new Handler(Looper.myLooper()), audioPlayer,
                new AudioPlayerObserverProxy(this));
    }

    /**
     * This method MUST be called prior to any use of this instance. Among things, it adds the
     * passed {@link AudioPlayerObserverProxy} to the {@link AudioPlayer}. Specify the {@link
     * Handler} on which you would like to run.
     */
    void prepare(
            final Handler handler,
            final AudioPlayer audioPlayer,
            final AudioPlayerObserverProxy audioPlayerObserverProxy) {

        // A non-null handler means prepare already ran; a second call would register a second
        // observer on the AudioPlayer.
        if (this.handler != null) {
            throw new IllegalStateException("prepare must be called only once, from the " +
                    "MediaPlayerThread");
        }

        // The protector is bound before the observer is added, so callbacks posted to the handler
        // are checked against this thread.
        this.threadAccessProtector.prepare();

        this.handler = handler;
        // The observer is added last, so no callback can arrive before the handler field is set.
        audioPlayer.addObserver(audioPlayerObserverProxy);
    }

    /**
     * Register a {@link RalphAudioPlayerTrackInfo} so that we can map the state emitted for that
     * audioItemId back to the originating trackInfo. State updates for a track whose TrackInfo
     * was not registered are dropped.
     */
    public void registerTrackInfo(final RalphAudioPlayerTrackInfo trackInfo) {
        // A lookup does not refresh an entry's eviction order, because the map keeps insertion
        // order rather than access order.
        RalphAudioPlayerTrackInfo found = audioItemTrackInfoMap.get(trackInfo.getAudioItemId());

        if (found == null) {
            LOGGER.d("Registering trackinfo with audioitemid %s", trackInfo.getAudioItemId());

            // Once the map is full, this put evicts the oldest registered track info.
            audioItemTrackInfoMap.put(trackInfo.getAudioItemId(), trackInfo);
        } else if (!TextUtils.isEmpty(trackInfo.getSegmentId()) && (
                TextUtils.isEmpty(found.getSegmentId()) ||
                        !found.getSegmentId().equals(trackInfo.getSegmentId()))) {
            LOGGER.i(
                    "Updating segmentId for trackinfo with audioitemid %s: was [%s] --> now [%s]",
                    trackInfo.getAudioItemId(), found.getSegmentId(), trackInfo.getSegmentId());

            // The cached instance is updated in place rather than replaced by the new one, so
            // state already set on it, such as position and track state, is kept. An empty
            // incoming segmentId never clears an existing one.
            found.setSegmentId(trackInfo.getSegmentId());
            // The key already exists, so this put does not change insertion order or trigger
            // eviction.
            audioItemTrackInfoMap.put(found.getAudioItemId(), found);
        } else {
            LOGGER.d(
                    "Already have duplicate trackinfo for audioitemid %s",
                    trackInfo.getAudioItemId());
        }
    }

    /** Returns a {@link RalphAudioPlayerTrackInfo} for the given id, or null if not found. */
    public RalphAudioPlayerTrackInfo getTrackInfoForId(String id) {
        return audioItemTrackInfoMap.get(id);
    }

    /** Handle the changing {@link PlayerActivity} of this track. */
    void handlePlayerActivityChanged(
            final PlayerActivity playerActivity,
            final AudioPlayerObserverInterface.Context context) {
        // Runs on the handler thread through AudioPlayerObserverProxy; this check throws if the
        // call comes from any other thread.
        threadAccessProtector.verifyCallingThread();
        LOGGER.i(
                "Handling PlayerActivity change: PlayerActivity [%s], Context [audioItemId [%s],"
                        + " offset [%d], PlayRequestor.id [%s], PlayRequestor.type [%s],"
                        + " TrackProtectionName [%s]]",
                playerActivity,
                context.audioItemId,
                context.offset,
                context.playRequestor.id,
                context.playRequestor.type,
                context.trackProtectionName);

        // An unknown PlayerActivity is mapped to IDLE, which clears the track info when the state
        // is written.
        updateTrackState(trackStateFrom(playerActivity), context);
    }

    /** Handles the changing of state related to seeking within a track. */
    void handleSeekActivity(
            final AudioPlayerObserverInterface.SeekStatus seekStatus,
            final AudioPlayerObserverInterface.Context context) {
        threadAccessProtector.verifyCallingThread();
        LOGGER.i(
                "Handling incoming seekStatus: [%s], Context [audioItemId [%s], offset [%d],"
                        + " PlayRequestor.id [%s], PlayRequestor.type [%s]]",
                seekStatus,
                context.audioItemId,
                context.offset,
                context.playRequestor.id,
                context.playRequestor.type);

        switch (seekStatus) {
            case SEEK_START:
                handleSeekStart(context);
                break;
            case SEEK_COMPLETE:
                handleSeekComplete(context);
                break;
            default:
                LOGGER.d("Ignoring unknown seekStatus type: %s", seekStatus);
                break;
        }
    }

    /** Handle a seek starting for an audioItem. */
    private void handleSeekStart(final AudioPlayerObserverInterface.Context context) {
        threadAccessProtector.verifyCallingThread();
        final RalphAudioPlayerTrackInfo trackInfo =
                audioItemTrackInfoMap.get(context.audioItemId);

        if (trackInfo == null) {
            LOGGER.wtf("Received seek started for audioItem with no known TrackInfo");
            LOGGER.i("Unknown audioItem: %s", context.audioItemId);
            return;
        }

        // A seek during playback is shown as BUFFERING. In any other state the current state is
        // reported again, so position and protection name still update.
        updateTrackState(
                trackInfo.getTrackState() == TrackState.PLAYING
                        ? TrackState.BUFFERING
                        : trackInfo.getTrackState(),
                context);
    }

    /** Handle a seek complete for an audioItem. */
    private void handleSeekComplete(final AudioPlayerObserverInterface.Context context) {
        threadAccessProtector.verifyCallingThread();
        final RalphAudioPlayerTrackInfo trackInfo =
                audioItemTrackInfoMap.get(context.audioItemId);

        if (trackInfo == null) {
            LOGGER.wtf("Received seek completed for audioItem with no known TrackInfo");
            LOGGER.i("Unknown audioItem: %s", context.audioItemId);
            return;
        }

        // Returns to PLAYING only from BUFFERING. A seek that began while paused therefore
        // completes without starting playback.
        updateTrackState(
                trackInfo.getTrackState() == TrackState.BUFFERING
                        ? TrackState.PLAYING
                        : trackInfo.getTrackState(),
                context);
    }

    /**
     * Updates the state manager with the provided new {@link TrackState} and the track info
     * registered for the context's audio item.
     *
     * @param trackState The changing track state
     * @param context The provided context for this item
     */
    private void updateTrackState(
            final TrackState trackState, final AudioPlayerObserverInterface.Context context) {
        threadAccessProtector.verifyCallingThread();

        // Writability is checked before the cache is modified. Cache eviction and the position
        // update below still happen even if the state is not written.
        final boolean isStateWritable = stateManagerWriter.canWriteState(trackState, true);

        // Resolve the track info for the new state; it is only written to the state manager when
        // the state change is accepted by the writer
        final RalphAudioPlayerTrackInfo mostRecentTrackInfo;
        // IDLE, or an empty audioItemId, always clears the track info, even when a matching item
        // is cached.
        if (!TextUtils.isEmpty(context.audioItemId) && trackState != TrackState.IDLE) {
            mostRecentTrackInfo = audioItemTrackInfoMap.get(context.audioItemId);

            if (mostRecentTrackInfo == null) {
                LOGGER.wtf("Received state update for audioItem with no known TrackInfo");
                LOGGER.i("Unknown audioItem: %s", context.audioItemId);
                // State for an unregistered item is dropped without writing, as documented on
                // registerTrackInfo.
                return;
            }

            final TrackInfo currentTrackInfo = stateManager.getTrackInfo();

            if (currentTrackInfo instanceof RalphAudioPlayerTrackInfo
                    && !currentTrackInfo.hasSameAudioSource(mostRecentTrackInfo)) {
                // When playback moves to a different audio source, the previous track's entry is
                // removed so it does not take one of the five cache slots.
                audioItemTrackInfoMap.remove(
                        ((RalphAudioPlayerTrackInfo) currentTrackInfo).getAudioItemId());
            }

            // The cached instance is mutated, so these values also change the object the state
            // manager may already hold.
            mostRecentTrackInfo.setTrackProtectionName(context.trackProtectionName);
            mostRecentTrackInfo.setPosition(context.offset);
        } else { // There is no TrackInfo associated with IDLE state
            mostRecentTrackInfo = null;
        }

        if (isStateWritable) {
            // The track info is set before the state, so any reader of the new state sees the
            // matching track.
            stateManagerWriter.setTrackInfo(mostRecentTrackInfo);
            stateManagerWriter.setTrackState(trackState);

            // Send to Tsb only if there is a track info with a segment id
            if (mostRecentTrackInfo != null
                    && !TextUtils.isEmpty(mostRecentTrackInfo.getSegmentId())) {
                // A TSB entry is submitted only after an accepted write and only when the track
                // has a non-empty segmentId.
                timeSequenceBuilderClient.submitEntry(
                        new TimeSequenceInstanceEntry.Builder()
                                .name(TSB_INSTANCE_TRACK_STATE_CHANGE)
                                .actor(TSB_ACTOR_NAME)
                                .segmentId(mostRecentTrackInfo.getSegmentId())
                                .withMetadata(TSB_METADATA_KEY_TRACK_STATE,
                                        trackState.toString())
                                .build());
            }
        }
    }

    /**
     * Null until prepare runs, which the proxy uses to detect use before preparation.
     */
    Handler getHandler() {
        return handler;
    }

    /**
     * Forwards incoming {@link AudioPlayerObserverInterface} calls to the handler of the
     * wrapped {@link RalphPlaybackStateAdapter}.
     */
    @RequiredArgsConstructor @Getter(value = AccessLevel.PACKAGE)
    /* package */ static class AudioPlayerObserverProxy
            extends AudioPlayerObserverInterface {

        /** The adapter to which all calls are forwarded. */
        @NonNull private final RalphPlaybackStateAdapter playbackStateAdapter;

        /**
         * Captures the activity and context at callback time and runs them later on the adapter's
         * handler thread.
         */
        @RequiredArgsConstructor
        private static class UpdateStateRunnable implements Runnable {
            private final RalphPlaybackStateAdapter playbackStateAdapter;

            private final PlayerActivity playerActivity;

            private final AudioPlayerObserverInterface.Context context;

            @Override
            public void run() {
                playbackStateAdapter.handlePlayerActivityChanged(playerActivity, context);
            }
        }

        /**
         * Same as UpdateStateRunnable, but for seek events.
         */
        @RequiredArgsConstructor
        private static class HandleSeekActivityRunnable implements Runnable {
            private final RalphPlaybackStateAdapter playbackStateAdapter;

            private final AudioPlayerObserverInterface.SeekStatus seekStatus;

            private final AudioPlayerObserverInterface.Context context;

            @Override
            public void run() {
                playbackStateAdapter.handleSeekActivity(seekStatus, context);
            }
        }

        /**
         * Offsets the work onto the adapter's handler. Throws IllegalStateException if the
         * handler was not prepared.
         */
        @Override
        public void onPlayerActivityChanged(
                PlayerActivity playerActivity, AudioPlayerObserverInterface.Context context) {
            final RalphPlaybackStateAdapter playbackStateAdapter =
                    this.getPlaybackStateAdapter();
            final Handler handler = playbackStateAdapter.getHandler();
            // Fails fast rather than dropping the event. Because prepare adds this observer only
            // after setting the handler, this can fire only if the proxy is registered some other
            // way.
            if (handler == null) {
                throw new IllegalStateException(
                        "onPlayerActivityChanged called but " + "the handler was not prepared");
            }
            // Posting to the handler keeps events in arrival order and moves all state changes
            // onto the prepared thread.
            handler.post(new UpdateStateRunnable(
                    playbackStateAdapter, playerActivity, context));
        }

        /**
         * Offsets the work onto the adapter's handler. Throws IllegalStateException if the
         * handler was not prepared.
         */
        @Override
        public void onSeekActivity(SeekStatus seekStatus,
                AudioPlayerObserverInterface.Context context) {
            final RalphPlaybackStateAdapter playbackStateAdapter =
                    this.getPlaybackStateAdapter();
            final Handler handler = playbackStateAdapter.getHandler();
            if (handler == null) {
                throw new IllegalStateException(
                        "onSeekActivity called but the handler " + "was not prepared");
            }
            handler.post(new HandleSeekActivityRunnable(playbackStateAdapter,
                    seekStatus, context));
        }
    }

    /**
     * Gets the corresponding state from the passed PlayerActivity enum.
     *
     * @param playerActivity current player activity.
     * @return the track state corresponding to that player activity.
     */
    private static TrackState trackStateFrom(final PlayerActivity playerActivity) {
        switch (playerActivity) {
            case IDLE:
                return TrackState.IDLE;
            case PLAYING:
                return TrackState.PLAYING;
            case STOPPED:
                return TrackState.STOPPED;
            case PAUSED:
                // PAUSED maps to TRANSIENT_STOPPED rather than STOPPED, keeping a pause distinct
                // from a full stop.
                return TrackState.TRANSIENT_STOPPED;
            case BUFFER_UNDERRUN:
                return TrackState.BUFFERING;
            case FINISHED:
                return TrackState.FINISHED;
            default:
                // Unrecognised values fall back to IDLE so the adapter keeps running instead of
                // throwing.
                LOGGER.wtf("Received unknown PlayerActivity.%s", playerActivity);
                return TrackState.IDLE;
        }
    }

}
