package com.amazon.alexamediaplayer.parser;

import android.util.Log;

import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.amazon.alexamediaplayer.exceptions.ParseException;
import com.amazon.alexamediaplayer.metrics.Metrics;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.androidlogutil.LogUtil;
import com.google.android.exoplayer.upstream.HttpDataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Provides access to the underlying media content as if those were part of an uninterrupted containing stream.
 */
public class MediaPlaylist {

    private static final String TAG = AMPLogger.tagForClass(MediaPlaylist.class);

    private static final int TIMEOUT_MS = 1000;

    //region Attributes
    /*
     * Links the different parsers and parsing events.
     */
    private PlaylistParser mPlaylistParser;

    /*
     * This class is responsible for telling what kind of stream the given URL
     * leads to.
     */
    private PlaylistDeterminator mPlaylistDeterminator;

    /*
     * Storage for playable URLs that appear in a playlist.
     */
    private final List<UrlInstance> mEncounteredUrls = new ArrayList<>();

    /*
     * Runs the asynchronous playlist parsing.
     */
    private final Executor mExecutor;

    /**
    *   Indicates whether or not the basic parsing is running.
     */
    private AtomicBoolean mIsParsing = new AtomicBoolean(false);

    private final IMetricsRecorder metricsRecorder;

    /**
     * The URL to process.
     */
    private final String mStreamUrl;
    //endregion

    //region Construction
    MediaPlaylist(String streamUrl, Executor executor, PlaylistParser playlistParser, IMetricsRecorder metricsRecorder) {
        mStreamUrl = streamUrl;
        mExecutor = executor;
        mPlaylistParser = playlistParser;
        this.metricsRecorder = metricsRecorder;
    }

    /**
     * @param streamUrl The URL to examine if it is a playlist, HLS manifest, etc.
     */
    public MediaPlaylist(String streamUrl, IMetricsRecorder metricsRecorder) {
        this(streamUrl,
                Executors.newSingleThreadExecutor(),
                null,
                metricsRecorder);
        final HlsTagReader hlsTagReader = new HlsTagReader();
        mPlaylistDeterminator = new PlaylistDeterminator(new PlaylistTypeCollector(),
                new MonitorableHttpDataSourceFactory(metricsRecorder), hlsTagReader);
        mPlaylistParser = new PlaylistParser(new PlaylistParserObserver(), mPlaylistDeterminator, hlsTagReader, metricsRecorder);
    }
    //endregion

    //region Public API
    /**
     * URL of the stream given at the construction of this object.
     */
    public String getStreamUrl() {
        return mStreamUrl;
    }

    /**
     * What type of stream has been given to this object.
     *
     * @return What type of playable media is there behind the given URL.
     */
    public StreamFormatType determineDataType() throws IOException {
        try {
            // The timer stops in finally, so failed determinations are timed as well.
            metricsRecorder.startTimer(Metrics.AMPMetric.AUDIO_PLAYLIST_DETERMINE_DATA_TYPE);
            Log.i(TAG, "determineDataType start");
            try {
                final PlaylistDeterminator.PlaylistType playlistType =
                        mPlaylistParser.determinePlaylistType(mStreamUrl);


                switch (playlistType) {
                    case PL_HLS:
                        return StreamFormatType.HLS;
                    case PL_DASH:
                        return StreamFormatType.DASH;
                    case PL_M3U:
                        return StreamFormatType.PLAYLIST;
                    case PL_PLS:
                        return StreamFormatType.PLAYLIST;
                    case PL_STREAM:
                        return StreamFormatType.STREAM;
                    case PL_CID:
                        return StreamFormatType.CID;
                    // should not arrive here
                    default:
                        return StreamFormatType.UNDEFINED;
                }
            } catch (HttpDataSource.HttpDataSourceException e) {
                Log.e(TAG, String.format("HttpDataSourceException while determining playlist type [%s, %s]",
                        e.getCause(),
                        LogUtil.redact(e.dataSpec.uri.toString())));
                throw e;
            }
        } finally {
            metricsRecorder.stopTimer(Metrics.AMPMetric.AUDIO_PLAYLIST_DETERMINE_DATA_TYPE);
            Log.d(TAG, "determineDataType end");
        }
    }

