package com.amazon.alexamediaplayer.spotify;

import com.amazon.alexamediaplayer.api.events.spotify.SpotifyEvents;
import com.amazon.alexamediaplayer.api.events.spotify.SpotifyPlaybackState;
import com.amazon.alexamediaplayer.metrics.TrackMetricFactory;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.androidlogutil.LogUtil;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

import java.nio.ByteBuffer;

/**
 * Manages a stream of Spotify events and maps them to track actions on the player.
 *
 * Audio is written through a SpotifyWriteProtocol and track actions go through a TrackActionHandler.
 */
public class SpotifyTrackManager {
    private static final NiceLogger LOGGER = AMPLogger.loggerForClass(
                    "S" + LibraryVariantProvider.getInstance().getCurrentLibraryVariant().getVersionName(),
                    SpotifyTrackManager.class);

    // Size of each audio buffer created for Spotify compressed audio.
    static final int AUDIO_BUFFER_SIZE = 160 * 1024;

    /**
     * Reported as the position when playback is taken to be past the end of the current track.
     */
    static final int POSITION_END_OF_TRACK = Integer.MAX_VALUE;
    private static final int POSITION_NOT_SEEKING = -1;

    /*** The serial number we expect Spotify's current track to have.
     * It is incremented on track changes and seeks, and compared against the
     * serial number of the track that is actually playing. **/
    private int serialNumberExpectedBySpotify = 0;

    /*** We use the position of the last buffer played to set track of the progress bar.
     * But when seeking we should not use that position. Use the seek destination instead. **/
    private int seekDestination = POSITION_NOT_SEEKING;

    /*** The last played read position that we have. **/
    private int lastPlayedPosition;

    private final TrackActionHandler trackActionHandler;
    private final SpotifyWriteProtocol<byte[]> writer;

    private byte[] scratchBuffer;
    private boolean bufferDirty;
    private boolean resumable;
    private boolean queueFlushed;

    /**
     * Create a SpotifyTrackManager with the default vorbis writer.
     *
     * @param trackActionHandler the track action handler.
     */
    SpotifyTrackManager(final TrackActionHandler trackActionHandler){
        this(trackActionHandler, new SpotifyVorbisFilter());
    }

    /**
     * Construct a new spotify track manager.
     *
     * @param trackActionHandler The action handler.
     * @param writer The write protocol.
     */
    SpotifyTrackManager(
            final TrackActionHandler trackActionHandler,
            final SpotifyWriteProtocol<byte[]> writer) {
        this.bufferDirty = true;
        this.resumable = false;
        this.queueFlushed = true;
        this.trackActionHandler = trackActionHandler;
        this.writer = writer;
        LOGGER.d("action: "+trackActionHandler.getClass());
    }

    /**
     * Set the expected serial number the spotify client will pass to the media manager.
     *
     * @param serialNumber The serial number passed to the track manager.
     */
    void setSerialNumberExpectedBySpotify(int serialNumber) {
        LOGGER.i("Expecting serial number: %d.", serialNumber);
        serialNumberExpectedBySpotify = serialNumber;

    }

    private void logTracks(final SpotifyStatus spotifyMediaSource) {
        LOGGER.v("-------------------------------------------");
        LOGGER.v("Previous Track: " + LogUtil.redact(spotifyMediaSource.mPrevTrack));
        LOGGER.v("Current Track: " + LogUtil.redact(spotifyMediaSource.mState.getTrack()));
        LOGGER.v("Next Track: " + LogUtil.redact(spotifyMediaSource.mNextTrack));
        LOGGER.v("-------------------------------------------");
    }

