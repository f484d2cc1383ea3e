// Stand-in for ExoPlayer 1.x (com.google.android.exoplayer): the caller's side of the player. It
// forwards commands to the playback thread and calls listeners on the event looper.
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.CopyOnWriteArraySet;

final class ExoPlayerImpl implements ExoPlayer {

    static final int MSG_STATE_CHANGED = 1;
    static final int MSG_SET_PLAY_WHEN_READY_ACK = 2;
    static final int MSG_ERROR = 3;

    private final Handler eventHandler;
    private final ExoPlayerImplInternal internalPlayer;
    private final CopyOnWriteArraySet<Listener> listeners = new CopyOnWriteArraySet<>();
    private final int[] selectedTracks;

    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private int pendingPlayWhenReadyAcks;

    ExoPlayerImpl(int rendererCount, int minBufferMs, int minRebufferMs, Looper eventLooper) {
        selectedTracks = new int[rendererCount];
        eventHandler = new Handler(eventLooper) {
            @Override
            public void handleMessage(Message msg) {
                handleEvent(msg);
            }
        };
        internalPlayer = new ExoPlayerImplInternal(eventHandler, selectedTracks, minBufferMs,
                minRebufferMs);
    }

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void prepare(TrackRenderer... renderers) {
        // Unlike ExoPlayer, which first clears the track formats it stored from the last prepare,
        // this stub only forwards the renderers, as it stores no track formats.
        internalPlayer.prepare(renderers);
    }

    @Override
    public void setSelectedTrack(int rendererIndex, int trackIndex) {
        if (selectedTracks[rendererIndex] != trackIndex) {
            selectedTracks[rendererIndex] = trackIndex;
            internalPlayer.setRendererSelectedTrack(rendererIndex, trackIndex);
        }
    }

    @Override
    public int getSelectedTrack(int rendererIndex) {
        return selectedTracks[rendererIndex];
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            pendingPlayWhenReadyAcks++;
            internalPlayer.setPlayWhenReady(playWhenReady);
            for (Listener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, playbackState);
            }
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public boolean isPlayWhenReadyCommitted() {
        return pendingPlayWhenReadyAcks == 0;
    }

    @Override
    public void seekTo(long positionMs) {
        internalPlayer.seekTo(positionMs);
    }

    @Override
    public void stop() {
        internalPlayer.stop();
    }

    @Override
    public void release() {
        internalPlayer.release();
        eventHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void sendMessage(TrackRenderer target, int messageType, Object message) {
        internalPlayer.sendMessage(target, messageType, message);
    }

    @Override
    public void blockingSendMessage(TrackRenderer target, int messageType, Object message) {
        internalPlayer.blockingSendMessage(target, messageType, message);
    }

    @Override
    public long getDuration() {
        return internalPlayer.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return internalPlayer.getCurrentPosition();
    }

    @Override
    public long getBufferedPosition() {
        return internalPlayer.getBufferedPosition();
    }

    private void handleEvent(Message msg) {
        switch (msg.what) {
            case MSG_STATE_CHANGED:
                playbackState = msg.arg1;
                for (Listener listener : listeners) {
                    listener.onPlayerStateChanged(playWhenReady, playbackState);
                }
                break;
            case MSG_SET_PLAY_WHEN_READY_ACK:
                pendingPlayWhenReadyAcks--;
                if (pendingPlayWhenReadyAcks == 0) {
                    for (Listener listener : listeners) {
                        listener.onPlayWhenReadyCommitted();
                    }
                }
                break;
            case MSG_ERROR:
                for (Listener listener : listeners) {
                    listener.onPlayerError((ExoPlaybackException) msg.obj);
                }
                break;
            default:
                break;
        }
    }
}
