package com.amazon.alexamediaplayer.parser;

import android.util.Log;

import com.amazon.alexamediaplayer.util.AMPLogger;
import com.google.android.exoplayer.C;
import com.google.android.exoplayer.upstream.HttpDataSource.HttpDataSourceException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Works out what kind of playlist a url leads to, from its extension, the content type its server
 * gives and, for M3U files, whether the content holds HLS tags. The connection opened to find
 * this out stays open so the playlist can be downloaded from it; what has been read is kept, so
 * a chunk read first is part of the whole playlist read later.
 */
public class PlaylistDeterminator {
    private static final String TAG = AMPLogger.tagForClass(PlaylistDeterminator.class);

    /** Bytes read from an M3U file to look for HLS tags. */
    private static final int HLS_SNIFF_BYTES = 2000;
    /**
     * The largest single read; a read never asks for more than is still wanted.
     */
    private static final int READ_SIZE = 4096;

    public enum PlaylistType {
        /** Nothing known yet. */
        PL_INIT,
        /** No type could be found, as when the server gives no content type. */
        PL_FAIL,
        /** Text of no known playlist type. */
        PL_UNKNOWN,
        PL_M3U,
        PL_PLS,
        PL_HLS,
        PL_DASH,
        /** Media read directly. */
        PL_STREAM,
        /** Content on the device, named by a content id. */
        PL_CID
    }

    private final PlaylistTypeCollector mPlaylistTypeCollector;
    private final MonitorableHttpDataSourceFactory mHttpDataSourceFactory;
    private final HlsTagReader mHlsTagReader;

    /**
     * addGuess keeps this free of duplicates, so a type keeps the first place it was given.
     */
    private final List<PlaylistType> mPlaylistTypeBestGuesses = new ArrayList<>();
    private MonitorableHttpDataSource mDataSource;
    /**
     * All bytes read so far, counted from the start of the content; reads only append, so a later
     * chunk extends an earlier one.
     */
    private final ByteArrayOutputStream mDownloaded = new ByteArrayOutputStream();
    /**
     * Once set, no further read is tried on this connection.
     */
    private boolean mEndOfInput;
    private boolean mIsHls;

    public PlaylistDeterminator(PlaylistTypeCollector playlistTypeCollector,
                                MonitorableHttpDataSourceFactory httpDataSourceFactory,
                                HlsTagReader hlsTagReader) {
        mPlaylistTypeCollector = playlistTypeCollector;
        mHttpDataSourceFactory = httpDataSourceFactory;
        mHlsTagReader = hlsTagReader;
    }

    /**
     * Finds the possible types of the url, best guess first.
     *
     * @throws HttpDataSourceException if the url cannot be connected to
     */
    public synchronized void determinePlaylistType(String url) throws HttpDataSourceException {
        // The previous connection is closed and every trace of the previous url is dropped before
        // the new url is opened.
        tearDownConnections();
        mPlaylistTypeBestGuesses.clear();
        mDownloaded.reset();
        mEndOfInput = false;
        mIsHls = false;

        mDataSource = mHttpDataSourceFactory.create();
        final PlaylistTypeCollector.ConfidenceStorage confidence =
                mPlaylistTypeCollector.collectDataTypes(url, mDataSource);
        final PlaylistType extension = confidence.extension;
        final PlaylistType contentType = confidence.contentType;

        // Device content: no other type is tried and nothing is read.
        if (extension == PlaylistType.PL_CID) {
            mPlaylistTypeBestGuesses.add(PlaylistType.PL_CID);
            return;
        }

        switch (contentType) {
            case PL_HLS:
            case PL_DASH:
            case PL_M3U:
            case PL_PLS:
                // The server's content type is trusted first; a differing playlist extension is
                // tried after it.
                addGuess(contentType);
                addPlaylistGuess(extension);
                break;
            case PL_UNKNOWN:
                // Text of no named type: the extension decides first, then the text playlist
                // formats are tried in turn.
                addPlaylistGuess(extension);
                addGuess(PlaylistType.PL_M3U);
                addGuess(PlaylistType.PL_PLS);
                break;
            case PL_STREAM:
                // Media content; a playlist extension is still tried first, since playlists are
                // often served with a generic content type.
                addPlaylistGuess(extension);
                addGuess(PlaylistType.PL_STREAM);
                break;
            default:
                // No content type: the extension is all there is to go by.
                addGuess(extension);
                break;
        }

        // The sniff runs only when M3U is a guess, and its bytes stay held for the later download.
        // Example: content type PLS with an M3U extension gives [PLS, M3U]; HLS tags turn that
        // into [HLS, PLS, M3U].
        if (mPlaylistTypeBestGuesses.contains(PlaylistType.PL_M3U) && contentHasHlsTags()) {
            mIsHls = true;
            mPlaylistTypeBestGuesses.remove(PlaylistType.PL_HLS);
            mPlaylistTypeBestGuesses.add(0, PlaylistType.PL_HLS);
        }
        Log.d(TAG, String.format("Url of extension type %s and content type %s guessed as %s",
                extension, contentType, mPlaylistTypeBestGuesses));
    }