    /**
     * Handle Spotify events.
     *
     * @param event The event being handled.
     * @param spotifyStatus The current Spotify status.
     */
    public void onEvent(final SpotifyEvents event, final SpotifyStatus spotifyStatus) {
        final boolean isPlaying = spotifyStatus.mState.mPlaying;

        // Don't spam on too many of these events.
        if (!event.name().equals(SpotifyEvents.AUDIO_DATA.name()) || !isBufferDirty()) {
            LOGGER.i("handleEvent: " + event.name() + " State: " + LogUtil.redact(spotifyStatus.mState));
            logTracks(spotifyStatus);
        }

        switch (event) {
            case AUDIO_DATA:
                // Audio has been written into the current buffer, so the next flush needs a new buffer.
                setBufferDirty(true);
                break;

            // AUDIO_FLUSH means that we should obliterate the audio buffer.
            case AUDIO_FLUSH:
                queueFlushed = true;
                // Resume state is cleared only when a new buffer was made, meaning audio had been
                // written into the old one.
                if (createAudioDataBuffer()) {
                    trackActionHandler.clearStateToResume();
                    resumable = false;
                }
                break;

            // SEEK means that we're seeking within the track.
            case SEEK:
                // A seek moves the expected serial number on by two.
                // The new track's position is %offset%, which also serves as the new track progress.
                setSerialNumberExpectedBySpotify(serialNumberExpectedBySpotify + 2);
                createAudioDataBuffer();

                // Seeking causes a track change.
                seekDestination = (int) spotifyStatus.mState.mOffset;
                setTrack(createTrackInfo(
                            spotifyStatus.mState.getTrack(),
                            seekDestination,
                            serialNumberExpectedBySpotify),
                        isPlaying ? TrackActionHandler.Behavior.PLAY_NOW
                                  : TrackActionHandler.Behavior.PREPARE);

                // If we're paused, capture the new position so playback can resume from it.
                if (!isPlaying) {
                    captureTrackState(spotifyStatus, spotifyStatus.mState.mOffset);
                }

                queueFlushed = false;
                break;

            // TRACK_CHANGED: if the queue was flushed, make a new TrackInfo for the current track and pass it in.
            case TRACK_CHANGED:
                final SpotifyPlaybackState.Track track = spotifyStatus.mState.getTrack();

                setSerialNumberExpectedBySpotify(serialNumberExpectedBySpotify + 1);

                seekDestination = 0;
                // With no flush the next track was already enqueued on TRACK_DELIVERED with serial
                // n+1, which this step's increment now matches.
                if (queueFlushed) {
                    if (track.mTrackURI != null) {
                        setSerialNumberExpectedBySpotify(serialNumberExpectedBySpotify + 1);
                        setTrack(createTrackInfo(
                                    track,
                                    spotifyStatus.mState.mOffset,
                                    serialNumberExpectedBySpotify),
                                isPlaying ? TrackActionHandler.Behavior.PLAY_NOW
                                          : TrackActionHandler.Behavior.PREPARE);
                    } else {
                        LOGGER.wtf("Current track metadata unavailable, failing to create track!");
                    }
                }

                // If we're paused, capture the latest position so playback can resume from it.
                if (!isPlaying) {
                    captureTrackState(spotifyStatus, spotifyStatus.mState.mOffset);
                }

                queueFlushed = false;
                break;

            // TRACK_DELIVERED means that the next track should be ready for us.
            case TRACK_DELIVERED:
                TrackMetricFactory.SPOTIFY_TRACK_DELIVERED.withESDKVersion().recordQualifiedOccurrence();
                createAudioDataBuffer();
                // Enqueue the next track if its metadata is available.
                if (!spotifyStatus.mNextTrack.isEmpty()) {
                    // Enqueued with one past the expected serial number, matching the increment
                    // the following TRACK_CHANGED makes.
                    setTrack(createTrackInfo(spotifyStatus.mNextTrack, 0, serialNumberExpectedBySpotify + 1),
                            TrackActionHandler.Behavior.ENQUEUE);
                } else {
                    LOGGER.wtf("Not enqueuing track because metadata isn't available!");
                }

                queueFlushed = false;
                break;

            // This device has become the active Spotify device.
            // Capture the latest known track progress so playback can resume from it.
            case BECAME_ACTIVE:
                captureTrackState(spotifyStatus, spotifyStatus.mState.mOffset);

                break;

            case PAUSE:
                // Capture our current position so playback can resume from it.
                captureTrackState(spotifyStatus, spotifyStatus.mState.mOffset);
                break;

            case PLAY:
                // If it's not resumable, skip it and let it flow through the TRACK_CHANGED event instead.
                if (resumable) {
                    trackActionHandler.play(
                            createTrackInfo(
                                spotifyStatus.mState.getTrack(),
                                spotifyStatus.mState.mOffset,
                                serialNumberExpectedBySpotify));
                } else {
                    LOGGER.i("Not resumable, deferring PLAY.");
                }
                break;

            default:
                break;
        }
    }

    /**
     * Get the reported track position in ms.
     *
     * @param spotifyMediaSource The event producer.
     * @return The track position in ms.
     */
    int getReportedPosition(final SpotifyStatus spotifyMediaSource) {
        final TrackActionHandler.TrackState trackState = trackActionHandler.getTrackState();
        // If we're in-between tracks, return end of track.
        if (trackState == null
                && spotifyMediaSource.mNextTrack.isEmpty()
                && spotifyMediaSource.mState.mPlaying
                && (spotifyMediaSource.mState.mTrack.mDurationMs - spotifyMediaSource.mState.mOffset < 1000)) {
            return POSITION_END_OF_TRACK;
        }
        if (trackState == null || trackState.getSerialNumber() == SpotifyTrackInfo.NO_SERIAL_NUMBER) {
            // No current track state, guess from the last known position.
            if (seekDestination != POSITION_NOT_SEEKING) {
                return seekDestination;
            } else {
                return lastPlayedPosition;
            }
        }
        // The playing track is newer than the one Spotify expects.
        if (serialNumberExpectedBySpotify < trackState.getSerialNumber()) {
            return POSITION_END_OF_TRACK;
        }
        if (serialNumberExpectedBySpotify > trackState.getSerialNumber()) {
            // We are seeking, so don't report the playback position that we might have, return the seek destination.
            return seekDestination != POSITION_NOT_SEEKING ? seekDestination : 0;
        }

        // Otherwise, accept the position we read from the stream at face value.
        seekDestination = POSITION_NOT_SEEKING;
        lastPlayedPosition = trackState.getPosition();
        return lastPlayedPosition;
    }

