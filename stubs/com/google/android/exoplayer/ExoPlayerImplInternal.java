// Stand-in for ExoPlayer 1.x (com.google.android.exoplayer): the playback thread. It prepares and
// enables the renderers, keeps the playback position (from a renderer's media clock, else from
// the elapsed real time while playing), moves between buffering, ready and ended, and posts state
// changes, play-when-ready acks and errors to the event handler.
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.util.Log;
import android.util.Pair;

import com.google.android.exoplayer.util.Logger;
import com.google.android.exoplayer.util.Util;
import com.google.android.exoplayer.util.VerboseLogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

final class ExoPlayerImplInternal implements Handler.Callback {

    private static final String TAG = "ExoPlayerImplInternal";

    private static final int MSG_PREPARE = 1;
    private static final int MSG_INCREMENTAL_PREPARE = 2;
    private static final int MSG_SET_PLAY_WHEN_READY = 3;
    private static final int MSG_DO_SOME_WORK = 4;
    private static final int MSG_SEEK_TO = 5;
    private static final int MSG_STOP = 6;
    private static final int MSG_RELEASE = 7;
    private static final int MSG_CUSTOM = 8;
    private static final int MSG_SET_RENDERER_SELECTED_TRACK = 9;

    private static final int PREPARE_INTERVAL_MS = 10;
    private static final int RENDERING_INTERVAL_MS = 10;
    private static final int IDLE_INTERVAL_MS = 1000;

    private final Handler eventHandler;
    private final HandlerThread playbackThread;
    private final Handler handler;
    private final int[] selectedTracks;
    private final long minBufferUs;
    private final long minRebufferUs;
    private final List<TrackRenderer> enabledRenderers = new ArrayList<>();
    private final AtomicInteger pendingSeekCount = new AtomicInteger();

    private TrackRenderer[] renderers;
    private TrackRenderer rendererMediaClockSource;
    private MediaClock rendererMediaClock;
    private boolean released;
    private boolean playWhenReady;
    private boolean rebuffering;
    private int state = ExoPlayer.STATE_IDLE;
    private int customMessagesSent;
    private int customMessagesProcessed;

    // The standalone clock: while started, the position is clockDeltaUs + elapsed real time.
    private boolean clockStarted;
    private long clockPositionUs;
    private long clockDeltaUs;

    private boolean bufferedToEnd;
    private volatile long positionUs;
    private volatile long bufferedPositionUs = TrackRenderer.UNKNOWN_TIME_US;
    private volatile long durationUs = TrackRenderer.UNKNOWN_TIME_US;
    private volatile long seekPositionMs;

    ExoPlayerImplInternal(Handler eventHandler, int[] selectedTracks, int minBufferMs,
            int minRebufferMs) {
        this.eventHandler = eventHandler;
        this.selectedTracks = selectedTracks;
        this.minBufferUs = minBufferMs * 1000L;
        this.minRebufferUs = minRebufferMs * 1000L;
        playbackThread = new HandlerThread("ExoPlayerImplInternal:Handler",
                Process.THREAD_PRIORITY_AUDIO);
        playbackThread.start();
        handler = new Handler(playbackThread.getLooper(), this);
    }

    long getCurrentPosition() {
        return pendingSeekCount.get() > 0 ? seekPositionMs : positionUs / 1000;
    }

    long getBufferedPosition() {
        long buffered = bufferedPositionUs;
        return buffered == TrackRenderer.UNKNOWN_TIME_US ? ExoPlayer.UNKNOWN_TIME : buffered / 1000;
    }

    long getDuration() {
        long duration = durationUs;
        return duration == TrackRenderer.UNKNOWN_TIME_US ? ExoPlayer.UNKNOWN_TIME : duration / 1000;
    }

    void prepare(TrackRenderer... renderers) {
        handler.obtainMessage(MSG_PREPARE, renderers).sendToTarget();
    }

    void setPlayWhenReady(boolean playWhenReady) {
        handler.obtainMessage(MSG_SET_PLAY_WHEN_READY, playWhenReady ? 1 : 0, 0).sendToTarget();
    }

    void seekTo(long positionMs) {
        seekPositionMs = positionMs;
        pendingSeekCount.incrementAndGet();
        handler.obtainMessage(MSG_SEEK_TO, Util.getTopInt(positionMs), Util.getBottomInt(positionMs))
                .sendToTarget();
    }

    void stop() {
        handler.sendEmptyMessage(MSG_STOP);
    }

