/*
 * Tracks the one active Android media session that advertises WHA support and reads playback
 * position, state and track id from it. initialize picks the WHA controller from the sessions
 * already active and registers for session-list changes; each change re-runs the same selection,
 * and tearDown unregisters and drops the controller. The chosen MediaController is the shared
 * state, swapped only under the object lock so the callback registration moves with it. The
 * getters fall back to 0, STATE_NONE, the empty id or a null snapshot when the manager or
 * controller is missing. MediaControlCallback only logs updates, except that a destroyed session
 * clears the controller.
 */
package com.amazon.alexamediaplayer.spotify;

import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.androidlogutil.AndroidMediaSessionLogUtil;
import com.amazon.androidlogutil.nicelogger.LogWritable;
import com.amazon.androidlogutil.nicelogger.filters.DuplicateMessageBlockingLogFilter;

import java.util.List;

import lombok.Builder;
import lombok.Getter;

/**
 * Listener to events on the WHA MediaSession.
 *
 * These events denote various playback information - eg MediaMetadata, Position and PlaybackState.
 */
class MediaSessionObserver {
    private static final String TAG = AMPLogger.tagForClass(MediaSessionObserver.class);

    /**
     * Returned by getMediaTrackId when no media id can be read, whether from a missing manager,
     * controller, metadata or key.
     */
    static final String DEFAULT_TRACK_ID = "";
    public static final String CONTENT_ID_KEY = "CONTENT_ID";

    private final WhaMediaSessionListener whaMediaSessionListener;
    private final MediaControlCallback mediaControlCallback;
    private final MediaSessionManager mediaSessionManager;

    /**
     * The WHA controller currently selected, or null; read and replaced only through the
     * synchronized getMediaController and setMediaController.
     */
    private MediaController mediaController;
    /**
     * isForCurrentTrack compares this with the session's media id; while it is null, that
     * comparison is false.
     */
    private String currentTrackId;

    /**
     * Creates an observer backed by the given media session manager.
     */
    public MediaSessionObserver(MediaSessionManager mediaSessionManager) {
        this.mediaSessionManager = mediaSessionManager;
        this.whaMediaSessionListener = new WhaMediaSessionListener();
        this.mediaControlCallback = new MediaControlCallback();
    }

    /**
     * Sets the current track id to be cross checked with the track id coming from Media Session.
     *
     * For this class it will be used to check if media session data is for currently playing track
     * @param currentTrackId current track Id.
     */
    public void setCurrentTrackId(final String currentTrackId) {
        this.currentTrackId = currentTrackId;
    }

    /**
     * Initialize the WHA media observer
     */
    public void initialize() {
        // Without a manager nothing is registered, so every getter keeps returning its default.
        if (mediaSessionManager == null) {
            Log.e(TAG, "MediaSessionManager is not initialized. Has the permission been granted?");
            return;
        }
        try {
            // The listener only fires on later changes, so the sessions already active are scanned
            // first; without this the observer would stay empty until the session list changed.
            whaMediaSessionListener.extractWhaMediaController(mediaSessionManager.getActiveSessions(null));
            // No notification listener component is specified.
            mediaSessionManager.addOnActiveSessionsChangedListener(whaMediaSessionListener, null);
        } catch (SecurityException e) {
            Log.e(TAG, "MediaSessionManager call failed with a SecurityException.  Has the permission been granted?", e);
        }
    }

    /**
     * Tear down the WHA media observer
     */
    public void tearDown() {
        if (mediaSessionManager == null) {
            Log.e(TAG, "MediaSessionManager is not initialized. Has the permission been granted?");
            return;
        }

        // The controller is cleared below even if unregistering threw, so the callback is still
        // released from it.
        try {
            mediaSessionManager.removeOnActiveSessionsChangedListener(whaMediaSessionListener);
        } catch (SecurityException e) {
            Log.e(TAG, "MediaSessionManager call failed with a SecurityException.  Has the permission been granted?", e);
        }
        setMediaController(null);
    }

