// Stand-in for ExoPlayer 1.x (com.google.android.exoplayer): the audio output of a renderer. It
// plays nothing: it takes PCM buffers up to half a second ahead of the playback, and its position
// is the media time of the first buffer plus the real time it has been playing, up to what it was
// given.
package com.google.android.exoplayer.audio;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.os.SystemClock;

import com.google.android.exoplayer.amazonrenderermessages.SyncParams;
import com.google.android.exoplayer.util.Util;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public final class AudioTrack {

    public static final class InitializationException extends Exception {
        InitializationException(String message) {
            super(message);
        }
    }

    public static final class WriteException extends Exception {
        WriteException(String message) {
            super(message);
        }
    }

    public static final int SESSION_ID_NOT_SET = 0;
    public static final long CURRENT_POSITION_NOT_SET = Long.MIN_VALUE;
    public static final int RESULT_POSITION_DISCONTINUITY = 1;
    public static final int RESULT_BUFFER_CONSUMED = 2;

    private static final long MAX_BUFFERED_US = 500000;
    /** A buffer this far from where it should start restarts the media time. */
    private static final long MAX_DISCONTINUITY_US = 200000;
    private static final AtomicInteger nextSessionId = new AtomicInteger(1);

    private final AudioCapabilities audioCapabilities;
    private final int streamType;
    private int sampleRate;
    private int frameSize;
    private int sessionId = SESSION_ID_NOT_SET;
    private boolean playing;
    private long startMediaTimeUs = CURRENT_POSITION_NOT_SET;
    private long submittedFrames;
    private long playedUs;
    private long playStartElapsedMs;
    private float volume = 1f;
    private AudioAttributes audioAttributes;
    private SyncParams syncParams;

    public AudioTrack(AudioCapabilities audioCapabilities, int streamType) {
        this.audioCapabilities = audioCapabilities;
        this.streamType = streamType;
    }

    /** Sets the PCM format of the buffers to come; a different format resets the track. */
    public void configure(String mimeType, int channelCount, int sampleRate, int pcmEncoding) {
        // The MIME type is ignored, so passthrough formats are sized as PCM; ExoPlayer configures
        // those for passthrough output.
        int bytesPerSample = pcmEncoding == AudioFormat.ENCODING_PCM_8BIT ? 1
                : pcmEncoding == Util.ENCODING_PCM_24BIT ? 3
                : pcmEncoding == Util.ENCODING_PCM_32BIT
                || pcmEncoding == AudioFormat.ENCODING_PCM_FLOAT ? 4 : 2;
        int frameSize = channelCount * bytesPerSample;
        // Only frame size and rate are compared, so a change of channels and encoding that keeps
        // the frame size does not reset, unlike ExoPlayer.
        if (isInitialized() && (frameSize != this.frameSize || sampleRate != this.sampleRate)) {
            reset();
        }
        this.frameSize = frameSize;
        this.sampleRate = sampleRate;
    }

    public boolean isInitialized() {
        return sessionId != SESSION_ID_NOT_SET;
    }

    public int initialize() throws InitializationException {
        return initialize(SESSION_ID_NOT_SET);
    }

    public int initialize(int sessionId) throws InitializationException {
        if (sampleRate <= 0 || frameSize <= 0) {
            throw new InitializationException("Not configured (stream type " + streamType + ")");
        }
        // Session ids come from a counter here; ExoPlayer takes the one the platform AudioTrack
        // generates.
        this.sessionId = sessionId != SESSION_ID_NOT_SET ? sessionId : nextSessionId.getAndIncrement();
        return this.sessionId;
    }

    public void play() {
        if (!playing) {
            playing = true;
            playStartElapsedMs = SystemClock.elapsedRealtime();
        }
    }

    public void pause() {
        if (playing) {
            playedUs = currentPlayedUs();
            playing = false;
        }
    }

    /** Takes {@code size} bytes at {@code offset}; returns RESULT_* flags. */
    public int handleBuffer(ByteBuffer buffer, int offset, int size, long presentationTimeUs)
            throws WriteException {
        if (!isInitialized()) {
            throw new WriteException("Not initialized");
        }
        int result = 0;
        if (startMediaTimeUs == CURRENT_POSITION_NOT_SET) {
            startMediaTimeUs = presentationTimeUs;
        } else {
            long expectedUs = startMediaTimeUs + framesToUs(submittedFrames);
            if (Math.abs(expectedUs - presentationTimeUs) > MAX_DISCONTINUITY_US) {
                startMediaTimeUs += presentationTimeUs - expectedUs;
                result |= RESULT_POSITION_DISCONTINUITY;
            }
        }
        if (framesToUs(submittedFrames) - currentPlayedUs() >= MAX_BUFFERED_US) {
            return result;
        }
        submittedFrames += size / frameSize;
        ((Buffer) buffer).position(offset + size);
        return result | RESULT_BUFFER_CONSUMED;
    }

    public boolean hasPendingData() {
        return isInitialized() && framesToUs(submittedFrames) > currentPlayedUs();
    }

    /** The remaining frames play out; nothing else is needed. */
    public void handleEndOfStream() {
    }

    public long getCurrentPositionUs(boolean sourceEnded) {
        if (!isInitialized() || startMediaTimeUs == CURRENT_POSITION_NOT_SET) {
            return CURRENT_POSITION_NOT_SET;
        }
        return startMediaTimeUs + Math.min(currentPlayedUs(), framesToUs(submittedFrames));
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void setAudioAttributesV21(AudioAttributes audioAttributes) {
        this.audioAttributes = audioAttributes;
    }

    /** Keeps the whole-home-audio sync anchor; the stand-in has no shared clock to play against. */
    public void setSyncParams(SyncParams syncParams) {
        this.syncParams = syncParams;
    }

    /** Drops everything given so far; the track must be initialized again. */
    public void reset() {
        sessionId = SESSION_ID_NOT_SET;
        startMediaTimeUs = CURRENT_POSITION_NOT_SET;
        submittedFrames = 0;
        playedUs = 0;
        if (playing) {
            playStartElapsedMs = SystemClock.elapsedRealtime();
        }
    }

    public void release() {
        reset();
        playing = false;
    }

    private long currentPlayedUs() {
        long played = playedUs;
        if (playing) {
            played += (SystemClock.elapsedRealtime() - playStartElapsedMs) * 1000;
        }
        return Math.min(played, framesToUs(submittedFrames));
    }

    private long framesToUs(long frames) {
        return sampleRate > 0 ? frames * 1000000L / sampleRate : 0;
    }
}