    void setRendererSelectedTrack(int rendererIndex, int trackIndex) {
        handler.obtainMessage(MSG_SET_RENDERER_SELECTED_TRACK, rendererIndex, trackIndex)
                .sendToTarget();
    }

    synchronized void sendMessage(TrackRenderer target, int messageType, Object message) {
        if (released) {
            Log.w(TAG, "Sent message(" + messageType + ") after release. Message ignored.");
            return;
        }
        customMessagesSent++;
        handler.obtainMessage(MSG_CUSTOM, messageType, 0, Pair.create(target, message))
                .sendToTarget();
    }

    synchronized void blockingSendMessage(TrackRenderer target, int messageType, Object message) {
        if (released) {
            Log.w(TAG, "Sent message(" + messageType + ") after release. Message ignored.");
            return;
        }
        int messageNumber = customMessagesSent++;
        handler.obtainMessage(MSG_CUSTOM, messageType, 0, Pair.create(target, message))
                .sendToTarget();
        while (customMessagesProcessed <= messageNumber) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    synchronized void release() {
        if (released) {
            return;
        }
        handler.sendEmptyMessage(MSG_RELEASE);
        while (!released) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        playbackThread.quit();
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case MSG_PREPARE:
                    prepareInternal((TrackRenderer[]) msg.obj);
                    return true;
                case MSG_INCREMENTAL_PREPARE:
                    incrementalPrepareInternal();
                    return true;
                case MSG_SET_PLAY_WHEN_READY:
                    setPlayWhenReadyInternal(msg.arg1 != 0);
                    return true;
                case MSG_DO_SOME_WORK:
                    doSomeWork();
                    return true;
                case MSG_SEEK_TO:
                    seekToInternal(Util.getLong(msg.arg1, msg.arg2));
                    return true;
                case MSG_STOP:
                    stopInternal();
                    return true;
                case MSG_RELEASE:
                    releaseInternal();
                    return true;
                case MSG_CUSTOM:
                    sendMessageInternal(msg.arg1, msg.obj);
                    return true;
                case MSG_SET_RENDERER_SELECTED_TRACK:
                    setRendererSelectedTrackInternal(msg.arg1, msg.arg2);
                    return true;
                default:
                    return false;
            }
        } catch (ExoPlaybackException e) {
            Log.e(TAG, "Internal track renderer error.", e);
            eventHandler.obtainMessage(ExoPlayerImpl.MSG_ERROR, e).sendToTarget();
            stopInternal();
            return true;
        } catch (RuntimeException e) {
            Log.e(TAG, "Internal runtime error.", e);
            eventHandler.obtainMessage(ExoPlayerImpl.MSG_ERROR, new ExoPlaybackException(e))
                    .sendToTarget();
            stopInternal();
            return true;
        }
    }

    private void setState(int state) {
        if (this.state != state) {
            this.state = state;
            if (Logger.isLoggable(Logger.Module.AudioVideo, Log.INFO)) {
                Log.i(TAG, "State " + ExoPlayer.STRING_STATES[state] + " at " + positionUs + " us");
            }
            eventHandler.obtainMessage(ExoPlayerImpl.MSG_STATE_CHANGED, state, 0).sendToTarget();
        }
    }

    private void prepareInternal(TrackRenderer[] renderers) throws ExoPlaybackException {
        resetInternal();
        this.renderers = renderers;
        for (TrackRenderer renderer : renderers) {
            MediaClock mediaClock = renderer.getMediaClock();
            // Where several renderers give a media clock, this stub keeps the one whose priority
            // is highest. ExoPlayer instead allows only one such renderer and fails a state check
            // on a second.
            if (mediaClock != null && (rendererMediaClockSource == null
                    || renderer.getPriority() > rendererMediaClockSource.getPriority())) {
                rendererMediaClock = mediaClock;
                rendererMediaClockSource = renderer;
            }
        }
        setState(ExoPlayer.STATE_PREPARING);
        incrementalPrepareInternal();
    }

    private void incrementalPrepareInternal() throws ExoPlaybackException {
        long operationStartTimeMs = SystemClock.elapsedRealtime();
        boolean prepared = true;
        for (TrackRenderer renderer : renderers) {
            if (renderer.getState() == TrackRenderer.STATE_UNPREPARED
                    && renderer.prepare(positionUs) == TrackRenderer.STATE_UNPREPARED) {
                renderer.maybeThrowError();
                prepared = false;
            }
        }
        if (!prepared) {
            scheduleNextOperation(MSG_INCREMENTAL_PREPARE, operationStartTimeMs, PREPARE_INTERVAL_MS);
            return;
        }
        long durationUs = 0;
        boolean allRenderersEnded = true;
        boolean allRenderersReadyOrEnded = true;
        for (int i = 0; i < renderers.length; i++) {
            TrackRenderer renderer = renderers[i];
            int track = i < selectedTracks.length ? selectedTracks[i] : 0;
            if (track < 0 || track >= renderer.getTrackCount()) {
                continue;
            }
            renderer.enable(track, positionUs, false);
            enabledRenderers.add(renderer);
            allRenderersEnded &= renderer.isEnded();
            allRenderersReadyOrEnded &= renderer.isEnded() || renderer.isReady();
            if (durationUs != TrackRenderer.UNKNOWN_TIME_US) {
                long rendererDurationUs = renderer.getDurationUs();
                if (rendererDurationUs == TrackRenderer.UNKNOWN_TIME_US) {
                    durationUs = TrackRenderer.UNKNOWN_TIME_US;
                } else if (rendererDurationUs != TrackRenderer.MATCH_LONGEST_US) {
                    durationUs = Math.max(durationUs, rendererDurationUs);
                }
            }
        }
        this.durationUs = durationUs;
        updateBufferedPositionUs();
        // ExoPlayer reports the end of preparing as one prepared event that carries the new state
        // and each renderer's track formats. This stub sends only a state change, through
        // setState.
        if (allRenderersEnded && (durationUs == TrackRenderer.UNKNOWN_TIME_US
                || durationUs <= positionUs)) {
            setState(ExoPlayer.STATE_ENDED);
        } else {
            setState(allRenderersReadyOrEnded && haveSufficientBuffer()
                    ? ExoPlayer.STATE_READY : ExoPlayer.STATE_BUFFERING);
        }
        if (playWhenReady && state == ExoPlayer.STATE_READY) {
            startRenderers();
        }
        handler.sendEmptyMessage(MSG_DO_SOME_WORK);
    }

    private void setPlayWhenReadyInternal(boolean playWhenReady) throws ExoPlaybackException {
        try {
            rebuffering = false;
            this.playWhenReady = playWhenReady;
            if (!playWhenReady) {
                stopRenderers();
                updatePositionUs();
            } else if (state == ExoPlayer.STATE_READY) {
                startRenderers();
                handler.sendEmptyMessage(MSG_DO_SOME_WORK);
            } else if (state == ExoPlayer.STATE_BUFFERING) {
                handler.sendEmptyMessage(MSG_DO_SOME_WORK);
            }
        } finally {
            eventHandler.obtainMessage(ExoPlayerImpl.MSG_SET_PLAY_WHEN_READY_ACK).sendToTarget();
        }
    }

    private void doSomeWork() throws ExoPlaybackException {
        long operationStartTimeMs = SystemClock.elapsedRealtime();
        updatePositionUs();
        long elapsedRealtimeUs = SystemClock.elapsedRealtime() * 1000;
        boolean allRenderersEnded = true;
        boolean allRenderersReadyOrEnded = true;
        for (TrackRenderer renderer : enabledRenderers) {
            renderer.doSomeWork(positionUs, elapsedRealtimeUs);
            boolean ended = renderer.isEnded();
            allRenderersEnded &= ended;
            boolean readyOrEnded = ended || renderer.isReady();
            if (!readyOrEnded) {
                renderer.maybeThrowError();
            }
            allRenderersReadyOrEnded &= readyOrEnded;
        }
        updateBufferedPositionUs();
        if (VerboseLogUtil.areAllTagsEnabled()) {
            Log.v(TAG, "doSomeWork: position " + positionUs + " us, buffered " + bufferedPositionUs
                    + " us, state " + ExoPlayer.STRING_STATES[state]);
        }
        if (allRenderersEnded && (durationUs == TrackRenderer.UNKNOWN_TIME_US
                || durationUs <= positionUs)) {
            setState(ExoPlayer.STATE_ENDED);
            stopRenderers();
        } else if (state == ExoPlayer.STATE_BUFFERING && allRenderersReadyOrEnded
                && haveSufficientBuffer()) {
            setState(ExoPlayer.STATE_READY);
            if (playWhenReady) {
                startRenderers();
            }
        } else if (state == ExoPlayer.STATE_READY && !allRenderersReadyOrEnded) {
            rebuffering = playWhenReady;
            setState(ExoPlayer.STATE_BUFFERING);
            stopRenderers();
        }
        handler.removeMessages(MSG_DO_SOME_WORK);
        if ((playWhenReady && state == ExoPlayer.STATE_READY) || state == ExoPlayer.STATE_BUFFERING) {
            scheduleNextOperation(MSG_DO_SOME_WORK, operationStartTimeMs, RENDERING_INTERVAL_MS);
        } else if (!enabledRenderers.isEmpty()) {
            scheduleNextOperation(MSG_DO_SOME_WORK, operationStartTimeMs, IDLE_INTERVAL_MS);
        }
    }

    private void seekToInternal(long positionMs) throws ExoPlaybackException {
        try {
            // ExoPlayer returns here at once when the target in ms equals the current position.
            // This stub has no such check, so that seek still stops and seeks every enabled
            // renderer and goes back to buffering.
            rebuffering = false;
            positionUs = positionMs * 1000;
            stopClock();
            setClockPositionUs(positionUs);
            if (state == ExoPlayer.STATE_IDLE || state == ExoPlayer.STATE_PREPARING) {
                return;
            }
            for (TrackRenderer renderer : enabledRenderers) {
                ensureStopped(renderer);
                renderer.seekTo(positionUs);
            }
            setState(ExoPlayer.STATE_BUFFERING);
            handler.sendEmptyMessage(MSG_DO_SOME_WORK);
        } finally {
            pendingSeekCount.decrementAndGet();
        }
    }

    private void sendMessageInternal(int messageType, Object message) throws ExoPlaybackException {
        try {
            @SuppressWarnings("unchecked")
            Pair<TrackRenderer, Object> targetAndMessage = (Pair<TrackRenderer, Object>) message;
            targetAndMessage.first.handleMessage(messageType, targetAndMessage.second);
            if (state != ExoPlayer.STATE_IDLE && state != ExoPlayer.STATE_PREPARING) {
                handler.sendEmptyMessage(MSG_DO_SOME_WORK);
            }
        } finally {
            synchronized (this) {
                customMessagesProcessed++;
                notifyAll();
            }
        }
    }

    private void setRendererSelectedTrackInternal(int rendererIndex, int trackIndex)
            throws ExoPlaybackException {
        // ExoPlayer ignores a track change here while the player is idle or preparing. This stub
        // checks only for missing renderers, so during preparing it can enable a renderer that has
        // already prepared.
        if (renderers == null || rendererIndex >= renderers.length) {
            return;
        }
        TrackRenderer renderer = renderers[rendererIndex];
        int rendererState = renderer.getState();
        if (rendererState == TrackRenderer.STATE_UNPREPARED
                || rendererState == TrackRenderer.STATE_RELEASED || renderer.getTrackCount() == 0) {
            return;
        }
        boolean isEnabled = rendererState == TrackRenderer.STATE_ENABLED
                || rendererState == TrackRenderer.STATE_STARTED;
        boolean shouldEnable = trackIndex >= 0 && trackIndex < renderer.getTrackCount();
        if (isEnabled) {
            if (!shouldEnable && renderer == rendererMediaClockSource) {
                setClockPositionUs(rendererMediaClock.getPositionUs());
            }
            ensureStopped(renderer);
            enabledRenderers.remove(renderer);
            renderer.disable();
        }
        if (shouldEnable) {
            boolean playing = playWhenReady && state == ExoPlayer.STATE_READY;
            renderer.enable(trackIndex, positionUs, !isEnabled && playing);
            enabledRenderers.add(renderer);
            if (playing) {
                renderer.start();
            }
            handler.sendEmptyMessage(MSG_DO_SOME_WORK);
        }
    }

    private void stopInternal() {
        resetInternal();
        setState(ExoPlayer.STATE_IDLE);
    }

    private void releaseInternal() {
        resetInternal();
        setState(ExoPlayer.STATE_IDLE);
        synchronized (this) {
            released = true;
            notifyAll();
        }
    }

    private void resetInternal() {
        handler.removeMessages(MSG_DO_SOME_WORK);
        handler.removeMessages(MSG_INCREMENTAL_PREPARE);
        rebuffering = false;
        stopClock();
        if (renderers == null) {
            return;
        }
        for (TrackRenderer renderer : renderers) {
            try {
                ensureStopped(renderer);
                if (renderer.getState() == TrackRenderer.STATE_ENABLED) {
                    renderer.disable();
                }
            } catch (ExoPlaybackException | RuntimeException e) {
                Log.e(TAG, "Stop failed.", e);
            }
            try {
                renderer.release();
            } catch (ExoPlaybackException | RuntimeException e) {
                Log.e(TAG, "Release failed.", e);
            }
        }
        renderers = null;
        rendererMediaClock = null;
        rendererMediaClockSource = null;
        enabledRenderers.clear();
    }

    private void startRenderers() throws ExoPlaybackException {
        rebuffering = false;
        startClock();
        for (TrackRenderer renderer : enabledRenderers) {
            if (renderer.getState() == TrackRenderer.STATE_ENABLED) {
                renderer.start();
            }
        }
    }

    private void stopRenderers() throws ExoPlaybackException {
        stopClock();
        for (TrackRenderer renderer : enabledRenderers) {
            ensureStopped(renderer);
        }
    }

    private static void ensureStopped(TrackRenderer renderer) throws ExoPlaybackException {
        if (renderer.getState() == TrackRenderer.STATE_STARTED) {
            renderer.stop();
        }
    }

    private void updatePositionUs() {
        long position;
        if (rendererMediaClock != null && enabledRenderers.contains(rendererMediaClockSource)
                && !rendererMediaClockSource.isEnded()) {
            position = rendererMediaClock.getPositionUs();
            setClockPositionUs(position);
        } else {
            position = clockStarted ? clockDeltaUs + elapsedRealtimeUs() : clockPositionUs;
        }
        long duration = durationUs;
        // This stub caps the position at a known duration, where ExoPlayer takes the clock reading
        // as it is. For example, with a duration of 10000000 us, a clock reading of 10200000 us
        // gives 10000000.
        positionUs = duration != TrackRenderer.UNKNOWN_TIME_US ? Math.min(position, duration) : position;
    }

    private void updateBufferedPositionUs() {
        long buffered = TrackRenderer.END_OF_TRACK_US;
        for (TrackRenderer renderer : enabledRenderers) {
            long rendererBufferedUs = renderer.getBufferedPositionUs();
            if (rendererBufferedUs == TrackRenderer.UNKNOWN_TIME_US) {
                buffered = TrackRenderer.UNKNOWN_TIME_US;
                break;
            } else if (rendererBufferedUs != TrackRenderer.END_OF_TRACK_US
                    && (buffered == TrackRenderer.END_OF_TRACK_US || rendererBufferedUs < buffered)) {
                buffered = rendererBufferedUs;
            }
        }
        bufferedToEnd = buffered == TrackRenderer.END_OF_TRACK_US;
        if (bufferedToEnd) {
            buffered = durationUs != TrackRenderer.UNKNOWN_TIME_US ? durationUs : positionUs;
        }
        bufferedPositionUs = buffered;
    }

    private boolean haveSufficientBuffer() {
        long minBufferDurationUs = rebuffering ? minRebufferUs : minBufferUs;
        long buffered = bufferedPositionUs;
        return bufferedToEnd || minBufferDurationUs <= 0 || buffered == TrackRenderer.UNKNOWN_TIME_US
                || buffered >= positionUs + minBufferDurationUs
                || (durationUs != TrackRenderer.UNKNOWN_TIME_US && buffered >= durationUs);
    }

    private void startClock() {
        if (!clockStarted) {
            clockStarted = true;
            clockDeltaUs = clockPositionUs - elapsedRealtimeUs();
        }
    }

    private void stopClock() {
        if (clockStarted) {
            clockPositionUs = clockDeltaUs + elapsedRealtimeUs();
            clockStarted = false;
        }
    }

    private void setClockPositionUs(long timeUs) {
        clockPositionUs = timeUs;
        clockDeltaUs = timeUs - elapsedRealtimeUs();
    }

    private static long elapsedRealtimeUs() {
        return SystemClock.elapsedRealtime() * 1000;
    }

    private void scheduleNextOperation(int operationType, long thisOperationStartTimeMs,
            long intervalMs) {
        long delayMs = thisOperationStartTimeMs + intervalMs - SystemClock.elapsedRealtime();
        if (delayMs <= 0) {
            handler.sendEmptyMessage(operationType);
        } else {
            handler.sendEmptyMessageDelayed(operationType, delayMs);
        }
    }
}
