/*
 * Wraps another ExoPlayer and forwards each call to it unchanged, returning its result, so a
 * subclass can override single calls while all others still reach the wrapped player. The wrapped
 * player is fixed at construction, and the wrapper keeps no state of its own.
 */
package com.amazon.alexamediaplayer.playback;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.TrackRenderer;

/**
 * An {@link ExoPlayer} that hands every call on to another ExoPlayer, so subclasses can change
 * single calls.
 */
public class ProxyingExoPlayer implements ExoPlayer {
    /**
     * Every call is forwarded to this player and it is never swapped, so listeners added through
     * the wrapper are registered on it directly.
     */
    private final ExoPlayer mExoPlayer;

    public ProxyingExoPlayer(ExoPlayer exoPlayer) {
        mExoPlayer = exoPlayer;
    }

    /**
     * @return the ExoPlayer the calls are handed on to
     */
    public ExoPlayer getProxiedExoPlayer() {
        // Lets the holder of a wrapper reach the underlying player and bypass any calls a subclass
        // overrides.
        return mExoPlayer;
    }

    @Override
    public void addListener(Listener listener) {
        mExoPlayer.addListener(listener);
    }

    @Override
    public void removeListener(Listener listener) {
        mExoPlayer.removeListener(listener);
    }

    @Override
    public int getPlaybackState() {
        return mExoPlayer.getPlaybackState();
    }

    @Override
    public void prepare(TrackRenderer... renderers) {
        mExoPlayer.prepare(renderers);
    }

    @Override
    public void setSelectedTrack(int rendererIndex, int trackIndex) {
        mExoPlayer.setSelectedTrack(rendererIndex, trackIndex);
    }

    @Override
    public int getSelectedTrack(int rendererIndex) {
        return mExoPlayer.getSelectedTrack(rendererIndex);
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        mExoPlayer.setPlayWhenReady(playWhenReady);
    }

    @Override
    public boolean getPlayWhenReady() {
        return mExoPlayer.getPlayWhenReady();
    }

    @Override
    public boolean isPlayWhenReadyCommitted() {
        return mExoPlayer.isPlayWhenReadyCommitted();
    }

    @Override
    public void seekTo(long positionMs) {
        mExoPlayer.seekTo(positionMs);
    }

    @Override
    public void stop() {
        mExoPlayer.stop();
    }

    @Override
    public void release() {
        // This releases the wrapped player itself, so any other holder of the same ExoPlayer can
        // no longer use it either.
        mExoPlayer.release();
    }

    @Override
    public void sendMessage(TrackRenderer target, int messageType, Object message) {
        mExoPlayer.sendMessage(target, messageType, message);
    }

    @Override
    public void blockingSendMessage(TrackRenderer target, int messageType, Object message) {
        // Forwarded as is, so the caller still blocks until the wrapped player has delivered the
        // message.
        mExoPlayer.blockingSendMessage(target, messageType, message);
    }

    @Override
    public long getDuration() {
        return mExoPlayer.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return mExoPlayer.getCurrentPosition();
    }

    @Override
    public long getBufferedPosition() {
        return mExoPlayer.getBufferedPosition();
    }
}
