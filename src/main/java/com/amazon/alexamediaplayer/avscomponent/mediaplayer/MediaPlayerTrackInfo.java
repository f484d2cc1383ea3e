/*
 * Describes one MediaPlayer track and works out in the background whether its URI is a playlist.
 * parsePlaylist submits the check to one executor shared by every instance, so checks run one at a
 * time in submission order. getStreamFormatType then waits for that result and caches it, so
 * parsePlaylist must run first unless a format type was passed in, as it is for sub-streams. A
 * fetch failure on the background thread is kept in a field and thrown to the caller.
 * getSubStreamTrackInfo walks a playlist's entries, and toSnapshot copies the track for reporting.
 */
package com.amazon.alexamediaplayer.avscomponent.mediaplayer;

import android.util.Log;

import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.amazon.alexamediaplayer.TrackInfo;
import com.amazon.alexamediaplayer.api.DeviceInterface;
import com.amazon.alexamediaplayer.api.commands.NormalizationLevel;
import com.amazon.alexamediaplayer.api.commands.audioplayer.items.AudioCaption;
import com.amazon.alexamediaplayer.api.commands.mediaplayer.items.PlayerInfoBlob;
import com.amazon.alexamediaplayer.api.commands.mediaplayer.types.StreamType;
import com.amazon.alexamediaplayer.api.events.audioplayer.items.PlaybackAttributes;
import com.amazon.alexamediaplayer.api.events.audioplayer.items.PlaybackReport;
import com.amazon.alexamediaplayer.exceptions.FetchException;
import com.amazon.alexamediaplayer.exceptions.ParseException;
import com.amazon.alexamediaplayer.parser.MediaPlaylist;
import com.amazon.alexamediaplayer.parser.StreamFormatType;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class MediaPlayerTrackInfo extends TrackInfo {
    private static final String TAG = AMPLogger.tagForClass(MediaPlayerTrackInfo.class);

    private static final DeviceInterface DEVICE_INTERFACE = DeviceInterface.Factory.createMediaPlayerDeviceInterface();
    /**
     * Longest wait for the background check; after 10 seconds the type is cached as UNDEFINED and
     * is not asked for again.
     */
    private static final int FORMAT_TYPE_TIMEOUT_SECONDS = 10;
    /**
     * One thread for all instances, so a slow fetch for one track delays the type check of every
     * track queued after it.
     */
    private static final ExecutorService EXECUTOR_SERVICE = Executors.newSingleThreadExecutor(new ThreadFactoryBuilder().setNameFormat("MediaPlayerTrackInfoThreadPool").build());

    private final String mItemId;
    private final String mSourceUri;
    private final StreamType mStreamType;
    private final PlayerInfoBlob mCardData;
    private final MediaPlaylist mPlaylist;
    private StreamFormatType mFormatType;
    /**
     * Written by the executor thread when the fetch fails and read by the caller's thread; once
     * set, every later getStreamFormatType call throws it.
     */
    private FetchException mDataTypeDeterminationException;
    private Future<StreamFormatType> mFutureFormatType;
    private IMetricsRecorder metricsRecorder;
    private long mPosition;
    private final NormalizationLevel normalizationLevel;


    /**
     * Passes a null format type, so the type is found later through parsePlaylist and
     * getStreamFormatType.
     */
    public MediaPlayerTrackInfo(String itemId, String uri, StreamType streamType, PlayerInfoBlob playerInfoBlob, long position, IMetricsRecorder metricsRecorder, NormalizationLevel normalizationLevel) {
        this(itemId, uri, streamType, playerInfoBlob, position, null, metricsRecorder, normalizationLevel);
    }

    private MediaPlayerTrackInfo(String itemId, String uri, StreamType streamType, PlayerInfoBlob cardData, long position, StreamFormatType streamFormatType, IMetricsRecorder metricsRecorder, NormalizationLevel normalizationLevel) {
        mItemId = itemId;
        mSourceUri = uri;
        mStreamType = streamType;
        mCardData = cardData;
        // Each instance gets its own playlist parser over its own URI, shared by the background
        // check and getSubStreamTrackInfo.
        mPlaylist = new MediaPlaylist(mSourceUri, metricsRecorder);
        setPosition(position);
        mFormatType = streamFormatType;
        this.metricsRecorder = metricsRecorder;
        this.normalizationLevel = normalizationLevel;
    }

    /**
     * Snapshot copy: card data is rebuilt through its builder, and track state and cluster info
     * are copied. The format type and the pending future are not carried over.
     */
    private MediaPlayerTrackInfo(MediaPlayerTrackInfo trackInfo) {
        this(trackInfo.getTrackId(), trackInfo.getSourceUri(), trackInfo.getContentType(), trackInfo.mCardData.toBuilder().build(), trackInfo.getPosition(), trackInfo.metricsRecorder, trackInfo.getNormalizationLevel());
        setClonedTrackState(trackInfo.getTrackState());
        setClusterInfo(trackInfo.getClusterInfo());
    }

    @Override
    public String getTrackId() {
        return mItemId;
    }

    @Override
    public long getPositionAdjust() {
        return 0;
    }

    @Override
    public Optional<PlaybackAttributes> getCurrentPlaybackAttributes() {
        return Optional.absent();
    }

    @Override
    public List<PlaybackReport> popPlaybackReports() {
        return ImmutableList.of();
    }

    @Override
    public long getEmbeddedBasePTS() {
        return 0;
    }

    @Override
    public NormalizationLevel getNormalizationLevel() {
        return normalizationLevel;
    }

    @Override
    public long getPosition() {
        return mPosition;
    }

    @Override
    public void setPosition(long position) {
        mPosition = position;
    }

    @Override
    public DeviceInterface getDeviceInterface() {
        return DEVICE_INTERFACE;
    }

    public String getSourceUri() {
        return mSourceUri;
    }

    public StreamType getContentType() {
        return mStreamType;
    }

    public boolean isPlaylist() throws FetchException {
        return getStreamFormatType() == StreamFormatType.PLAYLIST;
    }

    @Override
    public boolean isMixable() {
        return false;
    }

    public StreamFormatType getStreamFormatType() throws FetchException {
        // The first call blocks for up to 10 seconds; later calls return the cached value.
        // Interruption, a failed task or a timeout all become UNDEFINED.
        if (mFormatType == null) {
            try {
                mFormatType = mFutureFormatType.get(FORMAT_TYPE_TIMEOUT_SECONDS, TimeUnit.SECONDS);
            } catch (InterruptedException | ExecutionException | TimeoutException e) {
                Log.e(TAG, "Exception getting data type future", e);
                mFormatType = StreamFormatType.UNDEFINED;
            }
        }
        // Checked after the wait, so a fetch failure wins over the UNDEFINED the task returned.
        if (mDataTypeDeterminationException != null) {
            throw mDataTypeDeterminationException;
        }
        return mFormatType;
    }

    /**
     * Returns null both for a non-playlist and once the index is past the last entry. The new
     * track keeps this track's id, card data and position, and takes its type from the entry, so
     * it needs no background check.
     */
    public MediaPlayerTrackInfo getSubStreamTrackInfo(int streamIndex) throws ParseException, FetchException {
        if (!isPlaylist()) {
            return null;
        }
        try {
            MediaPlaylist.UrlInstance urlInstance = mPlaylist.getSubStream(streamIndex);
            if (urlInstance == null) {
                Log.d(TAG, "Playlist.getSubStream returned null, end of list reached");
                return null;
            }
            return new MediaPlayerTrackInfo(mItemId, urlInstance.url, mStreamType, mCardData, mPosition, urlInstance.type, metricsRecorder, normalizationLevel);
        } catch (ParseException e) {
            // Rethrown so the exception carries this track rather than the parser's context.
            throw new ParseException(e.getMessage(), this);
        }
    }

    /**
     * The task starts parsing before it returns, so the future completes only after parsing of a
     * playlist has begun. An IOException becomes UNDEFINED plus a stored FetchException.
     */
    void parsePlaylist() {
        mFutureFormatType = EXECUTOR_SERVICE.submit(new Callable<StreamFormatType>() {
            @Override
            public StreamFormatType call() {
                try {
                    StreamFormatType streamFormatType = mPlaylist.determineDataType();
                    if (streamFormatType == StreamFormatType.PLAYLIST) {
                        mPlaylist.startParsing();
                    }
                    Log.d(TAG, "The stream is a playlist: " + (streamFormatType == StreamFormatType.PLAYLIST));
                    return streamFormatType;
                } catch (IOException e) {
                    // The cause's message is appended on a new line only when a cause exists.
                    Log.w(TAG, String.format("Issue determining the type of stream: %s%s", e.getMessage(), e.getCause() == null ? "" : "\n" + e.getCause().getMessage()));
                    mDataTypeDeterminationException = new FetchException(e, MediaPlayerTrackInfo.this);
                    return StreamFormatType.UNDEFINED;
                }
            }
        });
    }

    public PlayerInfoBlob getCardData() {
        return mCardData;
    }

    @Override
    public TrackInfo toSnapshot() {
        return new MediaPlayerTrackInfo(this);
    }

    @Override
    public Optional<AudioCaption> getAudioCaptions() {
        return Optional.absent();
    }
}