    /**
     * Returns the playback position of the WHA device, per the media session.
     */
    public long getPlaybackPosition() {
        if (mediaSessionManager == null) {
            Log.e(TAG, "MediaSessionManager is not initialized. Has the permission been granted?");
            return 0;
        }

        long playbackPositionMs = 0;
        PlaybackState playbackState = getWhaPlaybackState();
        if (playbackState != null) {
            playbackPositionMs = playbackState.getPosition();
            if (playbackState.getState() == PlaybackState.STATE_PLAYING) {
                // When playing, the position is extrapolated from the last report. Example:
                // position 10000 ms reported at elapsedRealtime 50000, now 52000, speed 1.0 gives
                // 10000 + 2000 × 1.0 = 12000 ms. The float product is narrowed back to long by the
                // compound assignment, dropping any fraction. Other states return the reported
                // position as is.
                playbackPositionMs += (SystemClock.elapsedRealtime() - playbackState.getLastPositionUpdateTime()) *
                        playbackState.getPlaybackSpeed();
            }
        }
        return playbackPositionMs;
    }

    /**
     * Returns the playback state of the WHA device, per the media session.
     */
    public int getPlaybackState() {
        if (mediaSessionManager == null) {
            Log.e(TAG, "MediaSessionManager is not initialized. Has the permission been granted?");
            return PlaybackState.STATE_NONE;
        }

        int playbackState = PlaybackState.STATE_NONE;
        PlaybackState wHAPlaybackState = getWhaPlaybackState();
        if (wHAPlaybackState != null) {
            playbackState = wHAPlaybackState.getState();
        }
        return playbackState;
    }

    /**
     * Returns if current track is being played on WHA
     */
    public boolean isForCurrentTrack() {
        // With no session the id is the empty default, so this is true only if the current id was
        // also set to the empty string.
        return getMediaTrackId().equals(currentTrackId);
    }

    /**
     * Returns the media track Id of the WHA device, per the media session.
     */
    public String getMediaTrackId() {
        String trackId = DEFAULT_TRACK_ID;

        if (mediaSessionManager == null) {
            Log.e(TAG, "MediaSessionManager is not initialized. Has the permission been granted?");
        } else {
            MediaMetadata mediaMetadata = getMediaMetadata();
            // containsKey is checked first, so a missing key leaves the empty default instead of
            // the null getString gives for an absent key.
            if (mediaMetadata != null && mediaMetadata.containsKey(MediaMetadata.METADATA_KEY_MEDIA_ID)) {
                trackId = mediaMetadata.getString(MediaMetadata.METADATA_KEY_MEDIA_ID);
            }
        }
        return trackId;
    }

    private PlaybackState getWhaPlaybackState() {
        PlaybackState playbackState = null;

        // The controller is fetched once under the lock and then used from a local copy, so a swap
        // after this read does not affect the call.
        MediaController mediaController = getMediaController();
        if (mediaController != null) {
            playbackState = mediaController.getPlaybackState();
        } else {
            Log.d(TAG, "MediaController not present.");
        }
        return playbackState;
    }

    private MediaMetadata getMediaMetadata() {
        MediaMetadata mediaMetadata = null;
        MediaController mediaController = getMediaController();
        if (mediaController != null) {
            mediaMetadata = mediaController.getMetadata();
        } else {
            Log.d(TAG, "MediaController not present.");
        }
        return mediaMetadata;
    }

    /**
     * Moves mediaControlCallback from the old controller to the new one, so the callback is
     * registered on at most the selected controller; passing null only unregisters. Being
     * synchronized keeps the swap and the registration together.
     */
    private synchronized void setMediaController(MediaController mediaController) {
        if (this.mediaController != null) {
            this.mediaController.unregisterCallback(mediaControlCallback);
        }
        this.mediaController = mediaController;
        if (this.mediaController != null) {
            this.mediaController.registerCallback(mediaControlCallback);
        }
    }

    synchronized MediaController getMediaController() {
        return mediaController;
    }

    WhaMediaSessionListener getWhaMediaSessionListener() {
        return whaMediaSessionListener;
    }

    MediaControlCallback getMediaControlCallback() {
        return mediaControlCallback;
    }

