package com.amazon.alexamediaplayer.parser;

import static com.amazon.androidlogutil.LogUtil.redact;

import android.text.TextUtils;
import android.util.Log;

import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.amazon.alexamediaplayer.metrics.Metrics;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.google.android.exoplayer.upstream.HttpDataSource.HttpDataSourceException;
import com.google.common.base.CharMatcher;
import com.google.common.base.Charsets;
import com.google.common.base.Splitter;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

/**
 * This class determines the playlist's type for provided url. Methods in this class should be called in following order:
 * determinePlaylistType, parsePlaylistWithKnownContent.
 * While parsePlaylistWithKnownContent runs, mProgressObserver.onPlayableUrlParsed callback will be triggered
 * for every playable URL found by the parser.
 *
 * M3U files are read line by line, every non-comment line is treated as a url.
 * PLS files are read as key value pairs, every FILE entry is treated as a url.
 * HLS and DASH files will be accepted as a plain URL.
 */
public class PlaylistParser {

    private static final String TAG =  AMPLogger.tagForClass(PlaylistParser.class);
    private static final String COMMENT = "#";
    private static final String EQUALS_STR = "=";
    private static final int    MAX_DEPTH_ALLOWED = 20;
    private static final String FILE    = "FILE";

    private final PlaylistDeterminator mPlaylistDeterminator;
    private final HlsTagReader mHlsTagReader;

    /** Reference to the observer that will receive parsing progress */
    final ParsingProgressObserver mProgressObserver;

    private final IMetricsRecorder metricsRecorder;
    /**
     * This interface is used by requester to receive the event when a playable URL is parsed.
     */
    public interface ParsingProgressObserver {
        /**
         * This method will be called when playable url is parsed
         * @param playableUrl
         * @param streamFormatType stream format type
         */
        void onPlayableUrlParsed(String playableUrl, StreamFormatType streamFormatType);
    }

    PlaylistParser(ParsingProgressObserver observer,
                   PlaylistDeterminator playlistDeterminator,
                   HlsTagReader hlsTagReader, IMetricsRecorder metricsRecorder) {
        this.mProgressObserver = observer;
        this.mPlaylistDeterminator = playlistDeterminator;
        this.mHlsTagReader = hlsTagReader;
        this.metricsRecorder = metricsRecorder;
    }

    /**
     * Method initiates determination of possible playlist types for provided url.
     * It also populates playlistTypeBestGuesses list.
     *
     * @param url which type should be determined
     * @return the first playlistType from playlistTypeBestGuesses
     * @throws HttpDataSourceException when networking error occurs
     */
    public PlaylistDeterminator.PlaylistType determinePlaylistType(String url) throws HttpDataSourceException {
        mPlaylistDeterminator.determinePlaylistType(url);
        Log.i(TAG, "Playlist type guess is " + mPlaylistDeterminator.getPlaylistTypeBestGuesses());

        // An empty guess list yields PL_UNKNOWN rather than failing on get(0).
        return mPlaylistDeterminator.getPlaylistTypeBestGuesses().isEmpty() ?
                PlaylistDeterminator.PlaylistType.PL_UNKNOWN :
                mPlaylistDeterminator.getPlaylistTypeBestGuesses().get(0);
    }

    /**
     * Method starts parsing of playlist with previously determined stream type.
     * NOTE: determinePlaylistType() should be called before parsePlaylistWithKnownContent().
     *
     * @param url playlist's url
     * @return true if parsing was successful and false in case of failure.
     */
    public boolean parsePlaylistWithKnownContent(String url) {
        return parsePlaylistWithKnownContent(url, 0);
    }

    private boolean parsePlaylistWithKnownContent(String url, int depth) {
        try {
            // Parsing starts at the first best guess, at the given depth, in attempt mode, so each
            // candidate type is first probed on a small chunk before a full download.
            return parsePlaylistInternal(0, url, depth, true);
        } finally {
            // Connections are torn down whether parsing succeeds, fails or throws, so a failed
            // parse never leaves the data source open.
            try {
                mPlaylistDeterminator.tearDownConnections();
            } catch (HttpDataSourceException e) {
                Log.d(TAG, "There was no HttpDataSource connection open " + e);
            }
        }
    }

