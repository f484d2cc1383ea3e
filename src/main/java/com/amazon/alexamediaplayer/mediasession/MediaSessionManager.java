/*
 * Mirrors the player into an Android media session by turning player and track state callbacks
 * into PlaybackState snapshots, metadata properties and extras, all handed to a
 * MediaSessionHandler. Player state changes go through convertToPlaybackState and then
 * setPlaybackState. Track state changes first publish the normalization level. On PLAYING or IDLE
 * they then publish the media id and the WHA extras, and on PLAYING also the captions and a
 * playing state. One PlaybackState.Builder and one extras Bundle are reused across updates, so WHA
 * keys set earlier stay in the bundle. The constructor starts a handler thread whose Handler is
 * exposed to callers, and destroy() quits that thread.
 */
package com.amazon.alexamediaplayer.mediasession;

import android.media.MediaMetadata;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.amazon.alexamediaplayer.PlayerState;
import com.amazon.alexamediaplayer.PlayerStateChangeListener;
import com.amazon.alexamediaplayer.StateBag;
import com.amazon.alexamediaplayer.TrackInfo;
import com.amazon.alexamediaplayer.TrackState;
import com.amazon.alexamediaplayer.TrackStateChangeListener;
import com.amazon.alexamediaplayer.api.commands.NormalizationLevel;
import com.amazon.alexamediaplayer.playback.wholehomeaudio.WholeHomeAudioClientFactory;
import com.amazon.alexamediaplayer.playback.wholehomeaudio.WholeHomeAudioPlaybackDelegate;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.whad.api.WholeHomeAudioServiceClient;
import com.google.common.base.Preconditions;

/**
 * Contains all the logic for data transfer to maintain compatibility with
 * {@link android.media.session.MediaSession} and {@link android.media.session.MediaController}.
 */
public final class MediaSessionManager implements PlayerStateChangeListener, TrackStateChangeListener {

    private static final String TAG = AMPLogger.tagForClass(MediaSessionManager.class);
    /**
     * Receives every playback state, metadata property and extras update; the constructor rejects
     * null.
     */
    private final MediaSessionHandler mMediaSessionHandler;
    /**
     * Shared by every update; each call overwrites state, position, speed and actions before
     * build().
     */
    private final PlaybackState.Builder mPlaybackStateBuilder;
    /**
     * Shared across calls. WHA keys put into it accumulate, and the whole bundle goes out on each
     * addExtras call.
     */
    private final Bundle mMediaSessionExtrasBundle;
    private final WholeHomeAudioServiceClient mWhasClient;
    /**
     * Started in the constructor and quit by destroy().
     */
    private HandlerThread mHandlerThread;
    /**
     * Bound to mHandlerThread's looper, so work posted to it runs on that thread.
     */
    private Handler mHandler;

    /**
     * Speed reported for every playback state other than STATE_PLAYING.
     */
    private static final float MUSIC_SPEED_STOPPED = 0.0f;
    private static final float MUSIC_SPEED_PLAYING = 1.0f;
    /**
     * Sent as the media id when the track or its id is missing.
     */
    private static final String DEFAULT_TRACK_ID   = "";

    /**
     * Package-visible metadata keys under which the caption content and caption type are
     * published.
     */
    static final String CAPTIONS_TYPE_KEY = "CaptionsType";
    static final String CAPTIONS_DATA_KEY = "CaptionsData";
    static final String METADATA_KEY_NORMALIZATION_LEVEL =
            "com.amazon.alexa.asp.normalizationlevel";

    /* Used for WHA tracks; currently reports the same actions as the default provider. */
    PlaybackActionsProvider mWHAPlaybackActionsProvider =
            new PlaybackActionsProvider() {
                // The default provider is read inside the method, at call time. By then both
                // provider fields have been assigned, even though the default one is declared
                // after this one.
                @Override
                public long getPlaybackActions() {
                    Log.i(TAG, "getPlaybackActions");
                    return mDefaultPlaybackActionsProvider.getPlaybackActions();
                }
            };

    PlaybackActionsProvider mDefaultPlaybackActionsProvider =
            new PlaybackActionsProvider() {
                @Override
                public long getPlaybackActions() {
                    // Each ACTION_* constant is a separate bit, so OR-ing them builds one mask in
                    // which every listed action keeps its own bit.
                    return PlaybackState.ACTION_PLAY
                                | PlaybackState.ACTION_STOP
                                | PlaybackState.ACTION_PAUSE
                                | PlaybackState.ACTION_FAST_FORWARD
                                | PlaybackState.ACTION_REWIND
                                | PlaybackState.ACTION_SKIP_TO_PREVIOUS
                                | PlaybackState.ACTION_SKIP_TO_NEXT
                                | PlaybackState.ACTION_SEEK_TO;
                }
            };

