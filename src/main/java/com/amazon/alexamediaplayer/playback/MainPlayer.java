package com.amazon.alexamediaplayer.playback;

import android.content.Context;
import android.media.AudioAttributes;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;

import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.amazon.alexamediaplayer.ILocalContentManager;
import com.amazon.alexamediaplayer.Properties;
import com.amazon.alexamediaplayer.StateManager;
import com.amazon.alexamediaplayer.TrackInfo;
import com.amazon.alexamediaplayer.TrackState;
import com.amazon.alexamediaplayer.avscomponent.audioplayer.AudioPlayerTrackInfo;
import com.amazon.alexamediaplayer.exceptions.FetchException;
import com.amazon.alexamediaplayer.exceptions.ParseException;
import com.amazon.alexamediaplayer.exceptions.PlayerBufferingTimeoutException;
import com.amazon.alexamediaplayer.flagdefinitions.TestWeblabMetricFlag;
import com.amazon.alexamediaplayer.metadata.MetadataEncounteredCallback;
import com.amazon.alexamediaplayer.metrics.Metrics;
import com.amazon.alexamediaplayer.metrics.ReplaceAllEventMetricsStopwatch;
import com.amazon.alexamediaplayer.metrics.TrackMetricFactory;
import com.amazon.alexamediaplayer.parser.StreamFormatType;
import com.amazon.alexamediaplayer.playback.adaptive.WHAPlaybackAttributesMap;
import com.amazon.alexamediaplayer.playback.datasource.DataSourceFactoryProvider;
import com.amazon.alexamediaplayer.playback.wholehomeaudio.WholeHomeAudioPlaybackDelegate;
import com.amazon.alexamediaplayer.spotify.SpotifyCommander;
import com.amazon.alexamediaplayer.spotify.SpotifyException;
import com.amazon.alexamediaplayer.spotify.SpotifyTrackInfo;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.alexamediaplayer.util.BandwidthMeterProvider;
import com.amazon.alexamediaplayer.util.ThreadAccessProtector;
import com.amazon.alexamediaplayer.util.WHATrackInfoUtil;
import com.amazon.alexamediaplayer.wholehomeaudio.WHALogicalTrackManager;
import com.amazon.alexamediaplayer.wholehomeaudio.WHALogicalTrackMap;
import com.amazon.alexamediaplayer.wholehomeaudio.WhaCapabilitiesExchange;
import com.amazon.flagdefinitions.FlagLoader;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.text.TextRenderer;
import com.google.android.exoplayer.util.AmazonQuirks;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import java.io.IOException;
import java.net.SocketException;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * MainPlayer is the wrapper for ExoPlayer and it tracks the currently playing tracks.
 * It maintains a MainPlayerQueue as well so that it can precache and transition to
 * enqueued tracks for gapless transitions.
 */
public class MainPlayer {
    public static class PlaybackException extends Exception {
        public PlaybackException(String msg, Throwable cause) {
            super(msg, cause);
        }
    }

    private static final String TAG = AMPLogger.tagForClass(MainPlayer.class);

    /**
     * Maximum time playback may sit in buffering or preparing with playWhenReady true before it is
     * treated as stuck and stopped.
     */
    private static final int PLAYER_STUCK_TIMEOUT_MS = (int) TimeUnit.SECONDS.toMillis(30);

    /**
     * Position differences at or below this are not worth a seek and are ignored by
     * conditionalSeekTo.
     */
    static final long SEEK_POSITION_DIFF_THRESHOLD_MS = 250;
    static final long SEEK_POSITION_DIFF_THRESHOLD_SYNCHRONIZED_MS = 3000;

    protected TrackInfo mCurrentTrackInfo;

    /**
     * Read once when the class loads; true precaches one track ahead, false precaches none.
     */
    public static final boolean PREBUFF = Properties.getProperty("persist.amp.prebuffer",
            true);

    private InternalPlayer mPlayer;
    private boolean mStopPlayer = false;
    private boolean mUnderrunTimerRunning = false;
    private boolean mIsHandlingStream;

    private MainPlayerQueue mMainPlayerQueue;

    private InternalPlayerListener mListener;
    private ErrorReporter mErrorReporter = new ErrorReporter();

    private Callback mCallback;
    private SurfaceHolder mSurfaceHolder;
    private float mVolume;
    private AudioAttributes mAudioAttributes;
    private boolean mIsTransientlyPaused;

    private WholeHomeAudioPlaybackDelegate mWHADelegate;

    // For controlling spotify internal player
    private final SpotifyCommander mSpotifyCommander;

    private final IMetricsRecorder metricsRecorder;
    private final TestWeblabMetricFlag testWeblabMetricFlag;
    private final BandwidthMeterProvider bandwidthMeterProvider;
    private final ILocalContentManager mLocalContentManager;
    private final StateManager.Writer mStateManagerWriter;

    /**
     * Most public methods call verifyCallingThread, so they must run on the thread where this
     * object was constructed.
     */
    private final ThreadAccessProtector mThreadAccessProtector = new ThreadAccessProtector();

    MainPlayer(final Context context,
               final Handler mainHandler,
               final MetadataEncounteredCallback metadataEncounteredCallback,
               final ILocalContentManager localContentManager,
               final StateManager.Writer stateManagerWriter,
               final SpotifyCommander spotifyCommander,
               final DataSourceFactoryProvider dataSourceProvider,
               final IMetricsRecorder metricsRecorder,
               final TextRenderer textRenderer,
               final AudioAttributes audioAttributes,
               final BandwidthMeterProvider bandwidthMeterProvider,
               final WhaCapabilitiesExchange whaCapabilitiesExchange,
               final TestWeblabMetricFlag testWeblabMetricFlag) {

        // Binds the access protector to the constructing thread before any other setup.
        mThreadAccessProtector.prepare();

        mListener = new InternalPlayerListener();
        setWHADelegate(new WholeHomeAudioPlaybackDelegate(context, this));

        final InternalPlayerFactory internalPlayerFactory = new InternalPlayerFactory(context,
                localContentManager,
                metadataEncounteredCallback,
                spotifyCommander,
                mWHADelegate,
                textRenderer,
                audioAttributes,
                stateManagerWriter.getStateManager(),
                dataSourceProvider,
                metricsRecorder,
                whaCapabilitiesExchange);

        this.bandwidthMeterProvider = bandwidthMeterProvider;

        // The precache depth is 1 when prebuffering is on, otherwise 0.
        mMainPlayerQueue = new MainPlayerQueue(internalPlayerFactory,
                mainHandler,
                PREBUFF ? 1 : 0,
                this.bandwidthMeterProvider);

        mLocalContentManager = localContentManager;
        mStateManagerWriter = stateManagerWriter;
        mSpotifyCommander = spotifyCommander;
        this.metricsRecorder = metricsRecorder;
        this.testWeblabMetricFlag = testWeblabMetricFlag;
        mIsTransientlyPaused = false;
    }

