package com.amazon.alexamediaplayer.spotify;

import android.util.Log;

import com.amazon.alexamediaplayer.api.events.spotify.SpotifyEvents;
import com.amazon.alexamediaplayer.api.events.spotify.SpotifyPlaybackState;
import com.amazon.alexamediaplayer.avscomponent.spotify.eventlisteners.SpotifyEventListener;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.alexamediaplayer.util.PriorityProvider;
import com.google.android.exoplayer.C;
import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.MediaFormatHolder;
import com.google.android.exoplayer.SampleHolder;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.util.Assertions;
import com.google.android.exoplayer.util.MimeTypes;

import java.io.IOException;
import java.util.EnumSet;

/**
 * A single-track raw PCM sample source fed from a DataSource, with a state machine that sends the
 * format once, then samples, then end of stream. Spotify events decide seeks and end of stream.
 */
public class SpotifySampleSource implements SpotifyEventListener, PriorityProvider, SampleSource, SampleSource.SampleSourceReader {
    private static final String TAG = AMPLogger.tagForClass(SpotifySampleSource.class);

    private SpotifyEvents lastEndOfStreamDetectionEvent;
    private SpotifyCommander spotifyCommander;
    private DataSource dataSource;
    public static final int SAMPLE_DATA_SIZE_IN_BYTES = 16 * 1024;
    private byte[] sampleData;

    private final int TRACK_COUNT = 1;
    private final String TRACK_NAME = "0";
    private MediaFormat format;
    private State state;

    /**
     * Holds a position in microseconds until readDiscontinuity hands it out. While it is set,
     * readData returns NOTHING_READ, so a stale sample is never delivered after a seek.
     */
    private long pendingSeekPos = NO_PENDING_SEEK;
    final static long NO_PENDING_SEEK = -1L;

    public SpotifySampleSource(SpotifyCommander spotifyCommander, DataSource dataSource) {
        this.spotifyCommander = spotifyCommander;
        this.dataSource = dataSource;
        this.state = State.SEND_FORMAT;
    }

    @Override
    public void onEvent(SpotifyEvents event, SpotifyPlaybackState state) {
        Log.v(TAG, String.format("Received event [%s]", event.toString()));
        switch (event) {
            case AUDIO_FLUSH:
                // Seek happened
                pendingSeekPos = state.mOffset;
                break;
            case SEEK:
                // Seek in progress
                break;
            case TRACK_CHANGED:
            case TRACK_DELIVERED:
                detectEndOfStream(event);
                break;
            default:
                Log.e(TAG, "Unknown event: " + event);
                break;
        }
    }

    /**
     * End of stream needs TRACK_DELIVERED followed by TRACK_CHANGED. A TRACK_CHANGED alone, or two
     * TRACK_DELIVERED in a row, does not end the stream.
     */
    private void detectEndOfStream(SpotifyEvents event) {
        if (lastEndOfStreamDetectionEvent == SpotifyEvents.TRACK_DELIVERED
                && event == SpotifyEvents.TRACK_CHANGED) {
            Log.d(TAG, "Already finished track delivery and received event: " + event);
            setState(State.END_OF_STREAM);
        }
        // Records every delivered/changed event, so only the immediately preceding one counts.
        lastEndOfStreamDetectionEvent = event;
    }

    @Override
    public EnumSet<SpotifyEvents> getInterestedEvents() {
        return EnumSet.of(SpotifyEvents.TRACK_DELIVERED,
                SpotifyEvents.TRACK_CHANGED,
                SpotifyEvents.AUDIO_FLUSH,
                SpotifyEvents.SEEK);
    }

    @Override
    public boolean prepare(long positionUs) {
        // Returns false until Spotify reports channels > 0, sample rate > 0 and playing, so the
        // caller keeps retrying prepare.
        if (!hasEnoughInformationToSupplyAudioFormat()) {
            return false;
        } else {
            Log.d(TAG, "DataSource is ready, extracting format.");
            //positionUs is in microseconds
            long trackDurationUs = getTrackDurationMs() * 1000;
            Log.d(TAG, "TrackDurationUs=" + trackDurationUs);
            format = MediaFormat.createAudioFormat(
                    TRACK_NAME,
                    MimeTypes.AUDIO_RAW,
                    MediaFormat.NO_VALUE,
                    MediaFormat.NO_VALUE,
                    trackDurationUs == 0 ? C.UNKNOWN_TIME_US : trackDurationUs,
                    getChannels(),
                    getSampleRate(),
                    null,
                    null,
                    C.ENCODING_PCM_16BIT);

            // One 16 KiB buffer is reused for every read. It is only allocated here, so readData
            // depends on prepare having returned true first.
            sampleData = new byte[SAMPLE_DATA_SIZE_IN_BYTES];

            return true;
        }
    }

    @Override
    public int getTrackCount() {
        return TRACK_COUNT;
    }

    @Override
    public MediaFormat getFormat(int track) {
        return format;
    }

    @Override
    public int providePriority() {
        return 8;
    }

    @Override
    public void enable(int track, long positionUs) {
        // Re-enabling resends the format before any sample.
        setState(State.SEND_FORMAT);
    }

    @Override
    public void maybeThrowError() throws IOException {
        // no error states are handled by this sample source
    }