    /**
     *
     * @param mediaSessionHandler handler able to delegate actions to a media session, instance is
     *                            expected to not be {@code null}.
     */
    MediaSessionManager(MediaSessionHandler mediaSessionHandler,
                        Bundle mediaSessionExtrasBundle,
                        WholeHomeAudioServiceClient whasClient,
                        HandlerThread handlerThread) {
        // These checks run before the thread is started, so a null handler or bundle fails without
        // leaving a running thread behind.
        mMediaSessionHandler = Preconditions.checkNotNull(mediaSessionHandler);
        mPlaybackStateBuilder = new PlaybackState.Builder();
        mMediaSessionExtrasBundle = Preconditions.checkNotNull(mediaSessionExtrasBundle);
        mWhasClient = whasClient;
        mHandlerThread = handlerThread;
        // Thread.start throws IllegalThreadStateException on a thread that was already started, so
        // callers must pass a thread that has not been started.
        mHandlerThread.start();
        // getLooper() waits until the started thread has prepared its looper and returns null for
        // a thread that is not alive, which is why start() must come first.
        mHandler = new Handler(mHandlerThread.getLooper());
    }

    /**
     * Supplies a fresh extras bundle, the WHA client from
     * WholeHomeAudioClientFactory.getInstance() and a new named handler thread.
     */
    public MediaSessionManager(MediaSessionHandler mediaSessionHandler){
        this(mediaSessionHandler, new Bundle(),
                WholeHomeAudioClientFactory.getInstance().getWHAClient(),
                new HandlerThread("amp_mediasessionmanager"));
    }

    /**
     * Stops the handler thread.
     */
    public void destroy(){
        // quit() stops the looper. Queued messages are not processed, and later posts to mHandler
        // are refused.
        if( mHandlerThread != null ){
            mHandlerThread.quit();
        }
    }

    /**
     * The returned handler stays set after destroy(), but its looper no longer runs.
     */
    public Handler getHandlerForListeners() {
        return mHandler;
    }

    @Override
    public void onPlayerStateChanged(PlayerState newState, PlayerState oldState, StateBag stateBag) {
        // Get TrackInfo from the StateBag
        TrackInfo trackInfo = (stateBag != null) ? stateBag.getTrackInfo() : null;
        // Translate PlayerState to PlaybackState.STATE_* values
        int playbackState = convertToPlaybackState(newState);
        // A null stateBag gives a null trackInfo, which setPlaybackState reports as position 0.
        setPlaybackState(trackInfo, playbackState);
    }

    /**
     * Translate {@link PlayerState} values to one of {@link PlaybackState} STATE_* values.
     * @param state value to be converted, expected to not be {@code null}
     * @return one of the {@link PlaybackState} STATE_* values.
     */
    private int convertToPlaybackState(PlayerState state) {
        // A null state makes this enum switch throw NullPointerException.
        switch (state) {
            case PLAYING:
                return PlaybackState.STATE_PLAYING;
            case BUFFERING:
                return PlaybackState.STATE_BUFFERING;
            case STOPPED:
                // STOPPED is reported to the session as paused, not as STATE_STOPPED.
                return PlaybackState.STATE_PAUSED;
            default:
                // Every PlayerState not listed above, for example an error or idle value, reports
                // STATE_NONE.
                return PlaybackState.STATE_NONE;
        }
    }

    PlaybackActionsProvider getPlaybackActionsProvider(TrackInfo trackInfo) {
        // The provider is chosen on each update, so the reported actions follow the current track.
        if(WholeHomeAudioPlaybackDelegate.isWholeHomeAudioTrack(trackInfo)) {
            return mWHAPlaybackActionsProvider;
        } else {
            return mDefaultPlaybackActionsProvider;
        }
    }

    @Override
    public void onTrackStateChange(TrackState newState, TrackState oldState, StateBag stateBag) {
        // stateBag is dereferenced without a check, so callers must pass a non-null bag. trackInfo
        // itself may be null, and each helper below handles that case.
        TrackInfo trackInfo = stateBag.getTrackInfo();

        // The normalization level is published on every track state change, before the new-state
        // checks.
        setNormalizationLevel(trackInfo);
        // For any other new state, only the normalization level is updated. The media id and the
        // WHA extras are refreshed only for PLAYING and IDLE.
        if (newState == TrackState.PLAYING || newState == TrackState.IDLE) {
            Log.d(TAG, "Setting trackId and wha status in the MediaSessionHandler");
            // Example: a track whose id is null sends the empty DEFAULT_TRACK_ID, so the previous
            // track's id does not remain.
            setTrackId((trackInfo != null && trackInfo.getTrackId() != null) ? trackInfo.getTrackId() : DEFAULT_TRACK_ID);

            // WHA activity is inferred from whether a cluster id is present. An id "abc" gives
            // IS_WHA_ACTIVE true and CLUSTER_ID "abc"; no cluster gives false and a null
            // CLUSTER_ID.
            String clusterId = (trackInfo != null && trackInfo.getClusterInfo() != null) ?
                    trackInfo.getClusterInfo().getClusterId() : null;
            // Each setWhaProperty call pushes the whole bundle, so this pair makes two addExtras
            // calls, and the first one still carries the previous CLUSTER_ID.
            setWhaProperty("com.amazon.whad.IS_WHA_ACTIVE", clusterId != null);
            setWhaProperty("com.amazon.whad.CLUSTER_ID", clusterId);
            if (newState == TrackState.PLAYING) {
                Log.d(TAG, "TrackInfo not null, attempting to set captions");
                // Captions are published before the playing state is sent, so the metadata is
                // updated when STATE_PLAYING goes out.
                setAudioCaptions(trackInfo);
                setPlaybackState(trackInfo, PlaybackState.STATE_PLAYING);
            }
        }
    }