    MainPlayer(final Context context,
               final Handler mainHandler,
               final MetadataEncounteredCallback metadataEncounteredCallback,
               final ILocalContentManager localContentManager,
               final StateManager.Writer stateManagerWriter,
               final SpotifyCommander spotifyCommander,
               final DataSourceFactoryProvider dataSourceProvider,
               final IMetricsRecorder metricsRecorder,
               final TextRenderer textRenderer,
               final AudioAttributes audioAttributes,
               final WhaCapabilitiesExchange whaCapabilitiesExchange) {
        this(context,
                mainHandler,
                metadataEncounteredCallback,
                localContentManager,
                stateManagerWriter,
                spotifyCommander,
                dataSourceProvider,
                metricsRecorder,
                textRenderer,
                audioAttributes,
                new BandwidthMeterProvider(),
                whaCapabilitiesExchange,
                FlagLoader.getInstance().getFlag(TestWeblabMetricFlag.class));

        // A missing flag only logs; emitTestWeblabMetric skips recording when the flag is null.
        if (testWeblabMetricFlag == null) {
            Log.wtf(TAG, "Test weblab flag not loaded");
        }
    }

    void setMainPlayerQueue(final MainPlayerQueue mainPlayerQueue) {
        this.mMainPlayerQueue = mainPlayerQueue;
    }

    void setInternalPlayerListener(final InternalPlayerListener playerListener) {
        this.mListener = playerListener;
    }

    protected InternalPlayerListener getListener() {
        return mListener;
    }

    void overrideInternalPlayer(final InternalPlayer player) {
        this.mPlayer = player;
    }

    protected InternalPlayer getInternalPlayer() {
        return this.mPlayer;
    }

    /**
     * Start/resume playback.
     *
     * <p>
     * Does nothing if no track is set. Requests a new play command if there is no internal player.
     *
     * @throws FetchException
     * @see #pause(boolean)
     */
    public void play() throws FetchException {
        // Without a current track there is nothing to resume; without a player the track is known
        // but must be set up again, so a fresh play command is requested.
        if (mCurrentTrackInfo == null) {
            Log.e(TAG, String.format("play: called with null trackinfo"));
            return;
        }
        if (mPlayer == null) {
            Log.i(TAG, "play: called with null internal player, requesting new play command");
            mCallback.onRequestNewPlayCommand();
            return;
        }
        // Resumes from the logical-track position returned by getCurrentPosition, the same
        // position play compares against.
        play(getCurrentPosition());
    }

    private void play(final long startPositionMs) throws FetchException {
        mThreadAccessProtector.verifyCallingThread();

        TrackInfo trackInfo = getTrackInfo();
        Log.i(TAG, String.format("play: called with trackInfo [%s]", trackInfo));

        mIsTransientlyPaused = false;

        // Start playback from position
        conditionalSeekTo(getCurrentPosition(), startPositionMs, false, getSeekThreshold(trackInfo));
        updateTrackInfoPosition();

        // Whole home audio tracks that need preparation start through the delegate instead, so
        // playWhenReady is left untouched on that path.
        if (mWHADelegate.needsPreparation(trackInfo)) {
            mWHADelegate.prepareForPlayback(trackInfo);
        } else {
            // Refresh the synchronized playback time mapping before starting playback.
            mPlayer.updateSynchronizedPlaybackTimeMapping();

            // Captured before setPlayWhenReady(true): onStarted fires only when this call actually
            // switches the player from not wanting to play to playing, not when it was already
            // playing.
            final boolean isReadyForPlayback = !mPlayer.getPlayWhenReady();
            mPlayer.setPlayWhenReady(true);

            if (isReadyForPlayback && mIsHandlingStream && mCallback != null) {
                mCallback.onStarted(trackInfo);
            }
        }
    }

    /**
     * Gets the TrackInfo of the track currently playing
     * @return the TrackInfo for the currently playing track
     */
    public TrackInfo getTrackInfo() {
        TrackInfo result = null;
        if (mPlayer != null) {
            result = mPlayer.getTrackInfo();
        }
        if (result != null) {
            result.setPosition(getCurrentPosition());
        }
        return result;
    }

    /**
     * This method updates the position of the TrackInfo for the currently playing track
     * with the current track position.
     */
    public void updateTrackInfoPosition() {
        mThreadAccessProtector.verifyCallingThread();
        TrackInfo trackInfo = getTrackInfo();
        if (trackInfo != null) {
            trackInfo.setPosition(getCurrentPosition());
        }
    }

    /**
     * Returns true if the MainPlayerQueue has any tracks prepared.
     * @return true if the mainPlayerQueue has tracks ready to go
     */
    public boolean hasQueuedStreams() {
        return !mMainPlayerQueue.isEmpty();
    }

    /**
     * Returns true if there are queued logical tracks within the current stream.
     */
    public boolean hasQueuedLogicalTracks() {
        final TrackInfo trackInfo = getTrackInfo();
        if(!WholeHomeAudioPlaybackDelegate.isWholeHomeAudioTrack(trackInfo)) {
            return false;
        }

        final WHALogicalTrackManager trackManager = WHALogicalTrackMap.getWhaLogicalTrackManager(trackInfo);
        return trackManager != null && trackManager.hasQueuedLogicalTracks();
    }

