/*
 * Plays one audio stream by pulling samples from a SampleSource, passing them through a decoder
 * made by a factory, and writing the decoded output into an AudioTrack, while serving as the
 * player's media clock. Each doSomeWork call first obtains a format, creates the decoder lazily,
 * then drains every ready output buffer into the AudioTrack before feeding the decoder as many
 * input buffers as it accepts. A format change after input has been queued starts a two-step swap:
 * an end-of-stream buffer is queued to drain the old decoder, and when that flag comes back out
 * the decoder is replaced. A nested state object tracks the decoder's output encoding, channel
 * count and sample rate so the AudioTrack is reconfigured only when these change or after it is
 * released. Errors are posted to an optional listener through a handler and rethrown as
 * ExoPlaybackException.
 */
package com.google.android.exoplayer.ext.exo2adapter;

import android.media.AudioAttributes;
import android.os.Handler;
import android.util.Log;

import com.google.android.exoplayer.CodecCounters;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.MediaClock;
import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.MediaFormatHolder;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.SampleSourceTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.amazonrenderermessages.SyncParams;
import com.google.android.exoplayer.audio.AudioTrack;
import com.google.android.exoplayer.ext.log.LogUtil;
import com.google.android.exoplayer.ext.log.SystemPropertyLogger;
import com.google.android.exoplayer.util.MimeTypeFilter;
import com.google.android.exoplayer.util.MimeTypes;
import com.google.android.exoplayer.util.Util;

/**
 * Decodes and renders audio using native extension decoders.
 */
public class ExtensionAdapterAudioTrackRenderer extends SampleSourceTrackRenderer implements MediaClock {

    /**
     * Interface definition for a callback to be notified of {@link ExtensionAdapterAudioTrackRenderer} events.
     */
    public static interface EventListener {

        /**
         * Invoked when an {@link ExtensionDecoderException} occurs while decoding data.
         */
        void onDecoderError(ExtensionDecoderException e);

        /**
         * Invoked when an {@link AudioTrack.InitializationException} occurs.
         */
        void onAudioTrackInitializationError(AudioTrack.InitializationException e);

        /**
         * Invoked when an {@link AudioTrack.WriteException} occurs.
         */
        void onAudioTrackWriteError(AudioTrack.WriteException e);

    }

    private static final String TAG = LogUtil.tagFor(ExtensionAdapterAudioTrackRenderer.class);

    /**
     * Used for the frequent per-call progress messages, kept apart from the Log calls that record
     * lifecycle events such as decoder creation and release.
     */
    private static final SystemPropertyLogger VERBOSE = new SystemPropertyLogger(TAG);

    /**
     * Decoder swap states: NONE becomes SIGNAL_END_OF_STREAM on a format change once the decoder
     * has received input, WAIT_END_OF_STREAM after the end-of-stream buffer is queued, and NONE
     * again when releaseDecoder runs.
     */
    private static final int REINITIALIZATION_STATE_NONE = 0;
    private static final int REINITIALIZATION_STATE_SIGNAL_END_OF_STREAM = 1;
    private static final int REINITIALIZATION_STATE_WAIT_END_OF_STREAM = 2;

    /**
     * Distinct bits set on input and output buffers, so a buffer can carry both at once.
     */
    private static final int BUFFER_FLAG_END_OF_STREAM = 1;
    private static final int BUFFER_FLAG_DECODE_ONLY = 2;

    /**
     * Message types this renderer handles itself; any other type is passed on to the superclass.
     */
    private static final int MSG_SET_VOLUME = 1;
    private static final int MSG_SET_SYNC_PARAMS = 101;
    private static final int MSG_SET_AUDIO_ATTRIBUTES = 102;

    /**
     * renderedOutputBufferCount grows by one for each output buffer the AudioTrack fully consumes,
     * and codecReleaseCount grows when onDisabled releases a decoder.
     */
    public final CodecCounters codecCounters = new CodecCounters();

    private final ExtensionDecoderFactory decoderFactory;

    private final MimeTypeFilter mimeTypeFilter;
    private final Handler eventHandler;
    private final EventListener eventListener;
    private final AudioTrack audioTrack;
    private final MediaFormatHolder formatHolder;
    private final int priority;