    /**
     * Only M3U, PLS and DASH extensions count here; an HLS or stream extension adds nothing.
     */
    private void addPlaylistGuess(PlaylistType type) {
        if (type == PlaylistType.PL_M3U || type == PlaylistType.PL_PLS || type == PlaylistType.PL_DASH) {
            addGuess(type);
        }
    }

    private void addGuess(PlaylistType type) {
        if (!mPlaylistTypeBestGuesses.contains(type)) {
            mPlaylistTypeBestGuesses.add(type);
        }
    }

    /**
     * A failed read counts as no HLS tags, so the guesses found so far still stand.
     */
    private boolean contentHasHlsTags() {
        try {
            return mHlsTagReader.isHLS(new ByteArrayInputStream(downloadPlaylistChunk(HLS_SNIFF_BYTES)));
        } catch (HttpDataSourceException e) {
            Log.w(TAG, "Could not read the playlist to look for HLS tags " + e);
            return false;
        }
    }

    /**
     * @return the possible types of the last url given, best guess first; empty when none
     */
    public synchronized List<PlaylistType> getPlaylistTypeBestGuesses() {
        return mPlaylistTypeBestGuesses;
    }

    /**
     * @return true when the last url is an M3U file with HLS tags
     */
    public synchronized boolean isHls() {
        return mIsHls;
    }

    /**
     * @return the first bytes of the playlist, at most maxBytes of them, or null if no
     * connection is open
     */
    public synchronized byte[] downloadPlaylistChunk(int maxBytes) throws HttpDataSourceException {
        if (mDataSource == null) {
            return null;
        }
        // Fewer than maxBytes may be read when the content ends first.
        readUpTo(maxBytes);
        final byte[] downloaded = mDownloaded.toByteArray();
        // An earlier, larger read may hold more: after downloadPlaylist has read 10000 bytes, a
        // 2000-byte chunk is the first 2000 and nothing new is read.
        return downloaded.length <= maxBytes ? downloaded : Arrays.copyOf(downloaded, maxBytes);
    }

    /**
     * @return the whole playlist, or null if no connection is open
     */
    public synchronized byte[] downloadPlaylist() throws HttpDataSourceException {
        if (mDataSource == null) {
            return null;
        }
        // Reads until the content ends or Integer.MAX_VALUE bytes are held.
        readUpTo(Integer.MAX_VALUE);
        return mDownloaded.toByteArray();
    }

    private void readUpTo(int totalBytes) throws HttpDataSourceException {
        if (mDataSource.getUri() == null) {
            // The url was never opened, as for one that is not absolute: there is nothing to read.
            mEndOfInput = true;
        }
        final byte[] buffer = new byte[READ_SIZE];
        while (!mEndOfInput && mDownloaded.size() < totalBytes) {
            // The length is capped so this call never holds more than totalBytes: with 1500 held
            // and 2000 wanted, at most 500 are asked for.
            final int read = mDataSource.read(buffer, 0, Math.min(READ_SIZE, totalBytes - mDownloaded.size()));
            // Any negative result ends reading, not only the end-of-input marker.
            if (read == C.RESULT_END_OF_INPUT || read < 0) {
                mEndOfInput = true;
            } else {
                mDownloaded.write(buffer, 0, read);
            }
        }
    }

    /**
     * Closes the connection to the last url.
     */
    public synchronized void tearDownConnections() throws HttpDataSourceException {
        if (mDataSource != null) {
            // The field is cleared before close, so a close that throws still leaves no connection
            // to read from.
            final MonitorableHttpDataSource dataSource = mDataSource;
            mDataSource = null;
            dataSource.close();
        }
    }

    public MonitorableHttpDataSourceFactory getMonitorableHttpDataSourceFactory() {
        return mHttpDataSourceFactory;
    }
}
