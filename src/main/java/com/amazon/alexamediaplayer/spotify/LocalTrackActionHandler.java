/*
 * Drives the local MainPlayer for Spotify track commands. Every player call is posted to the media
 * player thread handler, and failures there are logged, not thrown. setNextTrack enqueues,
 * prepares, or interrupts and plays. play resumes when Spotify already owns the player; otherwise
 * it either seeks or starts the track, depending on the loaded ESDK variant. getTrackState turns
 * the player's current track into a TrackState.
 */
package com.amazon.alexamediaplayer.spotify;

import android.os.Handler;

import com.amazon.alexamediaplayer.StateManager;
import com.amazon.alexamediaplayer.TrackInfo;
import com.amazon.alexamediaplayer.exceptions.FetchException;
import com.amazon.alexamediaplayer.playback.MainPlayer;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.google.common.annotations.VisibleForTesting;

public class LocalTrackActionHandler implements TrackActionHandler {
    private static final NiceLogger LOGGER = AMPLogger.loggerForClass(LocalTrackActionHandler.class);
    private final StateManager stateManager;
    private final MainPlayer player;
    private Handler mediaPlayerThreadHandler;
    private SpotifyCommander commander;
    private final LibraryVariant libraryVariant;

    LocalTrackActionHandler(StateManager stateManager,
                            MainPlayer player,
                            Handler mediaPlayerThreadHandler,
                            SpotifyCommander spotifyCommander) {
        // The variant comes from the process-wide provider, so all handlers see the variant loaded
        // at first use.
        this(stateManager, player, mediaPlayerThreadHandler, spotifyCommander,
                LibraryVariantProvider.getInstance().getCurrentLibraryVariant());
    }

    @VisibleForTesting
    LocalTrackActionHandler(StateManager stateManager,
                            MainPlayer player,
                            Handler mediaPlayerThreadHandler,
                            SpotifyCommander spotifyCommander,
                            LibraryVariant libraryVariant) {
        this.stateManager = stateManager;
        this.player = player;
        this.mediaPlayerThreadHandler = mediaPlayerThreadHandler;
        this.commander = spotifyCommander;
        this.libraryVariant = libraryVariant;
    }

    @Override
    public void setNextTrack(final SpotifyTrackInfo trackInfo, final Behavior behavior) {
        // ENQUEUE and PREPARE are dropped while a non-Spotify track is held by the player or state
        // manager; PLAY_NOW always proceeds.
        if (behavior != TrackActionHandler.Behavior.PLAY_NOW && isNonSpotifyActive()) {
            LOGGER.i("Ignoring setNextTrack(%s) to avoid interrupting a non-Spotify provider.", behavior.name());
            return;
        }

        // Work runs later on the media player thread, and any exception is caught and logged, so
        // the caller never learns of a failure.
        mediaPlayerThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    switch (behavior) {
                        case ENQUEUE:
                            LOGGER.i("Enqueuing Track: " + trackInfo);
                            player.enqueueNext(trackInfo);
                            break;
                        case PLAY_NOW:
                            LOGGER.i("Interrupting current, and playing Track: " + trackInfo);
                            interruptAndPlay(trackInfo);
                            break;
                        case PREPARE:
                            LOGGER.i("Preparing the player for new track: " + trackInfo);
                            prepare(trackInfo);
                            break;
                    }
                } catch (Exception ex) {
                    LOGGER.e(ex, "Error handling Spotify tracks");
                }
            }
        });

    }

    @Override
    public void play(final SpotifyTrackInfo trackInfo) {
        mediaPlayerThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // Resume if Spotify already owns the player; otherwise start the track
                if (isSpotifyActive()) {
                    resume();
                } else if (libraryVariant.isSeekBeforeResume()) {
                    seekToResume(trackInfo);
                } else {
                    interruptAndPlay(trackInfo);
                }
            }
        });
    }

    @VisibleForTesting
    boolean isSpotifyActive() {
        // Both the player and the state manager must hold a SpotifyTrackInfo; instanceof is false
        // for null.
        return player.getTrackInfo() instanceof SpotifyTrackInfo &&
                stateManager.getTrackInfo() instanceof SpotifyTrackInfo;
    }

    @VisibleForTesting
    boolean isNonSpotifyActive() {
        // True when either holds a non-null, non-Spotify track. When both are null this is false,
        // and so is isSpotifyActive.
        boolean isSpotifyInactive = player.getTrackInfo() != null &&
                !(player.getTrackInfo() instanceof SpotifyTrackInfo);
        boolean isPlaybackInactive = stateManager.getTrackInfo() != null &&
                !(stateManager.getTrackInfo() instanceof SpotifyTrackInfo);

        return isSpotifyInactive || isPlaybackInactive;
    }

    private void seekToResume(SpotifyTrackInfo trackInfo) {
        try {
            // A SpotifyException is logged and swallowed, so play gives no sign of failure.
            commander.seek(trackInfo.getPosition());
        } catch (SpotifyException e) {
            LOGGER.e(e, "Error handling Spotify track: " + trackInfo);
        }
    }

    private void interruptAndPlay(SpotifyTrackInfo trackInfo) {
        // A failed prepare is only logged, and resume still calls play.
        prepare(trackInfo);
        resume();
    }

    private void prepare(TrackInfo trackInfo) {
        try {
            player.prepareTrack(trackInfo);
        } catch (Exception e) {
            LOGGER.e(e,"Error Preparing Spotify track");
        }
    }

    private void resume() {
        try {
            player.play();
        } catch (FetchException e) {
            LOGGER.e(e,"Error playing Spotify track");
        }
    }

    @Override
    public SpotifyWriteProtocol<byte[]> createAudioBuffer(final int maxSize) {
        // Each call builds a new circular buffer of the given maximum size.
        return new AudioCompressedDataCircularBuffer(maxSize);
    }

    @Override
    public void captureStateToResume(String trackId, long position) { }

    @Override
    public void clearStateToResume() { }

    @Override
    public TrackState getTrackState() {
        TrackInfo trackInfo = player.getTrackInfo();
        // null means the player holds no track; a non-Spotify track gives position 0 and serial
        // number -1.
        if (trackInfo == null) {
            return null;
        }

        if (!(trackInfo instanceof SpotifyTrackInfo)) {
            return new TrackState(0, -1);
        }

        // The long position is cast to int for TrackState.
        return new TrackState((int)trackInfo.getPosition(), ((SpotifyTrackInfo) trackInfo).getSerialNumber());
    }
}
