// Stand-in for ExoPlayer 1.x (com.google.android.exoplayer): loads and parses a manifest (DASH
// MPD, HLS playlist) on a background thread and hands the result to a looper.
package com.google.android.exoplayer.util;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer.C;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DataSpec;
import com.google.android.exoplayer.upstream.UriDataSource;

import java.io.IOException;
import java.io.InputStream;

/**
 * Offers only the one-off path: singleLoad parses on a new thread, posts started, refreshed or
 * error events to eventHandler when both it and eventListener are set, and hands the result or
 * error to callbackLooper; unlike ExoPlayer, there is no periodic refresh, enable or getManifest,
 * so a fetcher keeps no manifest.
 */
public class ManifestFetcher<T> {

    /** Parses a loaded manifest; {@code connectionUrl} is the URL it came from, for relative links. */
    public interface Parser<T> {
        T parse(String connectionUrl, InputStream inputStream) throws IOException;
    }

    public interface EventListener {
        void onManifestRefreshStarted();

        void onManifestRefreshed();

        void onManifestError(IOException e);
    }

    public interface ManifestCallback<T> {
        void onSingleManifest(T manifest);

        void onSingleManifestError(IOException e);
    }

    private final String manifestUri;
    private final UriDataSource uriDataSource;
    private final Parser<T> parser;
    private final Handler eventHandler;
    private final EventListener eventListener;

    public ManifestFetcher(String manifestUri, UriDataSource uriDataSource, Parser<T> parser) {
        this(manifestUri, uriDataSource, parser, null, null);
    }

    public ManifestFetcher(String manifestUri, UriDataSource uriDataSource, Parser<T> parser,
            Handler eventHandler, EventListener eventListener) {
        this.manifestUri = manifestUri;
        this.uriDataSource = uriDataSource;
        this.parser = parser;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    /** Loads the manifest once; the callback runs on {@code callbackLooper}. */
    public void singleLoad(Looper callbackLooper, final ManifestCallback<T> callback) {
        final Handler callbackHandler = new Handler(callbackLooper);
        new Thread("ManifestFetcher") {
            @Override
            public void run() {
                notifyEvent(null, false);
                try {
                    final T manifest = load(uriDataSource, manifestUri, parser);
                    notifyEvent(null, true);
                    callbackHandler.post(() -> callback.onSingleManifest(manifest));
                } catch (final IOException e) {
                    notifyEvent(e, false);
                    callbackHandler.post(() -> callback.onSingleManifestError(e));
                }
            }
        }.start();
    }

    private void notifyEvent(final IOException error, final boolean refreshed) {
        if (eventHandler == null || eventListener == null) {
            return;
        }
        eventHandler.post(() -> {
            if (error != null) {
                eventListener.onManifestError(error);
            } else if (refreshed) {
                eventListener.onManifestRefreshed();
            } else {
                eventListener.onManifestRefreshStarted();
            }
        });
    }

    /** Opens {@code uri} on {@code dataSource}, parses all of it and closes the source. */
    public static <T> T load(final DataSource dataSource, String uri, Parser<T> parser)
            throws IOException {
        dataSource.open(new DataSpec(Uri.parse(uri), DataSpec.FLAG_ALLOW_GZIP));
        try {
            String connectionUrl = dataSource instanceof UriDataSource
                    && ((UriDataSource) dataSource).getUri() != null
                    ? ((UriDataSource) dataSource).getUri() : uri;
            return parser.parse(connectionUrl, new InputStream() {
                private final byte[] single = new byte[1];

                @Override
                public int read() throws IOException {
                    return read(single, 0, 1) == -1 ? -1 : single[0] & 0xFF;
                }

                @Override
                public int read(byte[] buffer, int offset, int length) throws IOException {
                    if (length == 0) {
                        return 0;
                    }
                    int read;
                    // A source may return 0 while it waits for data; keep asking.
                    do {
                        read = dataSource.read(buffer, offset, length);
                    } while (read == 0);
                    return read == C.RESULT_END_OF_INPUT ? -1 : read;
                }
            });
        } finally {
            dataSource.close();
        }
    }
}
