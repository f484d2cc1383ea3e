/*
 * Classifies a URL into a PlaylistType from two independent signals, substrings of the URL itself
 * and the HTTP Content-Type header, and returns both in a ConfidenceStorage. collectDataTypes runs
 * the URL check first, and a "cid" prefix short-circuits both fields to PL_CID without any network
 * request. Otherwise getContentType opens the supplied MonitorableHttpDataSource for absolute URLs
 * only, and the lowercased header is matched against ALLOWED_HEADER. Both lookups are first-match
 * scans over fixed tables, so table order decides which type wins.
 */
package com.amazon.alexamediaplayer.parser;

import static com.amazon.alexamediaplayer.parser.PlaylistDeterminator.PlaylistType.PL_CID;
import static com.amazon.alexamediaplayer.parser.PlaylistDeterminator.PlaylistType.PL_DASH;
import static com.amazon.alexamediaplayer.parser.PlaylistDeterminator.PlaylistType.PL_FAIL;
import static com.amazon.alexamediaplayer.parser.PlaylistDeterminator.PlaylistType.PL_HLS;
import static com.amazon.alexamediaplayer.parser.PlaylistDeterminator.PlaylistType.PL_INIT;
import static com.amazon.alexamediaplayer.parser.PlaylistDeterminator.PlaylistType.PL_M3U;
import static com.amazon.alexamediaplayer.parser.PlaylistDeterminator.PlaylistType.PL_PLS;
import static com.amazon.alexamediaplayer.parser.PlaylistDeterminator.PlaylistType.PL_STREAM;
import static com.amazon.alexamediaplayer.parser.PlaylistDeterminator.PlaylistType.PL_UNKNOWN;

import android.net.Uri;
import android.util.Log;

import com.amazon.alexamediaplayer.parser.PlaylistDeterminator.PlaylistType;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.google.android.exoplayer.upstream.DataSpec;
import com.google.android.exoplayer.upstream.HttpDataSource.HttpDataSourceException;
import com.google.common.base.CharMatcher;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class collects data about specified url
 */
public class PlaylistTypeCollector {
    private static final String TAG = AMPLogger.tagForClass(PlaylistTypeCollector.class);

    private final static Pattern MRM_URI_PATTERN = Pattern.compile(".*/audiolocal/\\d+/.*");
    /**
     * Regex character class, so split cuts at the type/subtype slash and at the parameter
     * semicolon: "audio/x-mpegurl; charset=utf-8" gives "audio", "x-mpegurl" and " charset=utf-8",
     * of which only the first two are used.
     */
    private final static String CONTENT_TYPE_SEPARATORS = "[/;]";
    private final static String SLASH = "/";
    private final static String CID_PREFIX = "cid";

    /**
     * Matched by substring anywhere in the URL, query string included, and case-sensitively, so
     * ".M3U" misses and ends up as PL_STREAM; ".m3u8" also contains ".m3u", but both map to
     * PL_M3U.
     */
    private final Extension[] EXTENSIONS_PLAYLIST = {
            new Extension(".m3u8", PL_M3U),
            new Extension(".m3u", PL_M3U),
            new Extension("Tune.ashx", PL_M3U),
            new Extension(".pls", PL_PLS),
            new Extension(".mpd", PL_DASH)
    };

    /**
     * A row matches when the header's type contains its first value and its subtype contains its
     * second. The empty media string in the text row matches any subtype, so every text type, e.g.
     * "text/html", yields PL_UNKNOWN.
     */
    private final AllowedHeader[] ALLOWED_HEADER = {
            new AllowedHeader("text", "", PL_UNKNOWN),
            new AllowedHeader("application", "vnd.apple.mpegurl", PL_HLS),
            new AllowedHeader("application", "x-mpegurl", PL_M3U),
            new AllowedHeader("application", "pls+xml", PL_PLS),
            new AllowedHeader("application", "dash+xml", PL_DASH),
            new AllowedHeader("audio", "x-mpegurl", PL_M3U),
            new AllowedHeader("audio", "mpegurl", PL_M3U),
            new AllowedHeader("audio", "scpls", PL_PLS),
            new AllowedHeader("audio", "x-scpls", PL_PLS)
    };

    private static class Extension {
        String name;
        PlaylistType type;

        Extension(String name, PlaylistType type) {
            this.name = name;
            this.type = type;
        }
    }

    private static class AllowedHeader {
        String content;
        String media;
        PlaylistType type;

        AllowedHeader(String content, String media, PlaylistType type) {
            this.content = content;
            this.media = media;
            this.type = type;
        }
    }

    /**
     * Holds the URL guess and the header guess separately; PL_INIT marks a field that has not been
     * filled yet.
     */
    public static class ConfidenceStorage {
        PlaylistType extension;
        PlaylistType contentType;

        ConfidenceStorage() {
            extension = PL_INIT;
            contentType = PL_INIT;
        }

        ConfidenceStorage(PlaylistType extension, PlaylistType contentType) {
            this.extension = extension;
            this.contentType = contentType;
        }
    }