    @Override
    public long getBufferedPositionUs() {
        // Always returns -3L rather than a real buffered position.
        return -3L;
    }

    @Override
    public boolean continueBuffering(int track, long positionUs) {
        // audio source doesn't manage buffering so it's always ready
        return true;
    }

    @Override
    public SampleSourceReader register() {
        return this;
    }

    @Override
    public long readDiscontinuity(int track) {
        // Returns the pending position once and clears it, so the same seek is reported once.
        if (pendingSeekPos != NO_PENDING_SEEK) {
            final long result = pendingSeekPos;
            pendingSeekPos = NO_PENDING_SEEK;
            Log.d(TAG, "discontinuity read");
            return result;
        }
        return NO_DISCONTINUITY;
    }

    @Override
    public int readData(int track, long positionUs, MediaFormatHolder formatHolder, SampleHolder sampleHolder) {
        // This check comes first, so a pending seek blocks even END_OF_STREAM and format delivery.
        if (pendingSeekPos != NO_PENDING_SEEK) {
            // Nothing is read until the pending discontinuity has been consumed
            return NOTHING_READ;
        }
        if (state == State.END_OF_STREAM) {
            return END_OF_STREAM;
        }
        if (state == State.SEND_FORMAT) {
            formatHolder.format = format;
            setState(State.SEND_SAMPLE);
            return FORMAT_READ;
        }
        Assertions.checkState(state == State.SEND_SAMPLE);
        int readData;
        try {
            // A read failure or -1 ends the stream. Neither case rethrows; the caller just sees
            // NOTHING_READ and then END_OF_STREAM.
            readData = dataSource.read(sampleData, 0, sampleData.length);
        }
        catch (Exception e) {
            setState(State.END_OF_STREAM);
            return NOTHING_READ;
        }
        if (readData == -1) {
            setState(State.END_OF_STREAM);
            return NOTHING_READ;
        }
        // Every sample is stamped time 0 and marked sync. Timing is not taken from these
        // timestamps.
        sampleHolder.timeUs = 0;
        sampleHolder.size = readData;
        sampleHolder.flags = C.SAMPLE_FLAG_SYNC;
        // The size is set before the holder grows to fit it, and the bytes copied never exceed one
        // 16 KiB buffer.
        sampleHolder.ensureSpaceForWrite(sampleHolder.size);
        sampleHolder.data.put(sampleData, 0, readData);
        return SAMPLE_READ;
    }

    @Override
    public void disable(int track) {
        setState(State.END_OF_STREAM);
    }

    @Override
    public void seekToUs(long positionUs) {
        Log.v(TAG, String.format("seekToUs, position = [%d]", positionUs));

        // If we are already at end of stream, update current state, so audio sink stops polling
        if (state == State.END_OF_STREAM) {
            setState(State.SEND_SAMPLE);
        }
        pendingSeekPos = positionUs;
    }

    @Override
    public void release() {
        setState(State.END_OF_STREAM);
    }

    /**
     * This enum defines the states this sample source can be in.
     */
    enum State {
        /**
         * Send a [#MediaFormatHolder] object.
         */
        SEND_FORMAT,

        /**
         * Send a [#SampleHolder] object holding a sample.
         */
        SEND_SAMPLE,

        /**
         * Send a [SampleSource#END_OF_STREAM] object.
         */
        END_OF_STREAM
    }

    /**
     * Set the current state with the provided [State].
     * If the new state matches the current state, nothing changes.
     *
     * @param newState The new state of type [State]
     */
    void setState(State newState) {
        // Setting the same state twice is a no-op and logs nothing.
        if (this.state == newState) {
            return;
        }
        Log.d(TAG, String.format("State Change: %s -> %s", this.state, newState));
        this.state = newState;
    }

    /**
     * @return The current state of this sample source.
     */
    State getState() {
        return this.state;
    }

    /**
     * Extract the channels information from Spotify.
     *
     * @return The number of channels.
     */
    int getChannels() {
        return spotifyCommander.getSpotifyStatus().mState.getNumChannels();
    }

    /**
     * Return the current track duration in milliseconds.
     *
     * @return The duration of the track in milliseconds.
     */
    long getTrackDurationMs() {
        long durationMs = spotifyCommander.getSpotifyStatus().mState.mTrack.mDurationMs;
        Log.d(TAG, "getTrackDurationMs: " + durationMs);
        return durationMs;
    }

    /**
     * Extract the sample rate from Spotify.
     *
     * @return The sample rate used by Spotify.
     */
    int getSampleRate() {
        return spotifyCommander.getSpotifyStatus().mState.getSampleRate();
    }

    /**
     * Check the Spotify state to see whether the sample source can extract all the required
     * parameters to be able to play sound through the AudioSink.
     *
     * @return True if all information is present, false otherwise.
     */
    boolean hasEnoughInformationToSupplyAudioFormat() {
        int channels = getChannels();
        int sampleRate = getSampleRate();
        // Both getters and this check each query Spotify status afresh, so the values can differ
        // from the ones prepare later uses.
        return channels > 0 && sampleRate > 0 && spotifyCommander.getSpotifyStatus().mState.mPlaying;
    }
}