    /**
     * Initiate asynchronous parsing of the playlist.
     */
    public MediaPlaylist startParsing() {
        // Set before submitting so getSubStream waits instead of reporting failure while the task
        // has not started yet.
        mIsParsing.set(true);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                parseImpl();
            }
        });
        return this;
    }

    /**
     * Get a substream from the list of substreams, waiting for the mediaplaylist to parse the next one if the index is higher than the number of streams we currently have.
     * @param index The stream index
     * @return The stream at the index, or null if parsing finished before reaching it.
     */
    public synchronized UrlInstance getSubStream(int index) throws ParseException {
        try {
            // Returns immediately when the index is already available or parsing has ended;
            // otherwise falls through to wait for more URLs.
            while(!mIsParsing.get() || index < mEncounteredUrls.size()) {
                return mEncounteredUrls.get(index);
            }
        } catch (IndexOutOfBoundsException ex) {
            if (mEncounteredUrls.isEmpty()) {
                Log.e(TAG, "Playlist parsing failed");
                throw new ParseException("No streams could be fetched from the playlist", null);
            } else {
                return null;
            }
        }
        try {
            // Waits at most one second for notifyAll from a new URL, then retries, so a finish
            // without notification is still noticed.
            this.wait(TIMEOUT_MS);
        } catch (InterruptedException e) {
            // no-op
        }
        return getSubStream(index);
    }

    /**
     * Close any open connection to this playlist.
     */
    public synchronized void tearDownConnections() {
        try {
            mPlaylistDeterminator.tearDownConnections();
        } catch (HttpDataSource.HttpDataSourceException hdse) {
            Log.d(TAG, "There was no HttpDataSource connection open " + hdse);
            // OKAY, nothing to do
        }
    }
    //endregion

    //region Private API
    private synchronized void onPlayableUrlParsed(final String url, final StreamFormatType streamFormatType) {
        Log.d(TAG, String.format("onPlayableUrlParsed [%s]", LogUtil.redact(url)));

        // Duplicate URLs are ignored, so indexes stay stable and each URL is offered once.
        if (!containsUrl(mEncounteredUrls, url)) {
            final UrlInstance instance = new UrlInstance(url, streamFormatType);

            mEncounteredUrls.add(instance);
            // Wakes threads blocked in getSubStream waiting for this index.
            notifyAll();
        }
    }
    /**
     * Parses the playlist, reporting each playable URL as it is found.
     */
    private void parseImpl() {
        Log.d(TAG, "Playlist parsing start");

        try {
            mPlaylistParser.parsePlaylistWithKnownContent(getStreamUrl());
        } finally {
            Log.d(TAG, "Playlist parsing finish");
            // Cleared in finally so waiters stop waiting even if parsing throws.
            mIsParsing.set(false);
        }
    }

    private static boolean containsUrl(final List<UrlInstance> list, final String url) {
        for (int i = 0; i < list.size(); ++i) {
            if (list.get(i).url.equals(url)) {
                return true;
            }
        }

        return false;
    }
    //endregion

    //region Class: PlaylistParserObserver
    private class PlaylistParserObserver implements PlaylistParser.ParsingProgressObserver {
        @Override
        public void onPlayableUrlParsed(String url, StreamFormatType streamFormatType) {
            MediaPlaylist.this.onPlayableUrlParsed(url, streamFormatType);
        }
    }
    //endregion

    //region Class: UrlInstance
    public static class UrlInstance {
        public String url;
        public StreamFormatType type;

        public UrlInstance(String url, final StreamFormatType type) {
            this.url = url;
            this.type = type;
        }
    }
    //endregion
}