    /**
     * Pause playback.
     *
     * @param isTransientlyPaused If the pause is transient (currently only means short duration
     *                            focus loss).
     */
    public void pause(final boolean isTransientlyPaused) {
        final String method = "pause";

        mThreadAccessProtector.verifyCallingThread();

        Log.i(TAG, method);

        if (getTrackInfo() == null) {
            Log.w(TAG, String.format("%s: called with no prepared stream", method));
            return;
        }

        // Mappings and the logical-track monitor are dropped on every pause of a whole home audio
        // track; onPlaybackStarted restarts the monitor.
        if (WholeHomeAudioPlaybackDelegate.isWholeHomeAudioTrack(mCurrentTrackInfo)) {
            WHAPlaybackAttributesMap.removeMapping(getTrackInfo());
            WHALogicalTrackMap.clearLogicalTrackMonitorForStream(getTrackInfo());
        }

        // Only a change of the transient flag is acted on; going from transient to regular pause
        // reports the STOPPED state at once instead of waiting for a player state change.
        if(mIsTransientlyPaused != isTransientlyPaused) {
            mIsTransientlyPaused = isTransientlyPaused;
            // When leaving a transient pause, report the regular paused state immediately.
            if(!isTransientlyPaused) {
                onPlaybackPaused();
            }
        }

        // Outstanding delegate requests are cancelled so they cannot restart playback after this
        // pause.
        mWHADelegate.cancelOutstandingRequests();

        if (WholeHomeAudioPlaybackDelegate.isWholeHomeAudioTrack(mCurrentTrackInfo)) {
            mWHADelegate.invalidateTimeMapping(mCurrentTrackInfo);
        }

        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(false);

            if (mCallback != null) {
                mCallback.onPaused(getTrackInfo());
            }
        }
    }

    /**
     * Clears all WHA logical tracks and enqueued players, and releases the current player.
     */
    public void clearInternalPlayers() {
        mThreadAccessProtector.verifyCallingThread();
        WHALogicalTrackMap.clearLogicalTracks();
        clearEnqueued();
        releaseCurrentPlayer();
    }

    /**
     * Returns <code>true</code> if the current player supports seeking.
     *
     * BUT if no player is initialized, returns true
     */
    public boolean isSeekable() {
        // No player counts as seekable so a seek can still be stored as a position while idle.
        return mPlayer == null || mPlayer.isSeekable();
    }

    /**
     * Stops and releases the current player, clears the queue and goes idle.
     */
    public void stop() {
        stop(true, true, false);
    }

    /**
     * Stops the player and teardown any existing WHA stream in addition to the existing
     * stop behavior
     */
    public void stopAndTearDownWHA() {
        stop(true, true, true);
    }

    /**
     * @param goingIdle if true then transitioning to the idle state
     * @param clearQueue if true then the queue will be cleared
     * @param tearDownWHA if true, then tearDownWHA
     */
    void stop(final boolean goingIdle, final boolean clearQueue, final boolean tearDownWHA) {
        mThreadAccessProtector.verifyCallingThread();

        Log.i(TAG, String.format("stop: goingIdle [%b], clearQueue [%b], tearDownWHA [%b]",
                goingIdle, clearQueue, tearDownWHA));

        // Pausing first records the position and sets the stopped state before the player is
        // released.
        pause(false);

        if (clearQueue) {
            clearEnqueued();
            // Uses the track info while the player is still set; after releaseCurrentPlayer below
            // getTrackInfo returns null.
            WHALogicalTrackMap.clearEnqueuedLogicalTracks(getTrackInfo());
            resetBandwidthMeter();
        }

        releaseCurrentPlayer();

        if (goingIdle) {
            WHALogicalTrackMap.clearLogicalTracks();
        }

        // Whole home audio teardown needs the cluster info of the current track, so it runs before
        // the current track info is cleared at the end.
        if (tearDownWHA && mCurrentTrackInfo != null && mCurrentTrackInfo.getClusterInfo() != null) {
            final String clusterId = mCurrentTrackInfo.getClusterInfo().getClusterId();
            mWHADelegate.stopPlayback(clusterId,
                    WHATrackInfoUtil.getClientId(mCurrentTrackInfo),
                    tearDownWHA,
                    WHATrackInfoUtil.getSessionId(mCurrentTrackInfo));
        }

        // Reported after release so the final state is STOPPED, or TRANSIENT_STOPPED if the
        // transient flag is still set.
        onPlaybackPaused();

        if (goingIdle) {
            // Only an idle stop forgets the current track; a non-idle stop keeps it so a following
            // prepare or seek can still use it.
            setCurrentTrackInfo(null, false);
        }
    }

    /**
     * Sets the track info and tells the player to get ready to play.
     *
     * This will not immediately start playing.
     *
     * @param trackInfo Track info to play.
     * @throws FetchException
     * @throws exceptions.ParseException
     */
    public void setTrack(TrackInfo trackInfo) throws FetchException,
                                                     InternalPlayer.MediaUnsupportedException,
                                                     ParseException {
        final String method = "setTrack";
        Log.i(TAG, String.format("%s: TrackInfo [%s]", method, trackInfo));

        mThreadAccessProtector.verifyCallingThread();

        emitTestWeblabMetric();

        // Ensure TrackInfo positions match up
        if (trackInfo.hasSameAudioSource(getTrackInfo()) && mPlayer != null) {
            Log.d(TAG, String.format("%s: Stream equal to current track, pausing and resuming from " +
                    "position [%d]", method, trackInfo.getPosition()));

            // Passing the current transient flag keeps the transient state unchanged while
            // pausing.
            pause(mIsTransientlyPaused);
            long position = trackInfo.getPosition();
            long threshold = getSeekThreshold(trackInfo);
            conditionalSeekTo(getCurrentPosition(), position, false, threshold);

            // Copy the incoming synchronized playback time mapping onto the current track info.
            TrackInfo currentTrackInfo = this.getTrackInfo();
            // getTrackInfo cannot be null here because mPlayer was checked above and it returned a
            // track with the same audio source.
            currentTrackInfo.setSynchronizedPlaybackTimeMapping(
                    trackInfo.getSynchronizedPlaybackTimeMapping());

            // Finally, update synchronized playback data on internal player.
            mPlayer.updateSynchronizedPlaybackTimeMapping();

            // Anything precached was queued relative to the old position, so the queue is dropped.
            clearEnqueued();
            WHALogicalTrackMap.clearEnqueuedLogicalTracks(getTrackInfo());

        } else {
            Log.d(TAG, String.format("%s: Stream not equal to current track, preparing", method));

            prepareTrack(trackInfo);
        }
    }

    /**
     * Transitions player to a new logical track
     *
     * @param trackInfo Track info to transition to.
     */
    public void transitionLogicalTrack(final TrackInfo trackInfo) {
        final String method = "transitionLogicalTrack";
        Log.i(TAG, String.format("%s: TrackInfo [%s]", method, trackInfo));

        mThreadAccessProtector.verifyCallingThread();

        updateTrackInfoPosition();
        // The outgoing logical track is marked finished before the current track info is replaced.
        setCurrentTrackState(TrackState.FINISHED);

        final TrackInfo currentTrackInfo = getTrackInfo();


        final WHALogicalTrackManager trackManager =
                WHALogicalTrackMap.getWhaLogicalTrackManager(currentTrackInfo);

        // trackManager is assumed to exist here; this is only called for streams that have logical
        // tracks registered.
        trackManager.removeLogicalTrack(currentTrackInfo.getTrackId());

        final String msg = "Transitioning to trackInfo ";
        Log.i(TAG, msg + trackInfo);
        // isPlay true forces the new track info into the state manager whether or not the current
        // state could be written.
        setCurrentTrackInfo(trackInfo, true);

        if (mPlayer != null) {
            mPlayer.setLogicalTrackInfo(trackInfo);
        } else {
            final String wtfMessage = "Not setting track info to internal player because player is " +
                    "null";
            Log.wtf(TAG, wtfMessage);
        }

        setCurrentTrackState(TrackState.PLAYING);

        recordTrackPlayedMetric(trackInfo);

        // Runs after the state is set to PLAYING so the delegate works with the new logical track
        // as the current one.
        mWHADelegate.prepareLogicalTrack(trackInfo);
    }

    /**
     * Seek to target time position only if the absolute difference between the physical playback position and
     * the target time exceeds the specified threshold.
     *
     * @param position the target time in milliseconds to seek to
     * @param threshold the seek threshold on the difference between the physical playback position and the target time
     */
    void conditionalSeekTo(final long currentPosition,
                           final long position,
                           final boolean allowOutOfBuffer,
                           final long threshold) {
        mThreadAccessProtector.verifyCallingThread();

        final long positionDifference = Math.abs(currentPosition - position);

        // allowOutOfBuffer forces a seek even when the difference is within the threshold.
        if (allowOutOfBuffer || positionDifference > threshold) {
            mPlayer.seekTo(position, allowOutOfBuffer);
        }
    }

    /**
     * Get the seek threshold depending on the type of track
     * Using the WHA delegate's threshold for WHA tracks
     *
     * @param trackInfo the track to check
     */
    private long getSeekThreshold(final TrackInfo trackInfo) {
        // Whole home audio tracks use the delegate's threshold, which can be wider for
        // synchronized playback; others use 250 ms.
        return WholeHomeAudioPlaybackDelegate.isWholeHomeAudioTrack(trackInfo) ?
                mWHADelegate.getConditionalSeekThreshold() :
                SEEK_POSITION_DIFF_THRESHOLD_MS;
    }

    /**
     * Sets a single track or enqueues it if needed.
     *
     * If the MainPlayerQueue holds a player for the passed in track, that player jumps the
     * queue and becomes the current player. Otherwise the current player is stopped, the
     * queue is cleared and the passed in track is enqueued.
     *
     * This will not immediately start playing.
     *
     * @param track the track to play
     * @throws FetchException
     * @throws exceptions.ParseException
     **/
    public void prepareTrack(TrackInfo track) throws FetchException,
                                              InternalPlayer.MediaUnsupportedException,
                                              ParseException {
        final String method = "prepareTrack";

        Log.i(TAG, String.format("%s: trackInfo [%s]", method, track));

        // Computed before anything is stopped, because stopping with goingIdle may clear
        // mCurrentTrackInfo.
        final boolean shouldTearDownWhaPlayback = isEscapingCurrentClusterGroup(track);

        mThreadAccessProtector.verifyCallingThread();

        // A matching precached player is removed from the queue and reused, which gives a gapless
        // switch without preparing again.
        InternalPlayer enqueuedPlayer = mMainPlayerQueue.popPlayerByTrackInfo(track);

        if (enqueuedPlayer != null) {
            // We found matching player (meaning pre-cached) so jump queue.
            Log.d(TAG, String.format("%s: Found track in queue, jumping queue", method));
            ReplaceAllEventMetricsStopwatch.setQueueMode(true);
            // The queue is kept during this stop because the reused player was just taken from it;
            // the remaining entries are cleared after the switch.
            stop(false,
                    false,
                    shouldTearDownWhaPlayback);
            setInternalPlayer(enqueuedPlayer);
            clearEnqueued();
            WHALogicalTrackMap.clearEnqueuedLogicalTracks(track);
        } else {
            ReplaceAllEventMetricsStopwatch.setQueueMode(false);
            // Didn't find track in queue, so just clear and enqueue
            if (mPlayer != null) {
                // Clears the queue and the bandwidth meter as part of the stop; the other branch
                // does the same by hand when there is no player to stop.
                stop(false,
                        true,
                        shouldTearDownWhaPlayback);
            } else {
                // player was already null, so clear and reset caches
                clearEnqueued();
                WHALogicalTrackMap.clearEnqueuedLogicalTracks(track);
                resetBandwidthMeter();
            }

            // With no stream being handled, enqueueNext immediately promotes this track to the
            // current player.
            enqueueNext(track);
        }
    }

    /**
     * True only when a whole home audio track is current and the incoming track belongs to another
     * cluster, in which case the old cluster's playback is torn down.
     */
    boolean isEscapingCurrentClusterGroup(final TrackInfo incomingTrackInfo) {
        return WholeHomeAudioPlaybackDelegate.isWholeHomeAudioTrack(mCurrentTrackInfo) &&
                !mCurrentTrackInfo.hasSameClusterId(incomingTrackInfo);
    }

    /**
     * Enqueue a TrackInfo for prebuffer.
     *
     * If no stream is being handled, the next enqueued player becomes the current player.
     * Otherwise the input track will be prebuffered.
     *
     * @param streamSource the TrackInfo to enqueue
     * @throws FetchException
     * @throws exceptions.ParseException
     */
    public void enqueueNext(final TrackInfo streamSource) throws FetchException,
                                                                 InternalPlayer.MediaUnsupportedException,
                                                                 ParseException {
        final String method = "enqueueNext";

        mThreadAccessProtector.verifyCallingThread();

        if (streamSource == null) {
            return;
        }

        Log.i(TAG, String.format("%s: TrackId [%s]", method, streamSource.getTrackId()));

        mMainPlayerQueue.enqueueNext(streamSource);

        // When no stream is handled the new entry becomes the current player at once; otherwise it
        // waits in the queue for a gapless transition.
        if (!mIsHandlingStream) {
            Log.d(TAG, String.format("%s: nothing in queue, getting next player", method));
            advanceToNextEnqueuedPlayer();
        }
    }

    /**
     * Clears the player from enqueued streams for gapless playback.
     * This does not stop playback on the current stream.
     */
    public void clearEnqueued() {
        mThreadAccessProtector.verifyCallingThread();
        Log.i(TAG, "clearEnqueued");
        mMainPlayerQueue.clear();
    }

    /*
     * Internal methods-----------------------------------------------------------------------------
     */

    /**
     * Release audio and video decoders.
     *
     * This stops this player and release the player resource.
     */
    private void releaseCurrentPlayer() {
        mThreadAccessProtector.verifyCallingThread();
        Log.v(TAG, "releaseCurrentPlayer: calls stop on Exo");
        // The order stop then release tears the player down; setting playWhenReady false first
        // stops output straight away.
        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(false);
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        // Cleared even when there was no player, so the next enqueueNext promotes a player
        // immediately.
        mIsHandlingStream = false;
    }

    /**
     * Gets the player's current position in ms.
     *
     * @return The player's position, else the current track's stored position, else 0.
     */
    public long getCurrentPhysicalPosition() {
        // Without a player, the stored position of the current track is used so a seek made while
        // idle is kept.
        if (mPlayer != null) {
            return mPlayer.getCurrentPosition();
        } else if (mCurrentTrackInfo != null) {
            return mCurrentTrackInfo.getPosition();
        } else {
            return 0;
        }
    }

    /**
     * Get current position in ms. Can be used when setting position in precache.
     *
     * @return The current seek position in ms, or 0 if no position is known.
     */
    public long getCurrentPosition() {
        // This position is relative to the current logical track, while getCurrentPhysicalPosition
        // is relative to the whole stream.
        long currentTrackPhysicalPosition = getCurrentPhysicalPosition();
        // The position is translated into logical-track time only for whole home audio tracks that
        // have logical tracks registered for their stream; every other case returns the physical
        // position unchanged.
        if (!WholeHomeAudioPlaybackDelegate.isWholeHomeAudioTrack(mCurrentTrackInfo)
                || !WHALogicalTrackMap.containsLogicalTracksForStream(mCurrentTrackInfo)) {
            return currentTrackPhysicalPosition;
        }

        final WHALogicalTrackManager logicalTrackManager =
                WHALogicalTrackMap.getWhaLogicalTrackManager(mCurrentTrackInfo);

        if (logicalTrackManager == null) {
            return currentTrackPhysicalPosition;
        }

        final WHALogicalTrackManager.LogicalTrack currentLogicalTrack =
                logicalTrackManager.getLogicalTrackFromTrackId(mCurrentTrackInfo.getTrackId());

        if (currentLogicalTrack == null) {
            return currentTrackPhysicalPosition;
        }

        // Translate from stream time to presentation time
        final Optional<Long> logicalTrackStartTimeMs =
                currentLogicalTrack.getLogicalTrackStartTimeMs();

        if (!logicalTrackStartTimeMs.isPresent()) {
            return currentTrackPhysicalPosition;
        }

        final long correctivePhysicalPositionOffsetMs = logicalTrackStartTimeMs.get();
        // Worked example: a physical position of 125000 ms in a stream whose logical track starts
        // at 120000 ms, with a start offset adjustment of 0, gives 5000 ms into the logical track.
        currentTrackPhysicalPosition -= correctivePhysicalPositionOffsetMs;
        currentTrackPhysicalPosition += logicalTrackManager.getStartOffsetAdjustment();

        // Clamping the current logical track's position to be non-negative and less than the
        // logical track's lengthMs ensures the correct position is returned during transient
        // physical positions near logical track transitions
        currentTrackPhysicalPosition = clampLong(currentTrackPhysicalPosition, 0,
                        currentLogicalTrack
                        .getLogicalTrackLengthMs()
                        .or(Long.MAX_VALUE));
        return currentTrackPhysicalPosition;
    }

    /**
     * Restrict a long to be within the specified range.
     */
    private static long clampLong(long value, long min, long max) {
        // Throws IllegalArgumentException if max is below min; callers pass 0 and a length or
        // Long.MAX_VALUE.
        Preconditions.checkArgument(max >= min, "min is less than max");
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Returns the player's buffered position, or -1 if there is no player.
     */
    public long getBufferedPosition() {
        // -1 means there is no player; callers must not treat it as a position.
        return mPlayer != null ? mPlayer.getBufferedPosition() : -1L;
    }

    /**
     * Seek to specific position in the current media stream.
     *
     * @param ms Target seek position in ms.
     * @return True if stream was seek-able, False otherwise.
     */
    public boolean seekTo(long ms) {
        final String method = "seekTo";

        mThreadAccessProtector.verifyCallingThread();

        // Seeking is allowed with no player as long as a current track is known; the position is
        // then stored for later preparation.
        if (getTrackInfo() == null && mCurrentTrackInfo == null) {
            Log.w(TAG, String.format("%s: no stream. returning...", method));
            return false;
        }

        if (mPlayer != null) {
            mPlayer.seekTo(ms);
            updateTrackInfoPosition();
        } else {
            // Store the current track's seek positions so that it can be preloaded in precache
            mCurrentTrackInfo.setPosition(ms);

            // Without a player, seek a Spotify track through SpotifyCommander
            if (mCurrentTrackInfo instanceof SpotifyTrackInfo) {
                try {
                    mSpotifyCommander.seek(ms);
                } catch (SpotifyException e) {
                    Log.wtf(TAG, "Exception seeking on SpotifyCommander", e);
                }
            }
        }

        return true;
    }

    /**
     * Returns the duration of the current media stream.
     *
     * @return Duration in ms, or < 0 if unknown.
     */
    public long getDuration() {
        if (getTrackInfo() == null) {
            Log.w(TAG, "getDuration: no stream, returning DURATION_UNAVAILABLE");
            return -1L;
        }
        // A non-null track info implies a player here, since getTrackInfo only returns one from
        // the player.
        return mPlayer.getDuration();
    }

    public void setCallback(final Callback callback) {
        mCallback = callback;
    }

    /**
     * Release player.
     *
     * <p>
     * After release it is no longer possible to load a source or play again.
     */
    public void release() {
        Log.i(TAG, "release");

        mThreadAccessProtector.verifyCallingThread();

        releaseCurrentPlayer();
        mCallback = null;
        mMainPlayerQueue.release();

        resetBandwidthMeter();

        mIsHandlingStream = false;
    }

    /**
     * Sets the playback volume for the current and next players.
     *
     * @param volume the desired volume to be set.
     */
    public void setVolume(float volume) {
        mThreadAccessProtector.verifyCallingThread();
        mVolume = volume;
        if (mPlayer != null) {
            mPlayer.setVolume(mVolume);
        }
    }

    /**
     * Sets the surface holder on the current player and remembers it for the next players.
     */
    public void setSurfaceHolder(SurfaceHolder holder) {
        mThreadAccessProtector.verifyCallingThread();
        mSurfaceHolder = holder;
        if (mPlayer != null) {
            mPlayer.setSurfaceHolder(mSurfaceHolder);
        } else {
            Log.i(TAG, "setSurfaceHolder: player is null");
        }
    }

    /**
     * Internal method to handle the end of the current stream on the MainPlayer.
     *
     * Advances to the next enqueued player if there is one, otherwise stops.
     */
    protected void onPlayerEnded() throws FetchException,
                                       InternalPlayer.MediaUnsupportedException,
                                       ParseException {
        final String method = "onPlayerEnded";

        Log.i(TAG, method);

        mThreadAccessProtector.verifyCallingThread();

        // Captured before release; after releaseCurrentPlayer the track info is no longer
        // available from the player.
        final TrackInfo finishedTrackInfo = mIsHandlingStream ? getTrackInfo() : null;

        updateTrackInfoPosition();
        WHALogicalTrackMap.clearLogicalTracksForStream(finishedTrackInfo);
        releaseCurrentPlayer();
        setCurrentTrackState(TrackState.FINISHED);

        boolean playerUnrepared = false;

        // if there are more items, advance to next stream
        if (!mMainPlayerQueue.isEmpty()) {
            // The next player is promoted before callbacks so onStreamFinished already sees the
            // following stream as current.
            advanceToNextEnqueuedPlayer();
            // check if current new player is in prepared state yet
            playerUnrepared = mPlayer != null && mPlayer.getPlaybackState() != ExoPlayer.STATE_READY;

            if (playerUnrepared) {
                metricsRecorder.recordOccurrence(Metrics.AMPMetric.MAIN_PLAYER_UNPREPARED_PLAYER_RECEIVED);
            } else if (mPlayer == null) {
                Log.w(TAG, "Got null mPlayer after advanceToNextEnqueuedPlayer call");
            }
        }

        // releaseStream frees locally managed content only after the client has been told the
        // stream finished.
        if (finishedTrackInfo != null) {
            mCallback.onStreamFinished(finishedTrackInfo);
            releaseStream(finishedTrackInfo);
        }

        // The stop-after-last-track flag is one-shot: it is cleared whenever playback ends through
        // this path.
        if (getTrackInfo() != null && !mStopPlayer) {
            play(getTrackInfo().getPosition());
        } else {
            Log.i(TAG, method + ": Finished playing through play queue");
            mStopPlayer = false;
            stop();
        }
    }

    public void setStopPlayerAfterLastTrack(boolean stopPlayer) {
        mThreadAccessProtector.verifyCallingThread();
        mStopPlayer = stopPlayer;
    }

    private void advanceToNextEnqueuedPlayer() throws FetchException,
                                                      InternalPlayer.MediaUnsupportedException,
                                                      ParseException {
        mThreadAccessProtector.verifyCallingThread();

        final InternalPlayer nextPlayer = mMainPlayerQueue.popFrontPlayer();

        if (nextPlayer != null) {
            setInternalPlayer(nextPlayer);
        } else {
            // queue empty
            String msg = "Queue empty, could not advance to the next player";
            // An empty queue is reported as a player error, which also stops playback.
            mErrorReporter.onPlayerError(null, new ExoPlaybackException(msg));
        }
    }

    private void setInternalPlayer(final InternalPlayer player) {
        mThreadAccessProtector.verifyCallingThread();

        mPlayer = player;
        // Volume, surface and audio attributes are reapplied because they are stored on
        // MainPlayer, not carried by the queued player.
        mPlayer.setVolume(mVolume);
        if (mSurfaceHolder != null) {
            mPlayer.setSurfaceHolder(mSurfaceHolder);
        }
        if (mAudioAttributes != null) {
            mPlayer.setAudioAttributes(mAudioAttributes);
        }
        // If the error reporter cannot be set, the player is left assigned but no listener is
        // attached and the stream is not marked as handled.
        try {
            mPlayer.setErrorReporter(mErrorReporter);
        } catch (Exception e) {
            Log.e(TAG, "setInternalPlayer: Cached exception encountered while " +
                    "updating to new player: ", e);
            return;
        }

        // The new listener starts from the player's current state so a player already READY does
        // not fire a spurious state callback.
        mListener = new InternalPlayerListener(mPlayer.getPlaybackState());
        mPlayer.addListener(mListener);
        TrackInfo trackInfo = player.getTrackInfo();
        Log.d(TAG, "setInternalPlayer: received player with trackinfo: " + trackInfo);
        setCurrentTrackInfo(trackInfo, true);

        recordTrackPlayedMetric(trackInfo);

        mIsHandlingStream = true;
    }

    private void recordTrackPlayedMetric(final TrackInfo trackInfo) {
        final TrackMetricFactory trackPlayedMetric = TrackMetricFactory.TRACK_PLAYED_COUNT
                .withTrackInfo(trackInfo)
                .recordUnqualifiedOccurrence()
                .recordQualifiedOccurrence();

        // Record qualified occurrences for current cluster role
        trackPlayedMetric
                .withClusterRole()
                .recordQualifiedOccurrence();

        // Record qualified occurrences for current eSDK version if it's a spotify track
        if (trackInfo instanceof SpotifyTrackInfo) {
            trackPlayedMetric
                    .withESDKVersion()
                    .recordQualifiedOccurrence();
        }
    }

    void setCurrentTrackInfo(final TrackInfo trackInfo, boolean isPlay) {
        mCurrentTrackInfo = trackInfo;

        // With isPlay false the track info is written only if the state manager currently accepts
        // writes for the track's state, or IDLE when the track is null.
        if (isPlay || mStateManagerWriter.canWriteState(mCurrentTrackInfo != null ?
                mCurrentTrackInfo.getTrackState() : TrackState.IDLE, false)) {
            mStateManagerWriter.setTrackInfo(mCurrentTrackInfo);
        }
    }

    void setCurrentTrackState(TrackState trackState) {
        if (mStateManagerWriter.canWriteState(trackState, false)) {
            mStateManagerWriter.setTrackState(trackState);
        }
    }

    SurfaceHolder getSurfaceHolder() {
        return mSurfaceHolder;
    }

    void releaseStream(final TrackInfo trackInfo) {
        mThreadAccessProtector.verifyCallingThread();

        if (trackInfo == null) {
            return;
        }

        if (trackInfo instanceof AudioPlayerTrackInfo) {
            try {
                TypedStream streamSource = ((AudioPlayerTrackInfo) trackInfo).getTypedStream();

                // Only locally managed content is released, by its stream URL; other stream types
                // need no release here.
                if (streamSource.getDataType() == StreamFormatType.CID &&
                        mLocalContentManager != null) {
                    String streamUri = streamSource.getStreamUrl();
                    mLocalContentManager.release(streamUri);
                }
            } catch (FetchException e) {
                // No stream available, so there is nothing to release
            }
        }
    }

    void onPlaybackStarted() {
        mThreadAccessProtector.verifyCallingThread();

        updateTrackInfoPosition();

        // The underrun timer started in onPlaybackBufferUnderrun is stopped once playback resumes.
        if (mUnderrunTimerRunning) {
            metricsRecorder.stopTimer(Metrics.AMPMetric.PLAYBACK_BUFFER_UNDERRUN_DURATION);
            mUnderrunTimerRunning = false;
        }

        setCurrentTrackState(TrackState.PLAYING);

        final TrackInfo trackInfo = getTrackInfo();

        if (WholeHomeAudioPlaybackDelegate.isWholeHomeAudioTrack(trackInfo)) {
            WHALogicalTrackMap.restartLogicalTrackMonitorForStream(trackInfo);
        }
    }

    void onPlaybackPaused() {
        mThreadAccessProtector.verifyCallingThread();

        updateTrackInfoPosition();

        if (mIsTransientlyPaused) {
            setCurrentTrackState(TrackState.TRANSIENT_STOPPED);
        }
        else {
            setCurrentTrackState(TrackState.STOPPED);
        }
    }

    void onPlaybackBufferUnderrun() {
        mThreadAccessProtector.verifyCallingThread();

        updateTrackInfoPosition();

        // Counted as an underrun only if the track was playing; buffering at start or after a
        // pause is not an underrun. mCurrentTrackInfo must be set here.
        if (mCurrentTrackInfo.getTrackState() == TrackState.PLAYING) {
            metricsRecorder.recordOccurrence(Metrics.AMPMetric.PLAYBACK_BUFFER_UNDERRUN);
            metricsRecorder.startTimer(Metrics.AMPMetric.PLAYBACK_BUFFER_UNDERRUN_DURATION);
            mUnderrunTimerRunning = true;
        }

        setCurrentTrackState(TrackState.BUFFERING);

        final TrackInfo trackInfo = getTrackInfo();

        if (WholeHomeAudioPlaybackDelegate.isWholeHomeAudioTrack(trackInfo)) {
            WHALogicalTrackMap.clearLogicalTrackMonitorForStream(trackInfo);
        }
    }

    ErrorReporter getErrorReporter() {
        return mErrorReporter;
    }

    void setErrorReporter(ErrorReporter errorReporter) {
        this.mErrorReporter = errorReporter;
    }

    void setWHADelegate(WholeHomeAudioPlaybackDelegate whaDelegate) {
        mWHADelegate = whaDelegate;
    }

    private void resetBandwidthMeter() {
        bandwidthMeterProvider.resetBandwidthMeter();
    }

    private void emitTestWeblabMetric() {
        if (testWeblabMetricFlag != null) {
            metricsRecorder.recordCount(Metrics.AMPMetric.TEST_WEBLAB_METRIC,
                    testWeblabMetricFlag.getIntValue());
        }
    }

    /**
     * Callback class for reporting errors from the InternalPlayer
     *
     * This class is also responsible for emitted metrics for the various calls
     */
    public class ErrorReporter {
        /**
         * Reports an error preparing the player for playback
         *
         * @param trackInfo the trackInfo for the track that was prepared
         * @param exception the accompanying exception
         */
        public void onPrepareError(TrackInfo trackInfo, Exception exception) {
            Log.e(TAG, String.format("onPrepareError: Failed to render the stream for trackInfo [%s]", trackInfo), exception);

            // Report the error to the callback along with the TrackInfo that encountered it
            if (exception instanceof IOException) {
                // I/O failures are reported as fetch errors with the track attached; all others go
                // to the generic player error callback.
                mCallback.onFetchException(new FetchException((IOException) exception, trackInfo));
            } else {
                mCallback.onPlayerError(trackInfo, new Exception("Error building track renderers for track: " + trackInfo, exception));
            }

            // Prepare errors record a count of 1 and successes a count of 0, so the metric gives
            // an error rate over all prepares.
            TrackMetricFactory.TRACK_PREPARE_ERROR
                    .recordUnqualifiedCount(1)
                    .recordQualifiedCount(trackInfo, 1);

            stop();
        }

        public void onPrepareSuccess(TrackInfo trackInfo) {
            TrackMetricFactory.TRACK_PREPARE_ERROR
                    .recordUnqualifiedCount(0)
                    .recordQualifiedCount(trackInfo, 0);
        }

        /**
         * Method handling errors during playback
         *
         * @param trackInfo the TrackInfo for the track encountering the error
         * @param exception the exception, if reported by the InternalPlayer
         */
        public void onPlayerError(TrackInfo trackInfo, Exception exception) {
            Log.d(TAG, "onPlayerError being handled", exception);
            // Without a callback (for example after release) the error is dropped and playback is
            // not stopped here.
            if (mCallback == null) {
                return;
            }

            updateTrackInfoPosition();

            mCallback.onPlayerError(getTrackInfo(), new Exception("Player error occurred: " + exception.getMessage(), exception));

            final TrackMetricFactory fatalMetric;
            // Errors on the playing track are counted as mid-playback failures; errors on any
            // other track count as track progression failures.
            if (getTrackInfo() != null && getTrackInfo().hasSameAudioSource(trackInfo)) {
                // Fatal error for the active track
                fatalMetric = TrackMetricFactory.MID_PLAYBACK_FATAL;
            } else {
                // Fatal error for another track
                fatalMetric = TrackMetricFactory.TRACK_PROGRESSION_FATAL;
            }

            fatalMetric.recordUnqualifiedOccurrence();

            // Last track info which encountered fatal track
            if (trackInfo != null) {
                fatalMetric.recordQualifiedOccurrence(trackInfo);
            }

            stop();
        }

        public void onLoadError(TrackInfo trackInfo, final Exception exception) {
            if (WholeHomeAudioPlaybackDelegate.isWholeHomeAudioTrack(trackInfo)) {
                metricsRecorder.recordOccurrence(Metrics.SampleSourceLoadErrorMetric.WHA_LOAD_ERROR);

                final Throwable cause = exception.getCause();
                if (cause != null && cause instanceof SocketException) {
                    // Captures how often socket exceptions occur
                    TrackMetricFactory.SOCKET_EXCEPTION
                            .withTrackInfo(trackInfo)
                            .withClusterRole()
                            .recordQualifiedOccurrence();

                    String msg = cause.getMessage();
                    // The message text is checked because socket resets and timeouts share the
                    // SocketException type with other failures.
                    if (msg != null && (msg.contains("Connection reset") ||
                            msg.contains("ECONNRESET") ||
                            msg.contains("ETIMEDOUT"))
                            ) {
                        // Captures how often resets occur
                        TrackMetricFactory.SOCKET_RESET
                                .withTrackInfo(trackInfo)
                                .withClusterRole()
                                .recordQualifiedOccurrence();
                    }
                }

                // Only stop the player if the wha track comprising the current audio track is having load
                // errors. Otherwise, the load error is not affecting the current track's playback.
                if (trackInfo.hasSameAudioSource(mCurrentTrackInfo)) {
                    final String msg = "onLoadError: Stopping player due to load error on wha track [%s]";
                    Log.i(TAG, String.format(msg, trackInfo.getTrackId()));

                    onPlayerError(trackInfo, new ExoPlaybackException(exception));
                } else if (mCurrentTrackInfo != null && trackInfo != null) {
                    final String msg =
                            "onLoadError: Not stopping " +
                                    "player for error on non-current track, current [%s], error [%s]";
                    Log.d(TAG, String.format(msg,
                            mCurrentTrackInfo.getTrackId(),
                            trackInfo.getTrackId()));
                }
            } else {

                Log.i(TAG, "onLoadError: error for non-wha track");

                // Capture whether the error was affecting the current track or a future track
                if (trackInfo != null) {
                    if (trackInfo.hasSameAudioSource(mCurrentTrackInfo)) {
                        metricsRecorder.recordOccurrence(Metrics.SampleSourceLoadErrorMetric.DEFAULT_LOAD_ERROR);
                        TrackMetricFactory.CURRENT_TRACK_LOAD_ERROR
                                .recordUnqualifiedOccurrence()
                                .recordQualifiedOccurrence(trackInfo);
                    } else {
                        metricsRecorder.recordOccurrence(Metrics.SampleSourceLoadErrorMetric.FUTURE_TRACK_LOAD_ERROR);
                        TrackMetricFactory.FUTURE_TRACK_LOAD_ERROR
                                .recordUnqualifiedOccurrence()
                                .recordQualifiedOccurrence(trackInfo);
                    }
                }
            }
        }
    }

    /**
     * Interface to define the callbacks returned to consumers/clients of MainPlayer
     */
    public interface Callback {
        void onStarted(TrackInfo mTrackInfo);

        void onPaused(TrackInfo trackInfo);

        void onRequestNewPlayCommand();

        void onStreamFinished(TrackInfo trackInfo);

        void onFetchException(FetchException e);

        void onParseException(ParseException e);

        void onPlayerError(TrackInfo trackInfo, Exception e);
    }

    /**
     * Listener attached to the current InternalPlayer; setInternalPlayer creates a new one seeded
     * with the new player's state for each player that becomes current.
     */
    class InternalPlayerListener extends AttachedListener {
        private boolean mInCallback = false;
        private boolean mCommittedPlayWhenReady = false;

        private int mPlaybackState;

        /**
         * Package-visible so the timer can be inspected or replaced from the same package.
         */
        Timer mTimer;

        public InternalPlayerListener() {
            // State 0 is the starting value when no player state is known yet; any first real
            // state then differs from it and triggers a callback.
            this(0);
        }

        public InternalPlayerListener(int initialPlaybackState) {
            mPlaybackState = initialPlaybackState;
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int state) {
            try {
                // Reading the counter also resets it, so each reported count covers only usage
                // since the previous state change.
                final int aesCryptoByteCount = AmazonQuirks.readAndResetAesCryptoUsage();
                if (aesCryptoByteCount > 0) {
                    metricsRecorder.recordCount(Metrics.AMPMetric.AES_CYPHER_USAGE, aesCryptoByteCount);
                }

                if (state == ExoPlayer.STATE_READY) {
                    /*
                     * seek/prepare times tend to include time spent waiting for transitioning to this state.
                     * Based on this as a start marker, we measure that duration.
                     */
                    metricsRecorder.startTimer(Metrics.AMPMetric.MAIN_PLAYER_STATECHANGE_READY);
                }

                playerCheck(state, mCommittedPlayWhenReady);

                // Callbacks fire only on a real change of playback state; repeated reports of the
                // same state are ignored.
                if (mCallback != null && mPlaybackState != state) {
                    // Guards against re-entry: a state callback can itself drive the player (for
                    // example onPlayerEnded advancing and calling play), which may fire this
                    // listener again before the outer callback returns.
                    if (!mInCallback) {
                        mInCallback = true;
                        triggerStateCallback(state, mCommittedPlayWhenReady);
                        // The stored state is updated only after the callback, so a nested change
                        // reported during the callback still compares against the old state.
                        mPlaybackState = state;
                        mInCallback = false;
                    }
                }
            } finally {
                // Stopping the timer in finally ends the READY measurement on every path,
                // including when the state was not READY and no timer was started here.
                metricsRecorder.stopTimer(Metrics.AMPMetric.MAIN_PLAYER_STATECHANGE_READY);
            }
        }

        @Override
        public void onPlayWhenReadyCommitted() {
            Log.d(TAG, "playWhenReadyCommitted");
            boolean playWhenReady = mPlayer.getPlayWhenReady();
            // Only a change in the committed value re-runs the stuck check and the state callback;
            // the playback state itself is unchanged here.
            if (playWhenReady != mCommittedPlayWhenReady) {
                mCommittedPlayWhenReady = playWhenReady;
                playerCheck(mPlaybackState, mCommittedPlayWhenReady);
                triggerStateCallback(mPlaybackState, mCommittedPlayWhenReady);
            }
        }

        /**
         * Buffering is treated as an underrun only while playback is wanted, and the end of a
         * stream advances the queue only while playing; other states are just logged.
         */
        private void triggerStateCallback(int state, boolean playWhenReady) {
            Log.d(TAG, String.format("triggerStateCallback for playbackState [%s]; playWhenReady [%s]",
                    ExoPlayer.STRING_STATES[state], playWhenReady));
            switch (state) {
                case ExoPlayer.STATE_BUFFERING:
                    // Buffering while playback is wanted is treated as an underrun
                    if (playWhenReady) {
                        onPlaybackBufferUnderrun();
                    }
                    break;
                case ExoPlayer.STATE_READY:
                    if (playWhenReady) {
                        onPlaybackStarted();
                    } else {
                        onPlaybackPaused();
                    }
                    break;
                case ExoPlayer.STATE_ENDED:
                    if (playWhenReady) {
                        // Exceptions from advancing to the next stream are passed to the callback
                        // rather than escaping into the player's listener dispatch.
                        try {
                            onPlayerEnded();
                        } catch (InternalPlayer.MediaUnsupportedException e) {
                            mCallback.onPlayerError(e.getTrackInfo(), e);
                        } catch (ParseException e) {
                            mCallback.onParseException(e);
                        } catch (FetchException e) {
                            mCallback.onFetchException(e);
                        }
                    }
                    break;
                case ExoPlayer.STATE_IDLE:
                default:
                    Log.d(TAG, String.format("triggerStateCallback: Not doing anything for state [%s], playWhenReady [%s]",
                            ExoPlayer.STRING_STATES[state], playWhenReady));
                    break;
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            try {
                // Index 3 of the current thread's stack trace is taken as the caller of this
                // listener method; the check only logs, so a wrong guess about stack depth costs a
                // misleading log line, never a behaviour change. Any exception from the lookup is
                // caught so error handling cannot itself throw.
                boolean fromAmp = Thread.currentThread().getStackTrace()[3].getClassName()
                        .contains("alexamediaplayer");
                if (fromAmp) {
                    Log.wtf(TAG, "unexpected onPlayerError call from AMP!", new
                            RuntimeException());
                }
            } catch (Exception e) {
                Log.e(TAG, "exception encountered while trying to determine caller", e);
            }
        }

        @Override
        public void detachPlayer() {
            cancelTimer();
            super.detachPlayer();
        }

        /**
         * Runs on every state change and every committed playWhenReady change, so the stuck timer
         * always follows the latest pair of values.
         */
        void playerCheck(int playbackState, boolean playWhenReady) {
            /*
             * While preparing or buffering, a player stuck timer is started
             * to determine if we are stuck in that state.
             */
            switch (playbackState) {
                case ExoPlayer.STATE_BUFFERING:
                case ExoPlayer.STATE_PREPARING:
                    cancelAndMaybeRescheduleTimer(playWhenReady);
                    break;
                case ExoPlayer.STATE_READY:
                case ExoPlayer.STATE_ENDED:
                case ExoPlayer.STATE_IDLE:
                    cancelTimer();
                    break;
                default:
                    break;
            }

        }

        private void cancelAndMaybeRescheduleTimer(boolean playWhenReady) {
            // Any earlier timer is cancelled first so at most one stuck timer is pending per
            // listener; each new buffering or preparing event restarts the 30 second count.
            cancelTimer();

            // If committedPlayWhenReady is false, then cancelling the timer is sufficient, we don't want to reschedule one
            if (playWhenReady) {
                Log.i(TAG, "Scheduling new player stuck timer");
                mTimer = new Timer();
                // The Handler is created on the thread that schedules the timer, so the
                // stuck-player work posted from the Timer thread runs back on that thread, where
                // the thread access checks expect to be called.
                PlayerStuckTimerTask playerStuckTask = new PlayerStuckTimerTask(new Handler());
                mTimer.schedule(playerStuckTask, PLAYER_STUCK_TIMEOUT_MS);
            } else {
                Log.i(TAG, "committedPlayWhenReady is false, not scheduling a new timer");
            }
        }

        private void cancelTimer() {
            if (mTimer != null) {
                Log.i(TAG, "Cancelling player stuck timer");
                mTimer.cancel();
            }
        }

        /**
         * Fires once after PLAYER_STUCK_TIMEOUT_MS unless cancelled by a state change first.
         */
        class PlayerStuckTimerTask extends TimerTask {
            private final Handler mHandler;

            PlayerStuckTimerTask(final Handler handler){
                mHandler = handler;
            }

            @Override
            public void run() {
                // Timer tasks run on the Timer's own thread; posting to the handler moves error
                // reporting onto the player thread before touching MainPlayer state.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // The player may have been detached or released between scheduling and
                        // firing; with no player there is nothing to report.
                        if (getPlayer() != null) {
                            TrackMetricFactory.PLAYBACK_UNDERRUN_TIMEOUT
                                    .recordUnqualifiedOccurrence()
                                    .recordQualifiedOccurrence(getPlayer().getTrackInfo());

                            // Locale.US keeps the number formatting in the log and error text
                            // independent of the device locale.
                            String errorMessage = String.format(Locale.US, "Player has been buffering for at least %d seconds: [%s]",
                                    TimeUnit.MILLISECONDS.toSeconds(PLAYER_STUCK_TIMEOUT_MS), getPlayer().getTrackInfo());
                            // Reporting through onPlayerError stops the whole player, so a track
                            // stuck in buffering or preparing for 30 seconds ends playback instead
                            // of waiting forever.
                            getErrorReporter().onPlayerError(MainPlayer.this.getTrackInfo(), new PlayerBufferingTimeoutException(errorMessage));
                        }
                    }
                });
            }
        }
    }
}
