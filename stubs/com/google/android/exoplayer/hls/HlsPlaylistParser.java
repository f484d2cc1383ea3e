// Stand-in for ExoPlayer 1.x (com.google.android.exoplayer): parses HLS master and media
// playlists (variants, subtitle renditions, segments with their durations and AES-128 keys).
package com.google.android.exoplayer.hls;

import com.google.android.exoplayer.util.ManifestFetcher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HlsPlaylistParser implements ManifestFetcher.Parser<HlsPlaylist> {

    private static final Pattern ATTRIBUTE = Pattern.compile("([A-Z0-9-]+)=(\"[^\"]*\"|[^,]*)");

    @Override
    public HlsPlaylist parse(String connectionUrl, InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(inputStream, StandardCharsets.UTF_8));
        List<String> lines = new ArrayList<>();
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            line = line.trim();
            if (!line.isEmpty()) {
                lines.add(line);
            }
        }
        if (lines.isEmpty() || !lines.get(0).startsWith("#EXTM3U")) {
            throw new IOException("Not an HLS playlist: " + connectionUrl);
        }
        for (String line : lines) {
            if (line.startsWith("#EXT-X-STREAM-INF")) {
                return parseMaster(connectionUrl, lines);
            }
        }
        return parseMedia(connectionUrl, lines);
    }

    private static HlsMasterPlaylist parseMaster(String baseUri, List<String> lines) {
        List<HlsMasterPlaylist.Variant> variants = new ArrayList<>();
        List<HlsMasterPlaylist.Variant> subtitles = new ArrayList<>();
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            if (line.startsWith("#EXT-X-STREAM-INF:") && i + 1 < lines.size()) {
                String bandwidth = attribute(line, "BANDWIDTH");
                // RESOLUTION is not read, so variants carry no width or height, unlike ExoPlayer,
                // whose variant formats take them from that attribute.
                variants.add(new HlsMasterPlaylist.Variant(resolve(baseUri, lines.get(++i)),
                        bandwidth == null ? 0 : Integer.parseInt(bandwidth),
                        attribute(line, "CODECS"), attribute(line, "NAME")));
            } else if (line.startsWith("#EXT-X-MEDIA:")
                    && "SUBTITLES".equals(attribute(line, "TYPE")) && attribute(line, "URI") != null) {
                subtitles.add(new HlsMasterPlaylist.Variant(resolve(baseUri, attribute(line, "URI")),
                        0, null, attribute(line, "NAME")));
            }
        }
        return new HlsMasterPlaylist(baseUri, variants, subtitles);
    }

    private static HlsMediaPlaylist parseMedia(String baseUri, List<String> lines)
            throws IOException {
        int mediaSequence = 0;
        int targetDurationSecs = 0;
        boolean live = true;
        List<HlsMediaPlaylist.Segment> segments = new ArrayList<>();
        long startTimeUs = 0;
        long segmentDurationUs = -1;
        String keyUri = null;
        String iv = null;
        try {
            for (String line : lines) {
                if (line.startsWith("#EXT-X-MEDIA-SEQUENCE:")) {
                    mediaSequence = Integer.parseInt(value(line));
                } else if (line.startsWith("#EXT-X-TARGETDURATION:")) {
                    targetDurationSecs = Integer.parseInt(value(line));
                } else if (line.startsWith("#EXTINF:")) {
                    String duration = value(line).split(",")[0];
                    segmentDurationUs = Math.round(Double.parseDouble(duration) * 1000000);
                } else if (line.startsWith("#EXT-X-KEY:")) {
                    boolean aes = "AES-128".equals(attribute(line, "METHOD"));
                    keyUri = aes ? resolve(baseUri, attribute(line, "URI")) : null;
                    iv = aes ? attribute(line, "IV") : null;
                } else if (line.startsWith("#EXT-X-ENDLIST")) {
                    live = false;
                } else if (!line.startsWith("#") && segmentDurationUs >= 0) {
                    segments.add(new HlsMediaPlaylist.Segment(resolve(baseUri, line),
                            segmentDurationUs, startTimeUs, keyUri, iv));
                    startTimeUs += segmentDurationUs;
                    segmentDurationUs = -1;
                }
            }
        } catch (NumberFormatException e) {
            throw new IOException("Malformed HLS playlist: " + baseUri, e);
        }
        return new HlsMediaPlaylist(baseUri, mediaSequence, targetDurationSecs, segments, live);
    }

    private static String value(String line) {
        return line.substring(line.indexOf(':') + 1).trim();
    }

    private static String attribute(String line, String name) {
        Matcher matcher = ATTRIBUTE.matcher(value(line));
        while (matcher.find()) {
            if (matcher.group(1).equals(name)) {
                String value = matcher.group(2);
                return value.startsWith("\"") ? value.substring(1, value.length() - 1) : value;
            }
        }
        return null;
    }

    private static String resolve(String base, String reference) {
        try {
            return URI.create(base).resolve(reference).toString();
        } catch (IllegalArgumentException e) {
            return reference;
        }
    }
}
