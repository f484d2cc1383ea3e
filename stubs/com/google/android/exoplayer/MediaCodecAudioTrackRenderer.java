// Stand-in for ExoPlayer 1.x (com.google.android.exoplayer): the MediaCodec audio renderer. It
// takes the audio tracks its MIME filter allows and keeps volume, audio attributes and sync
// parameters on its audio track.
package com.google.android.exoplayer;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.os.Handler;

import com.google.android.exoplayer.amazonrenderermessages.SyncParams;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioTrack;
import com.google.android.exoplayer.util.MimeTypeFilter;
import com.google.android.exoplayer.util.MimeTypes;

/**
 * Unlike ExoPlayer's, this stub does not implement MediaClock, so its audio track cannot set the
 * playback position.
 */
public class MediaCodecAudioTrackRenderer extends MediaCodecTrackRenderer {

    public interface EventListener extends MediaCodecTrackRenderer.EventListener {

        void onAudioTrackInitializationError(AudioTrack.InitializationException e);

        void onAudioTrackWriteError(AudioTrack.WriteException e);

        void onAudioTrackUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs);
    }

    private static final int MSG_SET_VOLUME = 1;
    private static final int MSG_SET_SYNC_PARAMS = 101;
    private static final int MSG_SET_AUDIO_ATTRIBUTES = 102;

    private final EventListener eventListener;
    private final MimeTypeFilter mimeTypeFilter;
    private final int priority;
    private final AudioTrack audioTrack;

    public MediaCodecAudioTrackRenderer(SampleSource source, MediaCodecSelector mediaCodecSelector) {
        this(source, mediaCodecSelector, null, null, MimeTypeFilter.withAllAudioTypesWhitelisted(), 0,
                null, AudioManager.STREAM_MUSIC);
    }

    public MediaCodecAudioTrackRenderer(SampleSource source, MediaCodecSelector mediaCodecSelector,
            Handler eventHandler, EventListener eventListener, MimeTypeFilter mimeTypeFilter,
            int priority) {
        this(source, mediaCodecSelector, eventHandler, eventListener, mimeTypeFilter, priority, null,
                AudioManager.STREAM_MUSIC);
    }

    /**
     * @param drmSessionManager DRM is not supported by the stand-in; pass null.
     * @param playClearSamplesWithoutKeys without DRM every sample is clear, so this has no effect.
     */
    public MediaCodecAudioTrackRenderer(SampleSource source, MediaCodecSelector mediaCodecSelector,
            Object drmSessionManager, boolean playClearSamplesWithoutKeys, Handler eventHandler,
            EventListener eventListener, AudioCapabilities audioCapabilities, int streamType) {
        this(source, mediaCodecSelector, eventHandler, eventListener,
                MimeTypeFilter.withAllAudioTypesWhitelisted(), 0, audioCapabilities, streamType);
    }

    private MediaCodecAudioTrackRenderer(SampleSource source, MediaCodecSelector mediaCodecSelector,
            Handler eventHandler, EventListener eventListener, MimeTypeFilter mimeTypeFilter,
            int priority, AudioCapabilities audioCapabilities, int streamType) {
        super(source, mediaCodecSelector, eventHandler, eventListener);
        this.eventListener = eventListener;
        this.mimeTypeFilter = mimeTypeFilter;
        this.priority = priority;
        this.audioTrack = new AudioTrack(audioCapabilities, streamType);
    }

    @Override
    protected boolean handlesTrack(MediaFormat mediaFormat) {
        // ExoPlayer also requires a decoder for the type here; this stub accepts any allowed audio
        // type, and a missing decoder fails only when its format is read.
        return MimeTypes.isAudio(mediaFormat.mimeType)
                && mimeTypeFilter.isMimeTypeAllowed(mediaFormat.mimeType);
    }

    @Override
    protected int getPriority() {
        return priority;
    }

    @Override
    protected void onOutputUnderrun(final long elapsedSinceLastFeedMs) {
        if (eventHandler != null && eventListener != null) {
            // ExoPlayer reports its audio track's buffer size in bytes and milliseconds; this stub
            // passes 0 for both.
            eventHandler.post(() -> eventListener.onAudioTrackUnderrun(0, 0, elapsedSinceLastFeedMs));
        }
    }

    @Override
    public void handleMessage(int messageType, Object message) throws ExoPlaybackException {
        switch (messageType) {
            case MSG_SET_VOLUME:
                audioTrack.setVolume((Float) message);
                break;
            case MSG_SET_SYNC_PARAMS:
                ((SyncParams) message).apply(audioTrack);
                break;
            case MSG_SET_AUDIO_ATTRIBUTES:
                audioTrack.setAudioAttributesV21((AudioAttributes) message);
                break;
            default:
                super.handleMessage(messageType, message);
                break;
        }
    }
}
