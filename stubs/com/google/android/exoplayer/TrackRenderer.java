// Stand-in for ExoPlayer 1.x (com.google.android.exoplayer): renders one track of a stream. The
// player moves it through prepared, enabled and started, and calls doSomeWork as playback runs.
package com.google.android.exoplayer;

public abstract class TrackRenderer {

    public static final int STATE_RELEASED = -1;
    public static final int STATE_UNPREPARED = 0;
    public static final int STATE_PREPARED = 1;
    public static final int STATE_ENABLED = 2;
    public static final int STATE_STARTED = 3;

    public static final long UNKNOWN_TIME_US = -1;
    /** The renderer plays as long as the longest other renderer. */
    public static final long MATCH_LONGEST_US = -2;
    /** Everything up to the end of the track is buffered. */
    public static final long END_OF_TRACK_US = -3;

    private int state;

    protected final int getState() {
        return state;
    }

    final int prepare(long positionUs) throws ExoPlaybackException {
        // In any other state this just returns the state; ExoPlayer asserts that the renderer is
        // unprepared.
        if (state == STATE_UNPREPARED && doPrepare(positionUs)) {
            state = STATE_PREPARED;
        }
        return state;
    }

    /**
     * States are set without checks; ExoPlayer asserts each transition comes from the expected
     * state.
     */
    final void enable(int track, long positionUs, boolean joining) throws ExoPlaybackException {
        state = STATE_ENABLED;
        onEnabled(track, positionUs, joining);
    }

    final void start() throws ExoPlaybackException {
        state = STATE_STARTED;
        onStarted();
    }

    final void stop() throws ExoPlaybackException {
        state = STATE_ENABLED;
        onStopped();
    }

    final void disable() throws ExoPlaybackException {
        state = STATE_PREPARED;
        onDisabled();
    }

    final void release() throws ExoPlaybackException {
        state = STATE_RELEASED;
        onReleased();
    }

    /** Returns whether the renderer knows its tracks; called until it returns true. */
    protected abstract boolean doPrepare(long positionUs) throws ExoPlaybackException;

    protected abstract int getTrackCount();

    protected abstract MediaFormat getFormat(int track);

    protected void onEnabled(int track, long positionUs, boolean joining)
            throws ExoPlaybackException {
    }

    protected void onStarted() throws ExoPlaybackException {
    }

    protected void onStopped() throws ExoPlaybackException {
    }

    protected void onDisabled() throws ExoPlaybackException {
    }

    protected void onReleased() throws ExoPlaybackException {
    }

    protected abstract boolean isEnded();

    protected abstract boolean isReady();

    protected abstract void doSomeWork(long positionUs, long elapsedRealtimeUs)
            throws ExoPlaybackException;

    protected abstract void maybeThrowError() throws ExoPlaybackException;

    protected abstract long getDurationUs();

    protected abstract long getBufferedPositionUs();

    protected abstract void seekTo(long positionUs) throws ExoPlaybackException;

    /** A renderer that drives the playback position returns its clock here. */
    protected MediaClock getMediaClock() {
        return null;
    }

    /** When several renderers offer a media clock, the one with the highest priority is used. */
    protected int getPriority() {
        return 0;
    }

    /** Handles a message sent through {@link ExoPlayer#sendMessage}, on the playback thread. */
    public void handleMessage(int messageType, Object message) throws ExoPlaybackException {
    }
}
