package com.amazon.alexamediaplayer.metadata;

import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.androidlogutil.LogUtil;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A class that parses the {@link Metadata} objects from icy headers and metadata strings
 */
public class IcyMetadataParser {
    private static final NiceLogger LOGGER = AMPLogger.loggerForClass(IcyMetadataParser.class);

    private IcyMetadataParser() {}

    /**
     * Holder idiom: the instance is created lazily and thread-safely on the first call to
     * getInstance().
     */
    private static class InstanceHolder {
        private static final IcyMetadataParser instance = new IcyMetadataParser();
    }

    /**
     * Get an instance of the metadata parser
     * @return an instance of the metadata parser
     */
    public static IcyMetadataParser getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Parses metadata from icy headers provided by a {@link java.net.HttpURLConnection}
     * @param headers the headers provided by a {@link java.net.HttpURLConnection}
     * @return Any metadata representations of that header that could be created, an empty set if none could be made
     */
    public Set<Metadata> parseHeadersForMetadata(final Map<String, List<String>> headers) {
        Set<Metadata> metadata = new HashSet<>();

        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            String key = entry.getKey();

            // The header keys of HttpURLConnection include a null key for the status line, so they
            // are null-checked.
            if (key != null && key.startsWith("icy-")) {
                List<String> value = entry.getValue();
                // Only the last value of a repeated header is kept.
                metadata.add(new Metadata(key, value.get(value.size() - 1)));
            }
        }

        return metadata;
    }

    /**
     * Builds a set of {@link Metadata} representations of the icy metadata string emitted by
     * Shoutcast servers with icy compatibility
     * @param metadataString the raw metadata string
     * @return all fully constructed {@link Metadata} objects parsed from the given string
     */
    public Set<Metadata> buildMetadataFromIcyString(final String metadataString) {
        Set<Metadata> metadata = new HashSet<>();

        // Splits on semicolons not preceded by a backslash, so "\;" stays within a value.
        String [] metadataPairStrings = metadataString.trim().split("(?<!\\\\);");
        for (String metadataPairString : metadataPairStrings) {
            // The limit of 2 splits only on the first unescaped '=', so the value may contain
            // further '=' characters.
            String [] keyAndValueStrings = metadataPairString.split("(?<!\\\\)=", 2);

            if (keyAndValueStrings.length == 2) {
                String value = keyAndValueStrings[1];
                // This strips the first and last characters, which are the surrounding quotes; for
                // example, 'Song' becomes Song. A value shorter than 2 characters is kept as is.
                if (value.length() >= 2) {
                    value = value.substring(1, value.length() - 1);
                }
                metadata.add(new Metadata(keyAndValueStrings[0], value));
            } else {
                LOGGER.e("Unable to parse string into metadata object %s", LogUtil.redact(metadataPairString));
            }
        }

        duplicateStreamTitleToTitle(metadata);

        return metadata;
    }

    /*
     * Copies the StreamTitle value into a "title" entry when no title is present.
     */
    private void duplicateStreamTitleToTitle(Set<Metadata> metadata) {
        Metadata title = null;
        Metadata streamTitle = null;

        for (Metadata aMetadata : metadata) {
            // Keys are matched case-insensitively; if there are duplicates, the last one seen in
            // set iteration order wins.
            if (aMetadata.first.equalsIgnoreCase("streamtitle")) {
                streamTitle = aMetadata;
            } else if (aMetadata.first.equalsIgnoreCase("title")) {
                title = aMetadata;
            }
        }

        if (streamTitle != null) {
            if (title == null) {
                metadata.add(new Metadata("title", streamTitle.second));
            }
        }
    }
}