    /**
     * With no captions, both keys are set to null, which clears captions left by the previous
     * track.
     */
    private void setAudioCaptions(TrackInfo trackInfo) {
        if (trackInfo != null && trackInfo.getAudioCaptions().isPresent()) {
            Log.d(TAG, "Captions is present");
            mMediaSessionHandler.setMediaMetadataProperty(CAPTIONS_DATA_KEY, trackInfo.getAudioCaptions().get().getContent());
            mMediaSessionHandler.setMediaMetadataProperty(CAPTIONS_TYPE_KEY, trackInfo.getAudioCaptions().get().getType());
        } else {
            Log.d(TAG, "Captions is not present");
            mMediaSessionHandler.setMediaMetadataProperty(CAPTIONS_DATA_KEY, null);
            mMediaSessionHandler.setMediaMetadataProperty(CAPTIONS_TYPE_KEY, null);
        }
    }

    private void setPlaybackState(TrackInfo trackInfo, int playbackState) {
        // A null trackInfo reports position 0.
        long position = (trackInfo == null) ? 0L : trackInfo.getPosition();
        // Example: STATE_BUFFERING at position 5000 reports speed 0.0; only STATE_PLAYING reports
        // 1.0.
        float speed = (playbackState == PlaybackState.STATE_PLAYING) ? MUSIC_SPEED_PLAYING : MUSIC_SPEED_STOPPED;

        long supportedActions = getPlaybackActionsProvider(trackInfo).getPlaybackActions();

        // setState and setActions replace the values left by the previous update before build()
        // makes the snapshot.
        PlaybackState playbackStateSnapshot = mPlaybackStateBuilder.setState(playbackState, position, speed).setActions(supportedActions).build();
        Log.i(TAG, String.format("Updating playback state (state: %d, position: %d, speed(HARDCODED 1 or 0): %f)", playbackState, playbackStateSnapshot.getPosition(), speed));
        mMediaSessionHandler.setPlaybackState(playbackStateSnapshot);
    }

    /**
     * Utility method for adding extra metadata regarding WHA state to the playback surface
     *
     * @param key   The {@link String} key of the extras
     * @param value The {@link boolean} value corresponding to the key
     */
    private void setWhaProperty(String key, boolean value) {
        // putBoolean overwrites the key in the shared bundle, and every WHA key set earlier is
        // sent again along with it.
        mMediaSessionExtrasBundle.putBoolean(key, value);
        mMediaSessionHandler.addExtras(mMediaSessionExtrasBundle);
    }


    private void setWhaProperty(String key, String value) {
        // A null value is stored as a null mapping, so the key stays in the bundle rather than
        // being removed.
        mMediaSessionExtrasBundle.putString(key, value);
        mMediaSessionHandler.addExtras(mMediaSessionExtrasBundle);
    }

    private void setTrackId(String trackId) {
        mMediaSessionHandler.setMediaMetadataProperty(MediaMetadata.METADATA_KEY_MEDIA_ID, trackId);
    }

    private void setNormalizationLevel(TrackInfo trackInfo) {
        String normalizationLevel;
        // With no trackInfo, the name of OFF is published, so the key is set on every track state
        // change.
        if (trackInfo != null) {
            normalizationLevel = trackInfo.getNormalizationLevel().name();
        } else {
            normalizationLevel = NormalizationLevel.OFF.name();
        }
        Log.d(TAG, "Set normalizationLevel: " + normalizationLevel);
        mMediaSessionHandler.setMediaMetadataProperty(METADATA_KEY_NORMALIZATION_LEVEL, normalizationLevel);
    }

    /**
     * Strategy interface for providing playback actions supported based on current state.
     */
    interface PlaybackActionsProvider {
        /**
         * @return bitmap of playback actions (PlaybackState.ACTION_*) supported with
         * current media.
         */
        long getPlaybackActions();
    }
}
