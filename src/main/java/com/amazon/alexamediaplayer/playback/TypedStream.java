package com.amazon.alexamediaplayer.playback;

import android.util.Log;

import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.amazon.alexamediaplayer.api.commands.NormalizationLevel;
import com.amazon.alexamediaplayer.api.commands.audioplayer.items.AudioItem;
import com.amazon.alexamediaplayer.api.commands.audioplayer.items.Stream;
import com.amazon.alexamediaplayer.avscomponent.audioplayer.AudioPlayerTrackInfo;
import com.amazon.alexamediaplayer.exceptions.FetchException;
import com.amazon.alexamediaplayer.exceptions.ParseException;
import com.amazon.alexamediaplayer.parser.MediaPlaylist;
import com.amazon.alexamediaplayer.parser.StreamFormatType;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.alexamediaplayer.util.WHATrackInfoUtil;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.io.IOException;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import lombok.Getter;

/**
 * <p>
 * An extension of {@link Stream} which contains an explicit {@link StreamFormatType}.
 * The explicit {@link StreamFormatType} is used to determine if the URL of the {@link Stream} points to
 * a PLAYLIST (HLS).
 * </p>
 *
 */
public class TypedStream extends Stream {
    private static final int DATA_TYPE_TIMEOUT_SECONDS = 15;
    private static final String TAG = AMPLogger.tagForClass(TypedStream.class);
    /**
     * One worker thread is shared by every instance, so data type checks run one at a time in
     * submission order, and a slow fetch delays all later streams.
     */
    private static final ExecutorService EXECUTOR_SERVICE =
            Executors.newSingleThreadExecutor(
                    new ThreadFactoryBuilder().setNameFormat("TypedStreamThreadPool").build());

    private final NormalizationLevel normalizationLevel;

    //Id of the event that initiated this stream
    @Getter
    private final String eventId;

    public TypedStream(TypedStream toCopy) {
        // Rebuilds the audio item through its builder and carries over the already known data
        // type, playlist and pending future; the position starts again at 0.
        this(toCopy.getAudioItem().toBuilder().build(), toCopy, toCopy.mDataType, toCopy.getNormalizationLevel(), toCopy.eventId);
        mPlaylist = toCopy.mPlaylist;
        mFutureDataType = toCopy.mFutureDataType;
        mDataTypeDeterminationException = toCopy.mDataTypeDeterminationException;
    }

    private final AudioItem mOwningAudioItem;
    private StreamFormatType mDataType;
    private long mCurrentPosition = 0;
    private FetchException mDataTypeDeterminationException;
    private MediaPlaylist mPlaylist;
    private Future<StreamFormatType> mFutureDataType;

    /**
     * <p>
     * A TypedStream represents the description of a specific stream item.
     * This is used by objects when playback is desired of a given item. It
     *  contains metadata about the stream.
     * </p>
     *
     * @param audioItem           The {@link AudioItem} which owns this {@link Stream}.
     * @param stream              The {@link Stream} the data type determination is being
     *                            started for.
     * @param metricsRecorder     Metrics recorder handed to the {@link MediaPlaylist}.
     * @param normalizationLevel  The normalization level that should be used for this stream.
     * @param eventId             Id of the event that initiated this stream.
     */
    public TypedStream(AudioItem audioItem, Stream stream, IMetricsRecorder metricsRecorder, NormalizationLevel normalizationLevel, String eventId) {
        // The playlist is only bound to the stream URL here; nothing is fetched until initialize()
        // submits the determination.
        this(audioItem, stream, new MediaPlaylist(stream.getStreamUrl(), metricsRecorder), normalizationLevel, eventId);
    }