    private boolean sourceIsReady;
    /**
     * When true, the next getPositionUs call takes the AudioTrack position as is, even if it moves
     * backwards; the flag is cleared after that one call.
     */
    private boolean allowPositionDiscontinuity;
    private boolean inputStreamEnded;
    /**
     * Set only by processEndOfStream; while it is true doSomeWork returns at once, until
     * onDiscontinuity clears it.
     */
    private boolean outputStreamEnded;

    private long currentPositionUs;

    private MediaFormat format;
    private ExtensionDecoder decoder;
    /**
     * Input and output buffers that could not be completed in one call are held here and retried
     * on the next doSomeWork call.
     */
    private ExtensionInputBuffer inputBuffer;
    private ExtensionOutputBuffer outputBuffer;

    /**
     * True once a sample has been queued since the decoder was created or flushed; it decides
     * whether a format change must drain the decoder first.
     */
    private boolean decoderReceivedBuffers;
    private int decoderReinitializationState;

    /**
     * Filled by the first AudioTrack initialization and reused for later ones so the track keeps
     * one session; reset to unset in onDisabled.
     */
    private int audioSessionId;
    /**
     * Used only to read the first format before any decoder exists to supply input buffers.
     */
    private final ExtensionInputBuffer flagsOnlyBuffer;

    private AudioTrackConfigurationState audioTrackConfigurationState;



    /**
     * @param decoderFactory The factory from which to obtain a decoder for the media.
     * @param source The upstream source from which the renderer obtains samples.
     * @param eventHandler A handler for events.
     * @param eventListener A listener of events.
     */
    public ExtensionAdapterAudioTrackRenderer(ExtensionDecoderFactory decoderFactory, SampleSource source, Handler eventHandler, EventListener eventListener, int streamType, MimeTypeFilter mimeTypeFilter, int priority) {
        super(source);
        this.flagsOnlyBuffer = ExtensionInputBuffer.newFlagsOnlyInstance();
        this.decoderFactory = decoderFactory;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
        this.audioSessionId =  AudioTrack.SESSION_ID_NOT_SET;
        this.mimeTypeFilter = mimeTypeFilter;
        this.audioTrack = new AudioTrack(null, streamType);
        this.formatHolder = new MediaFormatHolder();
        this.decoderReinitializationState = REINITIALIZATION_STATE_NONE;
        this.audioTrackConfigurationState = new AudioTrackConfigurationState();
        this.priority = priority;

    }


    /**
     * A track is handled only when the MIME filter allows it and the factory reports it fully
     * handled; either check alone is not enough.
     */
    @Override
    protected boolean handlesTrack(MediaFormat mediaFormat) {
        return mimeTypeFilter.isMimeTypeAllowed(mediaFormat.mimeType) &&
                decoderFactory.supportsFormat(mediaFormat) == ExtensionDecoderFactory.FormatSupport.FORMAT_HANDLED;
    }

    @Override
    protected void doSomeWork(long timeUs, long elapsedRealtimeUs, boolean sourceIsReady) throws ExoPlaybackException {
        // If we don't have a format, we need to read one.
        // If we have a format, we need to initialize the decoder.

        if (outputStreamEnded) {
            // at end of stream, do nothing
            VERBOSE.log("Output stream ended, not doing work");
            return;
        }

        if (format == null) {
            VERBOSE.log("Null format");

            // We don't have a format yet, so try and read one.
            flagsOnlyBuffer.reset();
            // Any result other than a format or end of stream, including NOTHING_READ, ends this
            // call; the next call resets the buffer and tries again.
            int result = readSource(timeUs, formatHolder, flagsOnlyBuffer);
            if (result == SampleSource.FORMAT_READ) {
                onInputFormatChanged(formatHolder.format);
            } else if (result == SampleSource.END_OF_STREAM) {
                // End of stream before any format ends the renderer without ever creating a
                // decoder, and outputStreamEnded makes later calls return early.
                Log.w(TAG, "Encountered end of stream before a format was found");
                flagsOnlyBuffer.setFlag(BUFFER_FLAG_END_OF_STREAM);
                inputBuffer = null;
                inputStreamEnded = true;
                processEndOfStream();
                return;
            } else {
                return;
            }
        }

        maybeInitDecoder();

        if (decoder != null) {
            try {
                // Output is drained before input is fed so the decoder can reuse freed buffers;
                // each loop stops once its method returns false, for example when no buffer is
                // free or the track cannot take more data.
                while (renderBuffer()) {

                }
                while (feedInputBuffer(timeUs)) {
                }
            } catch (AudioTrack.InitializationException e) {
                notifyAudioTrackInitializationError(e);
                throw new ExoPlaybackException("Encountered exception initializing audiotrack", e);
            } catch (AudioTrack.WriteException e) {
                notifyAudioTrackWriteError(e);
                throw new ExoPlaybackException("Encountered exception initializing ", e);
            } catch (ExtensionDecoderException e) {
                notifyDecoderError(e);
                throw new ExoPlaybackException("Encountered exception decoding data", e);
            }

        }

    }