    /**
     * Capture the state of the current track.
     *
     * @param spotifyStatus The current spotify status.
     * @param position The position to set.
     */
    private void captureTrackState(final SpotifyStatus spotifyStatus, final long position) {
        trackActionHandler.captureStateToResume(
                createTrackInfo(spotifyStatus.mState.getTrack(), 0, serialNumberExpectedBySpotify).getTrackId(),
                position);
    }

    /**
     * Set the next track in the player.
     *
     * @param tinfo The spotify track.
     * @param behavior The behavior for setting the track.
     */
    private void setTrack(final SpotifyTrackInfo tinfo, final TrackActionHandler.Behavior behavior) {
        LOGGER.i("setTrack(%d, %s, %s)", tinfo.getSerialNumber(), tinfo.getMediaItemId(), behavior.name());
        trackActionHandler.setNextTrack(tinfo, behavior);
        if (behavior != TrackActionHandler.Behavior.ENQUEUE) {
            resumable = true;
        }
    }

    /**
     * Create a new track info to deliver to Alexa.
     *
     * @param track The spotify track.
     * @param initialPosition The spotify tracks initial position.
     * @param serialNumber The current serial number.
     * @return The new track info to deliver to alexa
     */
    private SpotifyTrackInfo createTrackInfo(final SpotifyPlaybackState.Track track, final long initialPosition, final int serialNumber) {
        // Every track made between buffer changes shares the writer's current sink; the cast
        // assumes the sink is an AudioDataBuffer.
        final AudioDataBuffer audioDataBuffer = (AudioDataBuffer) writer.getSink();
        final SpotifyTrackInfo tinfo = new SpotifyTrackInfo(
                track.mTrackURI,
                track.mPlaybackSourceURI,
                audioDataBuffer,
                serialNumber);
        tinfo.setPosition(initialPosition);
        LOGGER.i("New Track Info: "
                + "startPosition = " + initialPosition
                + " audioDataBuffer = " + audioDataBuffer
                + " TrackURI = " + LogUtil.redact(track.mTrackURI, tinfo.getMediaItemId().getTrack())
                + " PlaybackSourceURI = " + LogUtil.redact(track.mPlaybackSourceURI, tinfo.getMediaItemId().getSource()));
        return tinfo;
    }

    /**
     * Create a new audio data buffer if the audio buffer is dirty.
     *
     *
     * @return True if a new audio buffer was created false otherwise.
     */
    private boolean createAudioDataBuffer() {
        // A clean buffer holds no audio yet and can be cleared and reused; a dirty one is replaced
        // so tracks already holding it keep their data.
        if (bufferDirty) {
            LOGGER.i("Buffer is dirty, creating new buffer");
            this.writer.setSink(trackActionHandler.createAudioBuffer(AUDIO_BUFFER_SIZE));
            setBufferDirty(false);
            return true;
        }

        LOGGER.i("Clearing existing buffer instead of creating new buffer");
        writer.clear();
        return false;
    }

    void setBufferDirty(boolean dirty) {
        bufferDirty = dirty;
    }

    boolean isBufferDirty() {
        return bufferDirty;
    }

    boolean onCompressedAudioAvailable(
            final SpotifyStatus spotifyStatus,
            final ByteBuffer in,
            final int size) {
        final int bytesAvailable = in.limit();
        // The buffer is made twice as large as needed so slightly larger later chunks do not cause
        // a new allocation each time.
        if (scratchBuffer == null || scratchBuffer.length < bytesAvailable) {
            scratchBuffer = new byte[bytesAvailable * 2];
        }

        // This reads from the buffer's current position up to limit bytes, so it assumes the
        // position is 0.
        in.get(scratchBuffer, 0, bytesAvailable);
        try {
            final int dataWritten = writer.write(scratchBuffer, size, bytesAvailable);
            // A write of zero bytes, a partial write or an exception all return false without
            // raising AUDIO_DATA.
            if (dataWritten == bytesAvailable) {
                onEvent(SpotifyEvents.AUDIO_DATA, spotifyStatus);
                return true;
            } else if (dataWritten != 0) {
                // Either nothing or everything is expected to be written; a partial write is unexpected.
                LOGGER.wtf("Partial write of eSDK compressed audio!");
            }
        } catch (Exception e) {
            LOGGER.e("Exception buffering Vorbis data:", e);
        }
        return false;
    }
}