    /**
     * @param audioItem  audio Item
     * @param stream  stream
     * @param playlist  playlist
     * @param normalizationLevel  normalization level
     * @param eventId Id of the event that initiated this stream.
     */
    TypedStream(AudioItem audioItem,
                Stream stream,
                MediaPlaylist playlist,
                NormalizationLevel normalizationLevel,
                String eventId) {
        super(stream.getStreamUrl(), stream.getOffsetInMilliseconds(), stream.getOffsetAdjustInMilliseconds(), stream.getEmbeddedBasePTSInMilliseconds(), stream.getExpiryTime(),
                stream.isMixable(), stream.isProgressReportRequired(), stream.getProgressReportDelayInMilliseconds(),
                stream.getProgressReportIntervalInMilliseconds(), stream.getToken(), null, stream.getExpectedPreviousToken(), stream.getAudioCaption());
        mOwningAudioItem = audioItem;
        mPlaylist = playlist;
        this.normalizationLevel = normalizationLevel;
        this.eventId = eventId;
    }

    /**
     * <p>
     * A TypedStream represents the description of a specific stream item.
     * This is used by objects when playback is desired of a given item. It
     *  contains metadata about the stream.
     * </p>
     *
     * @param audioItem          The {@link AudioItem} which owns this {@link Stream}.
     * @param stream             The {@link Stream} the data type determination is being
     *                           started for.
     * @param type               The type of the stream
     * @param normalizationLevel The normalization level that should be used for this stream.
     * @param eventId            Id of the event that initiated this stream.
     */
    public TypedStream(AudioItem audioItem, Stream stream, StreamFormatType type, NormalizationLevel normalizationLevel, String eventId) {
        super(stream.getStreamUrl(), stream.getOffsetInMilliseconds(), stream.getOffsetAdjustInMilliseconds(), stream.getEmbeddedBasePTSInMilliseconds(), stream.getExpiryTime(),
                stream.isMixable(), stream.isProgressReportRequired(), stream.getProgressReportDelayInMilliseconds(),
                stream.getProgressReportIntervalInMilliseconds(), stream.getToken(), null, stream.getExpectedPreviousToken(), stream.getAudioCaption());
        mOwningAudioItem = audioItem;
        mDataType = type;
        // A stream built with an explicit type is never pending, so getDataType() returns the type
        // without touching a future.
        mCurrentPosition = 0;
        this.normalizationLevel = normalizationLevel;
        this.eventId = eventId;
    }

    /**
     * Call to create the correct {@link StreamFormatType} for this {@link TypedStream}.
     * Uses the singleton {@link ExecutorService} to initiate the detection.
     */
    public void initialize() {
        initialize(EXECUTOR_SERVICE);
    }

    /**
     * Initiate data type determination using the specified executor. Normally other code should call
     * {@link #initialize()}, which will provide the standard {@link ExecutorService}.
     *
     * @param executorService Service to use to determine the data type of the stream.
     */
    void initialize(ExecutorService executorService) {
        Log.d(TAG, "DataType determination for stream");
        // A null URL can't be fetched, so it resolves at once to UNDEFINED and no future is
        // created.
        if (getStreamUrl() == null) {
            Log.d(TAG, "URL null, using undefined type.");
            mDataType = StreamFormatType.UNDEFINED;
        } else {
            // These URLs are typed as STREAM directly, without probing the network.
            if (WHATrackInfoUtil.isWhaUrl(getStreamUrl())) {
                mDataType = StreamFormatType.STREAM;
            } else {
                // Null marks the type as pending; getDataType() then waits on the future submitted
                // below.
                mDataType = null;
                mFutureDataType = executorService.submit(new Callable<StreamFormatType>() {
                    @Override
                    public StreamFormatType call() {
                        try {
                            StreamFormatType dataType = mPlaylist.determineDataType();
                            if (dataType == StreamFormatType.PLAYLIST) {
                                // Only a playlist keeps its connection open for parsing; any other
                                // result releases it right away.
                                mPlaylist.startParsing();
                            } else {
                                mPlaylist.tearDownConnections();
                            }
                            Log.d(TAG, String.format("Playlist data type determined to be: %s", dataType));
                            return dataType;
                        } catch (IOException e) {
                            Log.w(TAG, String.format("Issue determining the type of stream: %s%s",
                                    e.getMessage(), e.getCause() == null ? "" : "\n" + e.getCause().getMessage()));

                            // The track info copy gets an explicit UNDEFINED type, so building it
                            // never waits on a determination.
                            TypedStream trackInfo = new TypedStream(mOwningAudioItem, TypedStream.this, StreamFormatType.UNDEFINED, normalizationLevel, eventId);
                            // Stored rather than thrown from the worker, so getDataType() can
                            // raise it on the caller's thread.
                            mDataTypeDeterminationException = new FetchException(e, new AudioPlayerTrackInfo(trackInfo));

                            // The failure is reported through the stored exception, not through
                            // the returned type.
                            return StreamFormatType.UNDEFINED;
                        }
                    }
                });
            }
        }
    }