    /**
     * Creates and starts a decoder for the current format; does nothing when one already exists,
     * and a creation failure surfaces as ExoPlaybackException.
     */
    private void maybeInitDecoder() throws ExoPlaybackException {
        if (decoder != null) {
            // we already have a decoder
            return;
        }

        try {
            decoder = decoderFactory.createDecoder(format);
        } catch (ExtensionDecoderException e) {
            throw new ExoPlaybackException(
                    String.format("Could not initiate decoder for format %s", format));
        }
        Log.i(TAG, String.format("Initialized decoder: %s", decoder.getDecoderName()));
        decoder.start();
    }

    /**
     * Returns true only when an output buffer was fully consumed by the AudioTrack, which keeps
     * the caller's loop going; every other path returns false.
     */
    private boolean renderBuffer()
            throws ExtensionDecoderException, AudioTrack.InitializationException,
            AudioTrack.WriteException, ExoPlaybackException {
        if (decoder == null) {
            return false;
        }

        if (outputStreamEnded) {
            return false;
        }

        if (audioTrackConfigurationState.shouldConfigure() && audioTrack.hasPendingData()) {
            // if we are in the middle of configuring the audiotrack, and we have data
            // that has not yet been written to the audiotrack itself, then we are not
            // ready to shutdown the track
            return false;
        }

        // Reuses an output buffer held from an earlier call before asking the decoder for a new
        // one.
        if (outputBuffer == null) {
            outputBuffer = decoder.dequeueOutputBuffer();
            if (outputBuffer == null) {
                VERBOSE.log("No output buffer to render");
                return false;
            }
        }

        if (outputBuffer.getFlag(BUFFER_FLAG_END_OF_STREAM)) {
            // In the WAIT state this end-of-stream marker is the drain requested by a format
            // change, so the decoder is replaced and playback continues instead of ending.
            if (decoderReinitializationState == REINITIALIZATION_STATE_WAIT_END_OF_STREAM) {
                releaseDecoder();
                maybeInitDecoder();
                audioTrackConfigurationState.onDecoderChanged(decoder);
            } else {
                // in this case, there are no reinitialization needed. Time to shut down
                outputBuffer.release();
                outputBuffer = null;
                processEndOfStream();
            }
            return false;
        }

        // The track is set up for raw PCM with the decoder's output channel count, sample rate and
        // encoding, and only when the state object says these changed or the track was released.
        if (audioTrackConfigurationState.shouldConfigure()) {
            audioTrack.configure(MimeTypes.AUDIO_RAW, decoder.getChannelCount(), decoder.getSampleRate(),
                    decoder.getEncoding());
            audioTrackConfigurationState.onConfigured();
        }

        // The stored session id is passed back into initialize so a reinitialized track stays in
        // the same session.
        if (!audioTrack.isInitialized()) {
            if (audioSessionId != AudioTrack.SESSION_ID_NOT_SET) {
                audioTrack.initialize(audioSessionId);
            } else {
                audioSessionId = audioTrack.initialize();
            }
            // A track initialized while the renderer is already started must start playing here,
            // since onStarted will not run again.
            if (getState() == TrackRenderer.STATE_STARTED) {
                audioTrack.play();
            }
        }

        int handleBufferResult =
                audioTrack.handleBuffer(outputBuffer.data, outputBuffer.data.position(), outputBuffer.data.remaining(), outputBuffer.timestampUs);
        // A reported discontinuity lets the next clock reading jump rather than be clamped.
        if ((handleBufferResult & AudioTrack.RESULT_POSITION_DISCONTINUITY) != 0) {
            allowPositionDiscontinuity = true;
        }

        // A buffer that was not fully consumed stays in outputBuffer and is offered again on the
        // next call.
        if ((handleBufferResult & AudioTrack.RESULT_BUFFER_CONSUMED) != 0) {
            // we consumed this buffer.
            ++codecCounters.renderedOutputBufferCount;
            outputBuffer.release();
            outputBuffer = null;
            return true;
        }

        return false;
    }