    /**
     * Tries the guess at position index; on a parse failure it recurses to the next guess, so each
     * guess is tried at most once per url. Returns false once the guesses run out or on a type
     * with no handler.
     */
    private boolean parsePlaylistInternal(int index, String url, int depth, boolean isAttempt) {
        try {
            metricsRecorder.startTimer(Metrics.AMPMetric.PLAYLIST_PARSE_INTERNAL);

            final List<PlaylistDeterminator.PlaylistType> playlistTypeBestGuesses =
                    mPlaylistDeterminator.getPlaylistTypeBestGuesses();

            // An index beyond the guess list, including an empty list, ends the walk with false.
            if (playlistTypeBestGuesses.size() > index) {
                final PlaylistDeterminator.PlaylistType playlistType = playlistTypeBestGuesses.get(index);
                Log.d(TAG, "parsePlaylistInternal url: " + redact(url));
                Log.d(TAG, "parsePlaylistInternal File type: " + playlistType);
                boolean result = false;
                switch (playlistType) {
                    case PL_HLS:
                        mProgressObserver.onPlayableUrlParsed(url, StreamFormatType.HLS);
                        return true;
                    case PL_STREAM:
                        mProgressObserver.onPlayableUrlParsed(url, StreamFormatType.STREAM);
                        return true;
                    case PL_M3U:
                        // An M3U file with HLS tags is handed over as HLS without parsing it
                        if (mPlaylistDeterminator.isHls()) {
                            mProgressObserver.onPlayableUrlParsed(url, StreamFormatType.HLS);
                            return true;
                        }
                        result = parseM3U(url, depth, isAttempt);
                        break;
                    case PL_PLS:
                        result = parsePLS(url, depth, isAttempt);
                        break;
                    case PL_DASH:
                        mProgressObserver.onPlayableUrlParsed(url, StreamFormatType.DASH);
                        return true;
                    default:
                        return false;
                }
                // Only M3U and PLS reach here; the other types either report the url directly or
                // return false in the switch.
                if (!result) {
                    if (index + 1 < mPlaylistDeterminator.getPlaylistTypeBestGuesses().size()) {
                        // The retry keeps the same depth, since trying another type is not
                        // nesting.
                        return parsePlaylistInternal(index + 1, url, depth, true);
                    }
                    return false;
                }
                return true;
            } else {
                return false;
            }
        } finally {
            // The timer is stopped in finally so every early return and exception still closes it.
            metricsRecorder.stopTimer(Metrics.AMPMetric.PLAYLIST_PARSE_INTERNAL);
        }
    }

    /**
     * The PLS structure is quite sparce, it is just a key value pair on every line (other than
     * whitespace). Comments and lines that are not key value pairs are skipped.
     *
     * @return true if any playable URL is found.
     */
    private boolean parsePLS(String playlistUrl, int depth, boolean isAttempt) {
        Log.d(TAG, "Start parsing PLS. IsAttempt: " + isAttempt);
        byte[] playlistData = null;
        try {
            // In attempt mode only the first 2000 bytes are fetched to check whether the content
            // looks like PLS; the full playlist is downloaded only after a FILE entry yields a
            // valid url.
            if (isAttempt) {
                playlistData = mPlaylistDeterminator.downloadPlaylistChunk(2000);
            } else {
                playlistData = mPlaylistDeterminator.downloadPlaylist();
            }
        } catch (HttpDataSourceException e) {
            Log.e(TAG, "Failed to download the potential playlist " + e);
            return false;
        }
        int numberOfPlayableUrlsFound = 0;
        if (null != playlistData) {
            String playlist = new String(playlistData, Charsets.UTF_8);
            final Scanner reader = new Scanner(playlist);
            reader.useLocale(Locale.US);
            final Splitter splitter = Splitter.on(EQUALS_STR).limit(2);
            String potentialUrl;

            while (reader.hasNextLine()) {
                // All whitespace is removed, not just trimmed, so "File1 = x" becomes "File1=x"
                // and spaces inside a url are dropped too.
                final String line = CharMatcher.whitespace().removeFrom(reader.nextLine());
                if (line.startsWith(COMMENT)) {
                    continue;
                }
                if (!line.contains(EQUALS_STR)) {
                    continue;
                }
                final List<String> results = splitter.splitToList(line);
                if (results.size() < 2) {
                    continue;
                }
                final String key = results.get(0).toUpperCase(Locale.US);
                final String value = results.get(1);
                // contains, not equals, so numbered keys such as FILE1 and FILE2 match.
                if (key.contains(FILE)) {
                    potentialUrl = validateUrl(value, playlistUrl);
                    // Just cycle through this loop again if can't validate the url
                    if (isAttempt && potentialUrl != null) {
                        // The first valid url proves the format, so the whole playlist is reparsed
                        // in full mode and that result is returned; the rest of the chunk is
                        // ignored.
                        return parsePLS(playlistUrl, depth, false);
                    }

                    if (!isAttempt && potentialUrl != null) {
                        try {
                            if (parseChildPlaylist(potentialUrl, depth)) {
                                // A child counts as one playable entry if any url was reported
                                // within it; a failed fetch of one entry is logged and the loop
                                // continues with the next.
                                numberOfPlayableUrlsFound++;
                            }
                        } catch (HttpDataSourceException e) {
                            Log.e(TAG, "Failed to fetch" + redact(potentialUrl) + " url. Exception: " + e);
                        }
                    }
                }
            }
        }

        boolean result = numberOfPlayableUrlsFound != 0;

        if (!result) {
            Log.w(TAG, "playlist with no playable URIs found at: " + redact(playlistUrl));
        }
        Log.d(TAG, "Playlist [" + redact(playlistUrl) + "] is PLS: " + result);

        return result;
    }

