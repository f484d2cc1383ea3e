// Stand-in for ExoPlayer 1.x (com.google.android.exoplayer): the media player. Its state machine
// (idle, preparing, buffering, ready, ended) runs on its own playback thread and reports to
// listeners on the looper the player was created with.
package com.google.android.exoplayer;

import android.os.Looper;

public interface ExoPlayer {

    final class Factory {

        private Factory() {
        }

        /**
         * @param rendererCount  the number of renderer slots (for track selection).
         * @param minBufferMs    media that must be buffered before playback starts.
         * @param minRebufferMs  media that must be buffered before playback resumes after running out.
         * @param eventLooper    the looper that listeners are called on.
         */
        public static ExoPlayer newInstance(int rendererCount, int minBufferMs, int minRebufferMs,
                Looper eventLooper) {
            return new ExoPlayerImpl(rendererCount, minBufferMs, minRebufferMs, eventLooper);
        }
    }

    interface Listener {

        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        /** The playback thread has applied every setPlayWhenReady call made so far. */
        void onPlayWhenReadyCommitted();

        void onPlayerError(ExoPlaybackException error);
    }

    int STATE_IDLE = 1;
    int STATE_PREPARING = 2;
    int STATE_BUFFERING = 3;
    int STATE_READY = 4;
    int STATE_ENDED = 5;

    /** Names of the states, indexed by state. */
    String[] STRING_STATES = {"UNKNOWN", "IDLE", "PREPARING", "BUFFERING", "READY", "ENDED"};

    /** A selected track index that disables the renderer. */
    int TRACK_DISABLED = -1;

    long UNKNOWN_TIME = -1;

    void addListener(Listener listener);

    void removeListener(Listener listener);

    int getPlaybackState();

    void prepare(TrackRenderer... renderers);

    void setSelectedTrack(int rendererIndex, int trackIndex);

    int getSelectedTrack(int rendererIndex);

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    boolean isPlayWhenReadyCommitted();

    void seekTo(long positionMs);

    /** Stops playback and releases the renderers; prepare must be called again to play. */
    void stop();

    void release();

    /** Delivers a message to {@code target} on the playback thread. */
    void sendMessage(TrackRenderer target, int messageType, Object message);

    /** Like {@link #sendMessage}, but returns only once the message has been handled. */
    void blockingSendMessage(TrackRenderer target, int messageType, Object message);

    /** Duration in ms, or {@link #UNKNOWN_TIME}. */
    long getDuration();

    long getCurrentPosition();

    /** How far media is buffered, in ms, or {@link #UNKNOWN_TIME}. */
    long getBufferedPosition();
}