    public AudioItem getAudioItem() {
        return mOwningAudioItem;
    }

    /**
     * Returns the {@link StreamFormatType} for this {@link TypedStream} instance.
     *
     * @return The data type for this {@link TypedStream}.
     * @throws FetchException If an exception occurs trying to fetch the playlist.
     */
    public StreamFormatType getDataType() throws FetchException {
        if (mDataType == null) {
            // Set before waiting, so after an interrupt or timeout the type stays UNDEFINED and
            // later calls don't wait again.
            mDataType = StreamFormatType.UNDEFINED;
            try {
                // Blocks the caller for up to DATA_TYPE_TIMEOUT_SECONDS (15 seconds) on the first
                // call.
                mDataType = mFutureDataType.get(DATA_TYPE_TIMEOUT_SECONDS, TimeUnit.SECONDS);
            } catch (InterruptedException ie) {
                Log.w(TAG, "getDataType: Interrupted while determining DataType, did user hit 'Next'?");
                // Restores the interrupt flag that get() cleared, so callers up the stack can
                // still see it.
                Thread.currentThread().interrupt();
            } catch (ExecutionException | TimeoutException e) {
                Log.e(TAG, "Exception getting data type future", e);
                // Interrupts the worker if it is still running and frees the playlist connection,
                // since the result will never be used.
                mFutureDataType.cancel(true);
                mPlaylist.tearDownConnections();
            }

        }
        // Checked on every call, even after the type is cached, so a failed determination throws
        // each time it is asked for.
        if( null != mDataTypeDeterminationException) {
            throw mDataTypeDeterminationException;
        }
        return mDataType;
    }

    /**
     * @return the playlist for this TypedStream
     * @throws FetchException
     */
    private MediaPlaylist getPlaylist() throws FetchException {
        // Returns null both for non-playlist streams and for failed determinations that end as
        // UNDEFINED.
        if (getDataType() == StreamFormatType.PLAYLIST) {
            return mPlaylist;
        } else {
            return null;
        }
    }