    /**
     * Returns true after queuing a sample or reading a format so the caller keeps feeding; it
     * feeds nothing while waiting for the old decoder to drain.
     */
    private boolean feedInputBuffer(long timeUs) throws ExtensionDecoderException, ExoPlaybackException {

        if (decoder == null || decoderReinitializationState == REINITIALIZATION_STATE_WAIT_END_OF_STREAM) {
            return false;
        }

        if (inputStreamEnded) {
            return false;
        }

        if (inputBuffer == null) {
            inputBuffer = decoder.dequeueInputBuffer();
            if (inputBuffer == null) {
                VERBOSE.log("No input buffer to feed");
                return false;
            }
        }

        // Rather than reading a sample, an empty end-of-stream buffer is queued, so the next
        // sample stays in the source for the replacement decoder.
        if (decoderReinitializationState == REINITIALIZATION_STATE_SIGNAL_END_OF_STREAM) {
            // we want to flush this decoder
            inputBuffer.setFlag(BUFFER_FLAG_END_OF_STREAM);
            decoder.queueInputBuffer(inputBuffer);
            inputBuffer = null;
            decoderReinitializationState = REINITIALIZATION_STATE_WAIT_END_OF_STREAM;

            return false;
        }

        int source = readSource(timeUs, formatHolder, inputBuffer);

        if (source == SampleSource.NOTHING_READ) {
            return false;
        } else if (source == SampleSource.FORMAT_READ) {
            onInputFormatChanged(formatHolder.format);
            return true;
        }

        // The end-of-stream buffer is still queued so the decoder emits the marker that
        // renderBuffer turns into end of output.
        if (inputBuffer.isEndOfStream()) {
            VERBOSE.log("Reached end of input buffer");
            inputStreamEnded = true;
            decoder.queueInputBuffer(inputBuffer);
            inputBuffer = null;
            return false;
        }

        // Samples marked decode-only carry the flag into the decoder.
        if (inputBuffer.sampleHolder.isDecodeOnly()) {
            inputBuffer.setFlag(BUFFER_FLAG_DECODE_ONLY);
        }

        inputBuffer.flip();
        decoder.queueInputBuffer(inputBuffer);
        decoderReceivedBuffers = true;

        inputBuffer = null;
        return true;
    }


    /**
     * Called on a discontinuity; a pending swap is finished by recreating the decoder, since the
     * old one was set up for the previous format.
     */
    private void flushDecoder() throws ExoPlaybackException {
        inputBuffer = null;

        if (decoderReinitializationState != REINITIALIZATION_STATE_NONE) {
            // if we are trying to reinitiate, then just do that
            releaseDecoder();
            maybeInitDecoder();
            audioTrackConfigurationState.onDecoderChanged(decoder);
        } else {
            // A held output buffer is handed back to the decoder before the flush.
            if (outputBuffer != null) {
                outputBuffer.release();
                outputBuffer = null;
            }

            decoder.flush();
            Log.i(TAG, "Decoder flushed: " + decoder.getDecoderName());
            decoderReceivedBuffers = false;
        }
    }


