/*
 * Hands every call on to whichever source open chose. That source is kept in mOpened until close,
 * so read and getUri use it. The listener is given to both sources up front, so transfers are
 * reported whichever one is chosen.
 */
package com.amazon.alexamediaplayer.playback.datasource;

import android.content.Context;

import com.amazon.alexamediaplayer.parser.HttpDataSourceImpl;
import com.amazon.alexamediaplayer.playback.AMPUserAgent;
import com.google.android.exoplayer.upstream.DataSpec;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.google.android.exoplayer.upstream.TransferListener;
import com.google.android.exoplayer.upstream.UriDataSource;

import java.io.IOException;

/**
 * Reads http(s) uris with the player's own {@link HttpDataSourceImpl}, and any other uri (files,
 * content) with a {@link DefaultUriDataSource}; the choice is made when a uri is opened.
 */
class UriSchemeDataSource implements UriDataSource {
    private final HttpDataSourceImpl mHttpDataSource;
    private final UriDataSource mLocalDataSource;
    private UriDataSource mOpened;

    UriSchemeDataSource(Context context, HttpDataSourceImpl httpDataSource, TransferListener listener) {
        mHttpDataSource = httpDataSource;
        // A null listener is not registered with the HTTP source; the local source receives it as
        // given.
        if (listener != null) {
            mHttpDataSource.registerListener(listener);
        }
        mLocalDataSource = new DefaultUriDataSource(context, listener, AMPUserAgent.get());
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        final String scheme = dataSpec.uri.getScheme();
        // The scheme is compared without regard to case, and a uri with no scheme goes to the
        // local source. mOpened is set before open is tried, so a failed open is still closed by
        // close.
        mOpened = "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)
                ? mHttpDataSource : mLocalDataSource;
        return mOpened.open(dataSpec);
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        return mOpened.read(buffer, offset, readLength);
    }

    @Override
    public void close() throws IOException {
        if (mOpened != null) {
            try {
                mOpened.close();
            } finally {
                // Cleared even if close throws, so a second close does nothing and getUri returns
                // null.
                mOpened = null;
            }
        }
    }

    @Override
    public String getUri() {
        return mOpened == null ? null : mOpened.getUri();
    }
}