    /**
     * Check extension and http header content type for specified url.
     * All collected info stored in ConfidenceStorage.
     *
     * @param url                       to parse
     * @param httpDataSource            to get httpHeaders
     * @return ConfidenceStorage
     * @throws HttpDataSourceException
     */
    public ConfidenceStorage collectDataTypes(final String url, final MonitorableHttpDataSource httpDataSource) throws HttpDataSourceException {
        ConfidenceStorage confidenceStorage = new ConfidenceStorage();
        confidenceStorage.extension = checkPlaylistExtension(url);
        // A CID URL needs no header, so the connection is never opened.
        if (confidenceStorage.extension == PL_CID) {
            confidenceStorage.contentType = PL_CID;
            return confidenceStorage;
        }

        confidenceStorage.contentType = checkPlaylistContentType(url, httpDataSource);
        return confidenceStorage;
    }

    /**
     * Determines the playlist type by the http header content type.
     * A content type that matches no allowed header gives PL_STREAM,
     * a missing content type gives PL_FAIL.
     *
     * @param urlString      file url
     * @return PlaylistType by http header content type
     */
    PlaylistType checkPlaylistContentType(final String urlString, final MonitorableHttpDataSource httpDataSource) throws HttpDataSourceException {
        PlaylistType type = PL_FAIL;
        String contentType = getContentType(urlString, httpDataSource);
        Log.d(TAG, "checkPlaylistContentType contentType " + contentType);
        // A null header leaves PL_FAIL, while a non-null header without a slash is treated as a
        // plain stream.
        if (contentType != null && contentType.contains(SLASH)) {
            String split[] = contentType.split(CONTENT_TYPE_SEPARATORS);
            String content = split[0];
            String media = split[1];
            // Trace for "audio/x-scpls": the text and application rows fail on the type,
            // "x-mpegurl" and "mpegurl" are not in "x-scpls", and the "scpls" row matches, giving
            // PL_PLS.
            for (int i = 0; i < ALLOWED_HEADER.length; i++) {
                if (content.contains(ALLOWED_HEADER[i].content) && media.contains(ALLOWED_HEADER[i].media)) {
                    type = ALLOWED_HEADER[i].type;
                    break;
                }
            }

            // An unlisted media type such as "audio/mpeg" becomes PL_STREAM, so PL_FAIL is
            // returned only when no header was obtained.
            if (type == PL_FAIL) {
                type = PL_STREAM;
            }
        } else if (contentType != null) {
            type = PL_STREAM;
        }
        Log.d(TAG, "PlaylistType by http header content type is " + type);
        return type;
    }

    private static boolean isCID(final String str) {
        // Whitespace is removed everywhere in the string, not just at the ends, and the prefix
        // check is case-sensitive, so "CID" does not match.
        return CharMatcher.whitespace().removeFrom(str).startsWith(CID_PREFIX);
    }

    private String getContentType(final String urlString, final MonitorableHttpDataSource httpDataSource) throws HttpDataSourceException {
        // With a null parent, validateUrl returns the URL only when it is absolute, because
        // getAbsoluteUrl needs a non-empty parent; a relative or empty URL makes no request and
        // yields PL_FAIL upstream.
        if (PlaylistParser.validateUrl(urlString, null) != null) {
            final Uri uri = Uri.parse(urlString);
            final DataSpec dataSource = new DataSpec(uri);

            final Matcher mrmUrlMatcher = MRM_URI_PATTERN.matcher(urlString);
            if (!mrmUrlMatcher.matches()) {
                Log.d(TAG, "Opening connection with GET request");
                httpDataSource.open(dataSource);
            } else {
                Log.i(TAG, "URI indicates MRM, opening connection with HEAD request");
                try {
                    // If the HEAD request throws, the same DataSpec is reopened with a GET, so
                    // only a failing GET propagates to the caller.
                    httpDataSource.openHeadersOnly(dataSource);
                } catch (final HttpDataSourceException e) {
                    Log.i(TAG, "HEAD request is not supported, issuing GET");
                    // Fall back to a GET request
                    httpDataSource.open(dataSource);
                }
            }
            String contentType = httpDataSource.getContentType();
            Log.d(TAG, "getContentType contentType " + contentType);
            // Lowercased with Locale.US so that a header like "Audio/X-MPEGURL" matches the
            // lowercase table entries regardless of the device locale.
            return contentType != null ? contentType.toLowerCase(Locale.US) : null;
        }
        return null;
    }

    /**
     * Determines the playlist type by the url.
     * A url starting with cid gives PL_CID, a known extension gives its type,
     * otherwise PL_STREAM.
     *
     * @param urlString      file url
     * @return PlaylistType
     */
    PlaylistType checkPlaylistExtension(String urlString) {
        PlaylistType type = PL_FAIL;
        if (isCID(urlString)) {
            Log.d(TAG, "Playlist type CID.");
            return PL_CID;
        }
        // The first table entry whose name occurs in the URL wins.
        for (int i = 0; i < EXTENSIONS_PLAYLIST.length; i++) {
            if (urlString.contains(EXTENSIONS_PLAYLIST[i].name)) {
                type = EXTENSIONS_PLAYLIST[i].type;
                break;
            }
        }

        // This method therefore never returns PL_FAIL: a URL with no known extension is treated as
        // a direct stream.
        if (type == PL_FAIL) {
            type = PL_STREAM;
        }
        Log.d(TAG, "PlaylistType by extension is " + type);
        return type;
    }

}