    /**
     * The M3U structure is quite loose, every non-comment line is treated as a potential url.
     *
     * @return true if any playable URL is found
     */
    private boolean parseM3U(String playlistUrl, int depth, boolean isAttempt) {
        Log.d(TAG, "Start parsing M3U. IsAttempt: " + isAttempt);
        byte[] playlistData = null;
        try {
            if (isAttempt) {
                // Same probe scheme as parsePLS: 2000 bytes are enough to find a first valid url
                // before downloading everything.
                playlistData = mPlaylistDeterminator.downloadPlaylistChunk(2000);
            } else {
                playlistData = mPlaylistDeterminator.downloadPlaylist();
            }
        } catch (HttpDataSourceException e) {
            Log.e(TAG, "Failed to download the potential playlist " + e);
            return false;
        }
        int numberOfPlayableStreams = 0;
        if (null != playlistData) {
            String playlist = new String(playlistData, Charsets.UTF_8);
            final Scanner reader = new Scanner(playlist);
            String potentialUrl;
            reader.useLocale(Locale.US);
            while (reader.hasNextLine()) {
                final String line = reader.nextLine();
                final String trimmedLine = CharMatcher.whitespace().removeFrom(line);
                if (trimmedLine.startsWith(COMMENT)) {
                    continue;
                }

                // Every non-comment line, including a blank one, is tried as a url; blank or
                // malformed lines give null and are skipped.
                potentialUrl = validateUrl(trimmedLine, playlistUrl);
                // Just cycle through this loop again if can't validate the url
                if (isAttempt && potentialUrl != null) {
                    // The first valid line switches to a full parse of the whole file and returns
                    // its result.
                    return parseM3U(playlistUrl, depth, false);
                }

                if (!isAttempt && potentialUrl != null) {
                    try {
                        if (parseChildPlaylist(potentialUrl, depth)) {
                            numberOfPlayableStreams++;
                        }
                    } catch (HttpDataSourceException e) {
                        Log.e(TAG, String.format("Failed to fetch url [%s]", redact(potentialUrl)), e);
                    }
                }
            }
        }

        boolean result = numberOfPlayableStreams != 0;
        Log.d(TAG, String.format("Playlist [%s] is M3U: [%b]", redact(playlistUrl), result));

        return result;
    }

    /**
     * Each child gets its own determinator and type collector, so its guesses and connections do
     * not overwrite the parent's, while the observer, http data source factory, tag reader and
     * metrics recorder are shared.
     */
    PlaylistParser createChildPlaylistParser() {
        final PlaylistDeterminator childPlaylistDeterminator = new PlaylistDeterminator(
                new PlaylistTypeCollector(),
                mPlaylistDeterminator.getMonitorableHttpDataSourceFactory(),
                mHlsTagReader);
        return new PlaylistParser(
                mProgressObserver, childPlaylistDeterminator, mHlsTagReader, this.metricsRecorder);
    }

    /**
     * Each nested entry is parsed as a new playlist one level deeper, so a url pointing at another
     * playlist is followed and an endless loop of playlists stops at the depth limit.
     */
    private boolean parseChildPlaylist(String playlistUrl, int depth) throws HttpDataSourceException {
        if (maxDepthReached(playlistUrl, depth + 1)) {
            return false;
        }
        final PlaylistParser childPlaylistParser = createChildPlaylistParser();
        childPlaylistParser.determinePlaylistType(playlistUrl);
        return childPlaylistParser.parsePlaylistWithKnownContent(playlistUrl, depth + 1);
    }

    private static boolean maxDepthReached(final String playlistUrl, final int newDepth) {
        if (playlistUrl.isEmpty()) {
            return true;
        }
        // The check uses the child's depth, so with a limit of 20 nesting stops before a level-20
        // child is created.
        if (newDepth >= MAX_DEPTH_ALLOWED) {
            Log.w(TAG, "Reached max allowed depth for recursive parsing. Depth = " + newDepth);
            return true;
        }
        return false;
    }

    /**
     * Returns an absolute url or null. A relative url is resolved against playlistUrl; with a null
     * playlistUrl any relative input gives null, so only absolute urls pass.
     */
    static String validateUrl(final String potentialUrl, final String playlistUrl) {
        try {
            if (!TextUtils.isEmpty(potentialUrl)) {
                // If the url is malformed, this will fail
                if (new URI(potentialUrl).isAbsolute()) {
                    return potentialUrl;
                } else {
                    return getAbsoluteUrl(potentialUrl, playlistUrl);
                }
            }
        } catch (URISyntaxException e) {
            Log.d(TAG, String.format("[%s] is not a valid URL", redact(potentialUrl)));
        }
        return null;
    }

    static String getAbsoluteUrl(String potentialUrl, String playlistUrl) {
        if (!TextUtils.isEmpty(potentialUrl) && !TextUtils.isEmpty(playlistUrl)) {
            try {
                final URI uri = new URI(playlistUrl);
                final URI resolvedURI = new URI(potentialUrl);
                if (TextUtils.isEmpty(resolvedURI.getScheme())) {
                    return uri.resolve(potentialUrl).toString();
                }
                return potentialUrl;
            } catch (URISyntaxException e) {
                Log.e(TAG, String.format("Malformed url [%s] with parent playlist [%s]", redact(potentialUrl), redact(playlistUrl)));
            }
        }
        return null;
    }
}
