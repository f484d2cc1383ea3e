package com.amazon.alexamediaplayer.playback.adaptive;

import com.amazon.alexamediaplayer.TrackInfo;
import com.amazon.alexamediaplayer.playback.InternalPlayerDispatcher;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.chunk.ChunkSampleSource;
import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.dash.mpd.MediaPresentationDescription;
import com.google.common.base.Joiner;

import java.io.IOException;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;

/**
 * A class that records all of the desired presentation state via
 * {@link ExoPlayer.Listener} and {@link com.google.android.exoplayer.chunk.ChunkSampleSource.EventListener} callbacks.
 */
public class ABRHistoryLogger implements ExoPlayer.Listener, ChunkSampleSource.EventListener {
    // States that we want to record to.
    // Note that this is a normalized Enum over state and play_when_ready
    //  so if for example state == STATE_READY but play_when_ready == false,
    //  it will be considered STOPPED.
    public enum ExoState {
        STOPPED,
        PLAYING,
        BUFFERING,
        SEEKING
    }

    private final static NiceLogger LOGGER = AMPLogger.loggerForClass(ABRHistoryLogger.class);
    private final static Joiner NEWLINE_JOINER = Joiner.on('\n');

    /**
     * Listener for state changes
     */
    public interface Listener {
        public void setUp(long durationUs, MediaPresentationDescription manifest);
        public void addState(StateFormatBlob stateFormatBlob);
        public void record();
    }

    /**
     * HashSet gives no order, so listeners are called in no fixed order, and adding the same
     * listener twice keeps only one copy.
     */
    private final Set<Listener> listeners = new HashSet<>();
    private final TrackInfo trackInfo;
    private final ExoPlayer exoPlayer;
    private final InternalPlayerDispatcher.SampleSourceCallback sampleSourceCallback;

    private Format currentFormat = null;
    private int playbackState;
    private boolean hasRegistered;
    private int errorCount = 0;
    private boolean committedPlayWhenReady = false;
    private boolean isSeeking = false;
    private MediaPresentationDescription manifest;
    private boolean isManifestSet = false;
    /**
     * Grows by one entry per state or format event and is never cleared, so it holds the whole
     * history of this logger's lifetime.
     */
    private final Queue<StateFormatBlob> stateFormatSequence = new LinkedList<StateFormatBlob>();

    public ABRHistoryLogger(TrackInfo trackInfo,
                            ExoPlayer exoPlayer,
                            InternalPlayerDispatcher.SampleSourceCallback sampleSourceCallback) {
        this.trackInfo = trackInfo;
        this.exoPlayer = exoPlayer;
        this.sampleSourceCallback = sampleSourceCallback;
    }