    /**
     * Wraps the superclass read, marking end of stream on the extension buffer and shifting format
     * subsample offsets into absolute time.
     */
    private int readSource(long positionUs, MediaFormatHolder formatHolder, ExtensionInputBuffer inputBuffer) {
        int result = super.readSource(positionUs, formatHolder, inputBuffer.sampleHolder);

        if (result == SampleSource.END_OF_STREAM) {
            VERBOSE.log("Read END_OF_STREAM from source");
            inputBuffer.setFlag(BUFFER_FLAG_END_OF_STREAM);
        } else if (result == SampleSource.SAMPLE_READ) {
            VERBOSE.log("Read sample from source");
        } else if (result == SampleSource.FORMAT_READ) {
            VERBOSE.log("Read format from source");
            MediaFormat format = formatHolder.format;
            // A format offset that is not sample-relative is moved by the read position; an offset
            // of 1000 read at 5000000 becomes 5001000.
            if (format.subsampleOffsetUs != MediaFormat.OFFSET_SAMPLE_RELATIVE) {
                format = format.copyWithSubsampleOffsetUs(format.subsampleOffsetUs + positionUs);
                formatHolder.format = format;
            }
        }
        return result;
    }

    private void onInputFormatChanged(MediaFormat format) throws ExoPlaybackException {
        this.format = format;
        Log.i(TAG, String.format("onInputFormatChanged: %s", format));
        // if we have returned buffers that belong to the old format, then we
        // need to mark that we want to reinitialize the decoder once it has completed

        // if we haven't yet returned any output buffers belonging to the old format, then
        // we simply reinitialize now
        if (decoderReceivedBuffers) {
            // The swap is deferred so input already queued to the old decoder is still decoded and
            // played.
            decoderReinitializationState = REINITIALIZATION_STATE_SIGNAL_END_OF_STREAM;
        } else {
            // With no input queued yet, the decoder is replaced at once; releaseDecoder does
            // nothing when there is no decoder.
            releaseDecoder();
            maybeInitDecoder();
            audioTrackConfigurationState.onDecoderChanged(decoder);
        }
    }

    /**
     * Clears held buffers and swap state, so the next maybeInitDecoder call creates a fresh
     * decoder.
     */
    private void releaseDecoder() {
        if (decoder == null) {
            return;
        }
        inputBuffer = null;
        outputBuffer = null;
        decoder.release();
        Log.i(TAG, "Decoder released: " + decoder.getDecoderName());
        decoder = null;

        decoderReinitializationState = REINITIALIZATION_STATE_NONE;
        decoderReceivedBuffers = false;
    }


    /**
     * The track is told the stream ended, and isEnded stays false until the track has no pending
     * data left.
     */
    private void processEndOfStream() {
        outputStreamEnded = true;
        audioTrack.handleEndOfStream();
        Log.i(TAG, "Processed end of stream");
    }

    /**
     * Payloads are a Float volume, AudioAttributes (ignored below API 21) and SyncParams, which
     * applies itself to the track.
     */
    @Override
    public void handleMessage(int messageType, Object message) throws ExoPlaybackException {
        switch (messageType) {
            case MSG_SET_VOLUME:
                audioTrack.setVolume((Float) message);
                break;
            case MSG_SET_AUDIO_ATTRIBUTES: {
                if (Util.SDK_INT >= 21) {
                    AudioAttributes attributes = (AudioAttributes) message;
                    audioTrack.setAudioAttributesV21(attributes);
                }
                break;
            }
            case MSG_SET_SYNC_PARAMS:
                SyncParams syncParams = (SyncParams) message;
                syncParams.apply(audioTrack);
                break;

            default:
                // unhandled
                super.handleMessage(messageType, message);
        }

    }