    /**
     * Reads metadata and playback state through one controller reference, so all fields come from
     * the same session; returns null when none is selected. A missing metadata, id or state leaves
     * the builder defaults: empty id, not playing, position 0, update time 0. The position is the
     * raw reported value, not extrapolated as in getPlaybackPosition; the update time is kept
     * alongside it.
     */
    public MediaSessionSnapshot getSnapshot() {
        MediaController controller = getMediaController();
        if (controller == null) {
            return null;
        }

        MediaSessionSnapshot.MediaSessionSnapshotBuilder snapshotBuilder = MediaSessionSnapshot.builder();
        MediaMetadata metadata = controller.getMetadata();
        if (metadata != null) {
            String trackId = metadata.getString(MediaMetadata.METADATA_KEY_MEDIA_ID);
            if (trackId != null) {
                snapshotBuilder.trackId(trackId);
            }
        }
        PlaybackState playbackState = controller.getPlaybackState();
        if (playbackState != null) {
            snapshotBuilder.position((int) playbackState.getPosition());
            snapshotBuilder.positionUpdateTime(playbackState.getLastPositionUpdateTime());
            snapshotBuilder.playing(playbackState.getState() == PlaybackState.STATE_PLAYING);
        }
        return snapshotBuilder.build();
    }

    /**
     * Immutable value built with Lombok; Builder.Default makes fields left unset in the builder
     * take the declared defaults.
     */
    @Builder
    @Getter
    static class MediaSessionSnapshot {
        @Builder.Default
        private final String trackId = "";

        @Builder.Default
        private final boolean playing = false;

        @Builder.Default
        private final int position = 0;

        @Builder.Default
        private final long positionUpdateTime = 0l;
    }

    class WhaMediaSessionListener implements MediaSessionManager.OnActiveSessionsChangedListener {
        @Override
        public void onActiveSessionsChanged(List<MediaController> controllers) {
            Log.d(TAG, "Active mediaSessions changed");
            extractWhaMediaController(controllers);
        }

        /**
         * Exactly one controller whose extras carry the WHA flag is selected; zero matches, or two
         * or more, clear the controller. Example: sessions A(flag), B, C(flag): A is set, C logs
         * the error, the flag is reset and the loop stops, so the fallback below sets null.
         */
        private void extractWhaMediaController(List<MediaController> controllers) {
            boolean hasWhadSession = false;
            for (MediaController controller : controllers) {
                Bundle extras = controller.getExtras();
                // The WHA media session can be identified by extra whad info:
                // "key=com.amazon.whad.IS_WHA_SUPPORTED, value=true"
                if (extras != null && extras.getBoolean("com.amazon.whad.IS_WHA_SUPPORTED")) {
                    if (hasWhadSession) {
                        Log.e(TAG, "Found multiple MediaController with WHA support.");
                        // More than one candidate: treated as no usable WHA session
                        hasWhadSession = false;
                        break;
                    } else {
                        hasWhadSession = true;
                        Log.d(TAG, "Found MediaController with WHA support");
                        // Set on the first match right away; a later duplicate is undone by the
                        // null below.
                        setMediaController(controller);
                    }
                }
            }
            if (!hasWhadSession) {
                Log.e(TAG, "Unable to extract MediaController with WHA support");
                setMediaController(null);
            }
        }
    }

    /**
     * The de-duplicating filter suppresses repeated identical log messages from the state and
     * metadata updates.
     */
    class MediaControlCallback extends MediaController.Callback {
        private final LogWritable deDupeLogger =
                AMPLogger.loggerForClass(MediaSessionObserver.class)
                         .withFilter(DuplicateMessageBlockingLogFilter.builder().build());

        @Override
        public void onPlaybackStateChanged(PlaybackState playbackState) {
            if (playbackState == null) {
                deDupeLogger.i("Playback state updated. State is null");
                return;
            }
            deDupeLogger.i("Playback state updated. position: [%d], lastPositionUpdateTime: [%d], state: [%s]",
                playbackState.getPosition(), playbackState.getLastPositionUpdateTime(), AndroidMediaSessionLogUtil.playbackStateToString(playbackState.getState()));
        }

        @Override
        public void onMetadataChanged(MediaMetadata metadata) {
            if (metadata == null) {
                deDupeLogger.i("Metadata changed. Metadata is null");
                return;
            }
            String mediaId = metadata.getString(MediaMetadata.METADATA_KEY_MEDIA_ID);
            deDupeLogger.i("Metadata changed. mediaId: [%s]", mediaId);
        }

        @Override
        public void onSessionDestroyed() {
            // A destroyed session clears the controller and unregisters this callback, so the
            // getters return defaults until a session change selects a new one.
            setMediaController(null);
        }
    }
}
