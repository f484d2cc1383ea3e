/*
 * Checks how MediaPlaylist classifies a URL as HLS, PLAYLIST or STREAM, and how it expands a
 * playlist's entries into streams, against a small HTTP server on the loopback address. Each test
 * fills `served` with path-to-response pairs before it builds a MediaPlaylist, and the server's
 * handler answers every request from that map. assertEntries first expects the PLAYLIST type, then
 * parses, then reads sub-streams by index until it passes the last expected entry.
 */
package com.amazon.alexamediaplayer.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.amazon.alexa.flexiblemetrics.MetricsRecorderProvider;
import com.amazon.alexa.flexiblemetrics.api.IMetricsPublisher;
import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * How the type of a served url is worked out from its extension, content type and content, and
 * which streams a playlist gives.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistParserTest {
    /**
     * Created anew in setUp for each test and stopped in tearDown, so no test sees another's
     * server.
     */
    private HttpServer server;
    /**
     * Maps a request path to a two-element array: index 0 is the Content-Type header and index 1
     * is the body. Tests write it and the server thread reads it, so every entry must be in place
     * before a MediaPlaylist requests the URL.
     */
    private final Map<String, String[]> served = new HashMap<>();
    private final IMetricsRecorder metricsRecorder =
            new MetricsRecorderProvider(new ArrayList<IMetricsPublisher>()).getMetricsRecorder();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and url() reads the chosen port back from the
        // running server.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Only the path is looked up, so a query string does not change the match.
            final String[] typeAndBody = served.get(exchange.getRequestURI().getPath());
            if (typeAndBody == null) {
                // A length of -1 sends the 404 with no body at all.
                exchange.sendResponseHeaders(404, -1);
            } else {
                final byte[] body = typeAndBody[1].getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", typeAndBody[0]);
                // The length is the UTF-8 byte count, not the character count, so it always
                // matches what is written below.
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void anM3uFileWithHlsTagsIsAnHlsManifest() throws Exception {
        // Both files use the same content type, so only their content can separate HLS (segment
        // tags) from a plain extended M3U.
        serve("/live.m3u8", "application/x-mpegurl",
                "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\nsegment0.ts\n#EXT-X-ENDLIST\n");
        serve("/plain.m3u", "application/x-mpegurl", "#EXTM3U\n" + url("/a.mp3") + "\n");

        assertEquals(StreamFormatType.HLS, new MediaPlaylist(url("/live.m3u8"), metricsRecorder).determineDataType());
        assertEquals(StreamFormatType.PLAYLIST, new MediaPlaylist(url("/plain.m3u"), metricsRecorder).determineDataType());
    }

    @Test
    public void playlistsServedAsTextOrUntypedAreParsedByTheirExtension() throws Exception {
        serve("/a.mp3", "audio/mpeg", "ID3");
        serve("/b.mp3", "audio/mpeg", "ID3");
        // The text/plain and octet-stream types give no playlist hint, so the .m3u and .pls
        // extensions must decide the type.
        serve("/text.m3u", "text/plain", "# a playlist served as text\n" + url("/a.mp3") + "\n");
        // The relative entry b.mp3 is expected back as the full URL, resolved against the
        // playlist's own URL.
        serve("/untyped.pls", "application/octet-stream", "[playlist]\nFile1=b.mp3\n");

        assertEntries(url("/text.m3u"), url("/a.mp3"));
        assertEntries(url("/untyped.pls"), url("/b.mp3"));
    }

    @Test
    public void aPlaylistEntryLeadingToAnotherPlaylistGivesThatPlaylistsStreams() throws Exception {
        serve("/a.mp3", "audio/mpeg", "ID3");
        serve("/b.mp3", "audio/mpeg", "ID3");
        // The inner playlist mixes an absolute entry with a relative one, and both must resolve.
        serve("/inner.pls", "audio/x-scpls", "[playlist]\nFile1=" + url("/b.mp3") + "\nFile2=a.mp3\n");
        serve("/outer.m3u", "audio/x-mpegurl", "inner.pls\n");

        // The outer playlist's one entry is replaced by the inner playlist's streams, in the inner
        // playlist's order.
        assertEntries(url("/outer.m3u"), url("/b.mp3"), url("/a.mp3"));
    }

    @Test
    public void aPlaylistThatListsItselfStopsAtTheDepthLimit() throws Exception {
        serve("/a.mp3", "audio/mpeg", "ID3");
        // The first entry points back at this same playlist; the test expects that a.mp3 comes
        // back exactly once.
        serve("/loop.m3u", "audio/x-mpegurl", "loop.m3u\na.mp3\n");

        assertEntries(url("/loop.m3u"), url("/a.mp3"));
    }

    private void assertEntries(String playlistUrl, String... entries) throws Exception {
        final MediaPlaylist playlist = new MediaPlaylist(playlistUrl, metricsRecorder);
        assertEquals(StreamFormatType.PLAYLIST, playlist.determineDataType());
        playlist.startParsing();
        // Every expected entry must be at its own index and be typed as a plain STREAM.
        for (int i = 0; i < entries.length; i++) {
            final MediaPlaylist.UrlInstance entry = playlist.getSubStream(i);
            assertEquals(entries[i], entry.url);
            assertEquals(StreamFormatType.STREAM, entry.type);
        }
        // The index just past the expected entries must give null, so no extra streams are
        // allowed.
        assertNull(playlist.getSubStream(entries.length));
    }

    private void serve(String path, String contentType, String body) {
        served.put(path, new String[] {contentType, body});
    }

    private String url(String path) {
        // Reads the port from the running server, so it works only after setUp has started it.
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }
}