    public void addListener(Listener listener) {
        this.listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Registers 'this' so that {@link com.google.android.exoplayer.ExoPlayer.Listener}
     *   and {@link com.google.android.exoplayer.chunk.ChunkSampleSource.EventListener} callbacks
     *   can be processed appropriately.
     *
     * @see {@link #teardownAndRecord()}, {@link #teardownAndDiscard()}
     */
    public synchronized void register() {
        // Registering twice would add this object to the player twice, and every callback would
        // then record each state twice.
        if (hasRegistered) {
            throw new IllegalStateException("Attempted to register multiple times!");
        }
        //the durations are in-place as these should be available during register
        setupListeners();
        // Listeners are set up before this logger is hooked to the player, so none can receive
        // addState before setUp.
        exoPlayer.addListener(this);
        hasRegistered = true;
    }

    public void setManifest(final MediaPresentationDescription manifest) {
        // Only the first manifest is accepted; later calls are ignored, so setUp runs at most
        // twice: once in register and once here.
        if (!isManifestSet) {
            this.manifest = manifest;
            setupListeners();
            isManifestSet = true;
        }
    }

    private void setupListeners() {
    	for (Listener listener : this.listeners) {
            listener.setUp(exoPlayer.getDuration(), this.manifest);
        }
    }

    /**
     * Informs ABRHistoryLogger to record a seek attempt state. This must be called when seek starts
     */
    public void onSeekBegin() {
        isSeeking = true;
        // The seek flag must be set before the state is read, so that this entry is recorded as
        // SEEKING.
        addState(exoPlayer.getCurrentPosition(), getCurrentState(), currentFormat);
    }

    /**
     * Informs ABRHistoryLogger to record a seek complete state. This must be called when seek ends
     */
    public void onSeekComplete() {
        // Clearing the flag first makes this entry show the state under the seek, such as PLAYING
        // or BUFFERING, instead of SEEKING.
        isSeeking = false;
        addState(exoPlayer.getCurrentPosition(), getCurrentState(), currentFormat);
    }

    //=================== ExoPlayer.Listener callbacks ===================

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // The state and commit flag must be stored before getCurrentState reads them, or the entry
        // would show the previous state.
        this.playbackState = playbackState;
        updateCommittedPlayWhenReady();
        addState(exoPlayer.getCurrentPosition(), getCurrentState(), currentFormat);
    }

    @Override
    public void onPlayWhenReadyCommitted() {
        updateCommittedPlayWhenReady();
        addState(exoPlayer.getCurrentPosition(), getCurrentState(), currentFormat);
    }

    //=================== ChunkSampleSource.EventListener callbacks ===================

    @Override
    public void onLoadError(int sourceId, IOException e) {
        // The count is raised before it is logged, so the first error shows as 1; it is never
        // reset.
        LOGGER.e(e, "DashSampleSourceListener: Got a loader error for track id: [%s]. loader error count [%d]",
                trackInfo.getTrackId(),
                ++errorCount);
        sampleSourceCallback.onLoadError(trackInfo, e);
    }

    @Override
    public void onDownstreamFormatChanged(int sourceId, Format currentFormat, int trigger, long mediaTimeMs) {
        LOGGER.i("Downstream format changed, new format: [%s], mediaTimeMs [%d]", currentFormat, mediaTimeMs);
        this.currentFormat = currentFormat;
        // The format's own media time is used here; the player callbacks use the player's current
        // position.
        addState(mediaTimeMs, getCurrentState(), this.currentFormat);
    }

    /**
     * Creates and adds a {@link StateFormatBlob} to stateFormatSequence. It then notifies all the
     * {@link Listener} of a state change
     * @param mediaTimeMs MediaTimeMs of the state
     * @param state {@link ExoState}
     * @param format {@link Format}
     */
    private void addState(long mediaTimeMs, ExoState state, Format format) {
        StateFormatBlob stateFormatBlob = new StateFormatBlob(mediaTimeMs, state, format);
        stateFormatSequence.add(stateFormatBlob);
        
        //Add the state format to all the listeners
        for (Listener listener: listeners) {
            // Every listener gets the same blob object.
            listener.addState(stateFormatBlob);
        }
    }

    /**
     * Tears down the ExoPlayer.Listener and ChunkSampleSource.EventListener registration (if any),
     *   and saves any cached information to the underlying storage medium.
     */
    public void teardownAndRecord() {
        // With no history the listeners' record is skipped, but teardown still runs.
        if (stateFormatSequence.size() == 0) {
            LOGGER.i("No states or format changes to record");
            teardownInternal();
            return;
        }
        LOGGER.d("History for track: \n" + NEWLINE_JOINER.join(stateFormatSequence));

        // Listeners must be asked to record before teardownInternal clears them.
        for (Listener listener : listeners) {
            listener.record();
        }

        teardownInternal();
    }

    /**
     * Tears down the ExoPlayer.Listener and ChunkSampleSource.EventListener registration (if any)
     *   without asking the listeners to record anything.
     */
    public void teardownAndDiscard() {
        teardownInternal();
    }

    private void teardownInternal() {
        // Without a prior register this does nothing: listeners stay attached and are not cleared.
        if (hasRegistered) {
            listeners.clear();
            exoPlayer.removeListener(this);
            hasRegistered = false;
        }
    }

    @Override
    public void onLoadStarted(int sourceId, long length, int type, int trigger, Format format, long mediaStartTimeMs, long mediaEndTimeMs) {
        //no-op
    }

    @Override
    public void onLoadCompleted(int sourceId, long bytesLoaded, int type, int trigger, Format format, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs) {
        //no-op
    }

    @Override
    public void onLoadCanceled(int sourceId, long bytesLoaded) {
        //no-op
    }

    @Override
    public void onUpstreamDiscarded(int sourceId, long mediaStartTimeMs, long mediaEndTimeMs) {
        //no-op
    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {
        //no-op
    }

    /**
     * Looks at the current values of playbackState and committedPlayWhenReady and converts them
     * to a {@link ExoState}
     * @return {@link ExoState}
     */
    private ExoState getCurrentState() {
        ExoState result;
        // Seeking takes priority over every player state and commit flag.
        if (isSeeking) {
            result = ExoState.SEEKING;
        } else {
            switch (playbackState) {
                case ExoPlayer.STATE_BUFFERING:
                    // Buffering while not set to play counts as STOPPED, so only buffering while
                    // playing is reported as BUFFERING.
                    result = committedPlayWhenReady ? ExoState.BUFFERING : ExoState.STOPPED;
                    break;

                case ExoPlayer.STATE_READY:
                    result = committedPlayWhenReady ? ExoState.PLAYING : ExoState.STOPPED;
                    break;

                default:
                    // Idle, preparing, ended and any other state all map to STOPPED.
                    result = ExoState.STOPPED;
            }
        }

        return result;
    }

    /**
     * Updates committedPlayWhenReady from the player's playWhenReady and its committed state.
     */
    private void updateCommittedPlayWhenReady() {
        // True when getPlayWhenReady and isPlayWhenReadyCommitted are equal, so false and false
        // also give true.
        boolean newCommittedPlayWhenReady = (exoPlayer.getPlayWhenReady() == exoPlayer.isPlayWhenReadyCommitted());
        if (newCommittedPlayWhenReady != committedPlayWhenReady) {
            committedPlayWhenReady = newCommittedPlayWhenReady;
        }
    }
}