    /**
     * Returns the {@link TypedStream} of the sub-stream requested.
     * The stream URL is taken from the {@link MediaPlaylist#getSubStream(int)}.
     *
     * @param index The index of the sub-stream requested.
     * @return The {@link TypedStream} for the sub-stream at the {@code index},
     * or NULL if the end of the list is reached,
     * or if this {@link TypedStream} is not of a PLAYLIST type.
     * @throws ParseException If an exception occurs in the HLS Parser.
     * @throws FetchException If an exception occurs getting playlist.
     */
    public TypedStream getSubStream(int index) throws ParseException, FetchException {
        // Can block on the pending determination and throws FetchException if it failed.
        if (!isPlaylist()) {
            return null;
        }

        try {
            MediaPlaylist.UrlInstance subStream = mPlaylist.getSubStream(index);
            if (subStream == null) {
                Log.d(TAG, "Playlist.getSubStream returned null, end of list reached");
                return null;
            }
            // The sub-stream inherits offsets, expiry, report settings and tokens from this
            // stream, takes its type from the playlist entry, and is not passed an audio caption.
            return new TypedStream(mOwningAudioItem
                    , Stream.builder()
                    .streamUrl(subStream.url)
                    .offsetInMilliseconds(getOffsetInMilliseconds())
                    .offsetAdjustInMilliseconds(getOffsetAdjustInMilliseconds())
                    .embeddedBasePTSInMilliseconds(getEmbeddedBasePTSInMilliseconds())
                    .expiryTime(getExpiryTime())
                    .mixable(isMixable())
                    .progressReportRequired(isProgressReportRequired())
                    .progressReportDelayInMilliseconds(getProgressReportDelayInMilliseconds())
                    .progressReportIntervalInMilliseconds(getProgressReportIntervalInMilliseconds())
                    .token(getToken())
                    .expectedPreviousToken(getExpectedPreviousToken())
                    .build()
                    , subStream.type
                    , normalizationLevel
                    , eventId);
        } catch (ParseException pe) {
            // Re-wrapped so the exception carries track info; that info has a null URL and
            // UNDEFINED type but keeps this stream's token.
            throw new ParseException(pe.getMessage()
                    , new AudioPlayerTrackInfo(
                    new TypedStream(mOwningAudioItem
                            , Stream.builder()
                            .streamUrl(null)
                            .offsetInMilliseconds(getOffsetInMilliseconds())
                            .offsetAdjustInMilliseconds(getOffsetAdjustInMilliseconds())
                            .embeddedBasePTSInMilliseconds(getEmbeddedBasePTSInMilliseconds())
                            .expiryTime(getExpiryTime())
                            .mixable(isMixable())
                            .progressReportRequired(isProgressReportRequired())
                            .progressReportDelayInMilliseconds(getProgressReportDelayInMilliseconds())
                            .progressReportIntervalInMilliseconds(getProgressReportIntervalInMilliseconds())
                            .token(getToken())
                            .expectedPreviousToken(getExpectedPreviousToken())
                            .build()
                            , StreamFormatType.UNDEFINED
                            , normalizationLevel
                            , eventId)));
        }
    }

    /**
     * Returns if this {@link TypedStream} represents a PLAYLIST.
     *
     * @return TRUE if this stream is a PLAYLIST, FALSE if not or if an exception was encountered in the determination.
     * @throws FetchException If an exception occurs getting data type.
     */
    public boolean isPlaylist() throws FetchException {
        return getDataType() == StreamFormatType.PLAYLIST;
    }

    public long getPosition() {
        return mCurrentPosition;
    }

    public void setPosition(long position) {
        mCurrentPosition = position;
    }

    public NormalizationLevel getNormalizationLevel() {
        return normalizationLevel;
    }

    Future<StreamFormatType> getFutureDataType() {
        return mFutureDataType;
    }

    void setFutureDataType(Future<StreamFormatType> future) {
        mFutureDataType = future;
    }

    /**
     * Called to verify if the given {@link TypedStream} is equal to this one.
     * Two instances of more derived classes will only be equivalent if the token is the same.
     *
     * @param other Object to compare to this one.
     * @return True if the token for this object is equal to the token for the object.
     */
    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }

        // Requires the exact same class, so a subclass instance never equals a plain TypedStream
        // even with the same token.
        if (this.getClass() == other.getClass()) {
            return Objects.equals(this.getToken(), ((TypedStream) other).getToken());
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Uses only the token, matching equals(); a null token hashes to 0.
        return Objects.hashCode(this.getToken());
    }

    /**
     * Performs a "deep" comparison (URL must equal too)
     */
    public boolean deepEquals(TypedStream other) {
        // equals() is false for null, so the URL check is never reached with a null argument.
        return equals(other) && Objects.equals(this.getStreamUrl(), other.getStreamUrl());
    }

    @Override
    public String toString() {
        // May return null when the stream has no token.
        return getToken();
    }

}