    /**
     * The listener runs on the handler's thread, and only when both handler and listener were
     * supplied; the two notify methods below work the same way.
     */
    private void notifyAudioTrackInitializationError(final AudioTrack.InitializationException e) {
        if (eventHandler != null && eventListener != null) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    eventListener.onAudioTrackInitializationError(e);
                }
            });
        }
    }

    private void notifyAudioTrackWriteError(final AudioTrack.WriteException e) {
        if (eventHandler != null && eventListener != null) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    eventListener.onAudioTrackWriteError(e);
                }
            });
        }
    }

    private void notifyDecoderError(final ExtensionDecoderException e) {
        if (eventHandler != null && eventListener != null) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    eventListener.onDecoderError(e);
                }
            });
        }
    }


    /**
     * An unset track position leaves the clock unchanged; otherwise, unless a discontinuity is
     * allowed, the clock only moves forward: a stored 1000000 stays 1000000 when the track reports
     * 990000.
     */
    @Override
    public long getPositionUs() {
        long newPosition = audioTrack.getCurrentPositionUs(isEnded());
        if (newPosition != AudioTrack.CURRENT_POSITION_NOT_SET) {
            currentPositionUs = allowPositionDiscontinuity ? newPosition :
                    Math.max(currentPositionUs, newPosition);

            allowPositionDiscontinuity = false;
        }

        return currentPositionUs;
    }

    /**
     * After a seek the track is reset, the clock is set to the new position, and both ended flags
     * are cleared so doSomeWork resumes feeding and rendering.
     */
    @Override
    protected void onDiscontinuity(long positionUs) throws ExoPlaybackException {
        Log.w(TAG, "Encountered discontinuity");
        audioTrack.reset();
        currentPositionUs = positionUs;
        allowPositionDiscontinuity = true;
        inputStreamEnded = false;
        outputStreamEnded = false;
        sourceIsReady = false;
        if (decoder != null) {
            flushDecoder();
        }
    }


    @Override
    protected void onStarted() {
        audioTrack.play();
    }

    @Override
    protected void onStopped() {
        audioTrack.pause();
    }

    /**
     * Clearing the format and session id and marking the track released make the next enable read
     * a format, create a decoder and configure the track from scratch.
     */
    @Override
    protected void onDisabled() throws ExoPlaybackException {
        inputBuffer = null;
        outputBuffer = null;
        format = null;
        audioSessionId = AudioTrack.SESSION_ID_NOT_SET;
        audioTrackConfigurationState.onAudioTrackReleased();
        try {
            if (decoder != null) {
                decoder.release();
                decoder = null;
                codecCounters.codecReleaseCount++;
            }

            audioTrack.release();
        } finally {
            // Runs in finally so the superclass is disabled even if releasing the decoder or track
            // throws.
            super.onDisabled();
        }
    }

    @Override
    protected boolean isEnded() {
        return  outputStreamEnded && !audioTrack.hasPendingData();
    }

    /**
     * Ready when the track still holds audio, or when a format is known and either the source is
     * ready or a decoded buffer is waiting.
     */
    @Override
    protected boolean isReady() {
        // we return that we are ready if the audiotrack has data in it
        // but we can perhaps relax this to only work if we have data from the
        // source?
        return audioTrack.hasPendingData() ||
                (format != null && ((sourceIsReady || outputBuffer != null)));
    }

    @Override
    protected int getPriority() {
        return priority;
    }

    @Override
    protected MediaClock getMediaClock() {
        return this;
    }

    /**
     * Starts out requiring configuration; the -1 values match no real decoder output, so the first
     * decoder seen after a reset always counts as changed.
     */
    private static class AudioTrackConfigurationState {
        private boolean shouldConfigure;
        private int outputEncoding;
        private int outputChannelCount;
        private int outputSampleRate;

        public AudioTrackConfigurationState() {
            this.shouldConfigure = true;
            this.outputEncoding = -1;
            this.outputChannelCount = -1;
            this.outputSampleRate = -1;
        }


        /**
         * A null decoder clears the stored values without requesting configuration; the next real
         * decoder then differs from -1 and requests it.
         */
        public void onDecoderChanged(ExtensionDecoder decoder) {
            if (decoder == null) {
                this.outputEncoding = -1;
                this.outputChannelCount = -1;
                this.outputSampleRate = -1;
                return;
            }

            // Replacing a stereo 48000 Hz decoder with another of the same encoding needs no
            // reconfiguration, while a change to 44100 Hz does.
            if (this.outputEncoding != decoder.getEncoding() ||
                    this.outputChannelCount != decoder.getChannelCount() ||
                    this.outputSampleRate != decoder.getSampleRate()) {
                this.shouldConfigure = true;
            }

            this.outputEncoding = decoder.getEncoding();
            this.outputChannelCount = decoder.getChannelCount();
            this.outputSampleRate = decoder.getSampleRate();
        }

        /**
         * After the track is released it must be configured again whatever decoder follows.
         */
        public void onAudioTrackReleased() {
            this.shouldConfigure = true;
            this.outputEncoding = -1;
            this.outputChannelCount = -1;
            this.outputSampleRate = -1;

        }

        public boolean shouldConfigure() {
            return shouldConfigure;
        }

        public void onConfigured() {
            shouldConfigure = false;
        }

    }
}
