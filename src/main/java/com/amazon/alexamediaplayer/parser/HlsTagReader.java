package com.amazon.alexamediaplayer.parser;

import android.util.Log;

import com.amazon.alexamediaplayer.util.AMPLogger;
import com.google.common.base.CharMatcher;
import com.google.common.base.Charsets;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

public class HlsTagReader {

    private static final String TAG = AMPLogger.tagForClass(HlsTagReader.class);

    // If we find at least 1 of these we may indeed be dealing with an HLS asset.
    private static final String[] HLS_MASTER_TAGS =
            new String[] {
                "#EXT-X-MEDIA:",
                "#EXT-X-STREAM-INF:",
                "#EXT-X-I-FRAME-STREAM-INF:",
                "#EXT-X-STREAM-INF:",
                "#EXT-X-SESSION-DATA:",
                "#EXT-X-SESSION-KEY:",
                "#EXT-X-INDEPENDENT-SEGMENTS",
                "#EXT-X-START:"
            };

    // If we find at least 1 of these we may indeed be dealing with an HLS asset.
    private static final String[] HLS_MEDIA_TAGS =
            new String[] {
                "#EXT-X-TARGETDURATION:",
                "#EXT-X-MEDIA-SEQUENCE:",
                "#EXT-X-DISCONTINUITY-SEQUENCE:",
                "#EXT-X-ENDLIST",
                "#EXT-X-PLAYLIST-TYPE:",
                "#EXT-X-I-FRAMES-ONLY",
                "#EXT-X-INDEPENDENT-SEGMENTS",
                "#EXT-X-START:"
            };

    // If we find "#EXTM3U" then we may be very sure that we are parsing an HLS asset.
    private static final String EXTENDED_M3U_TAG = "#EXTM3U";

    private static final int CONFIDENT_HLS = 1;

    /**
     * Reads the stream line by line until a decision is made; the stream is not closed here.
     */
    public boolean isHLS(InputStream stream) {
        Log.i(TAG, "isHLS");

        // For each HLS tag check if we have seen it within this stream.
        List<String> masterTagsFound = new ArrayList<String>();
        List<String> mediaTagsFound = new ArrayList<String>();

        Scanner allLines = new Scanner(stream, Charsets.UTF_8.name());
        CharMatcher whitespace = CharMatcher.whitespace();
        boolean fBSeen = false;
        while (allLines.hasNextLine()) {
            // All whitespace is stripped, so "#EXT-X-START: X" becomes "#EXT-X-START:X" before
            // matching.
            String line = whitespace.removeFrom(allLines.nextLine());

            // The master tags are case insensitive.
            line = line.toUpperCase(Locale.US);

            // contains rather than startsWith, so the header counts anywhere in a line and on any
            // line, even after the tags.
            if (line.contains(EXTENDED_M3U_TAG)) {
                fBSeen = true;
            }

            // Master tags.
            for (String tag : HLS_MASTER_TAGS) {
                // Each tag is recorded once; only the count is used in the check below.
                if (line.startsWith(tag) && !masterTagsFound.contains(tag)) {
                    masterTagsFound.add(tag);
                }
            }

            // Media tags.
            for (String tag : HLS_MEDIA_TAGS) {
                if (line.startsWith(tag) && !mediaTagsFound.contains(tag)) {
                    mediaTagsFound.add(tag);
                }
            }

            // If we have seen at least 1 media or master tag together with "#EXTM3U"
            // (EXTENDED_M3U_TAG) we are very confident that we are parsing something that is HLS.
            if ((masterTagsFound.size() >= CONFIDENT_HLS || mediaTagsFound.size() >= CONFIDENT_HLS)
                    && fBSeen) {
                Log.i(TAG, "HLS: true");
                return true;
            }
        }

        // Tags without "#EXTM3U", or an empty stream, give false.
        Log.i(TAG, "HLS: false");
        return false;
    }
}
