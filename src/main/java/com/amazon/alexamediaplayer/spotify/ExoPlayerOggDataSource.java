/*
 * Feeds audio bytes from an AudioDataBuffer to ExoPlayer through its DataSource interface. open
 * takes the track id from the URI text after the last colon and reports an unknown length. read
 * polls the buffer until bytes arrive, the buffer signals end of track, or the reading thread is
 * interrupted. close only clears the open flag. Calls must go open, then reads, then close;
 * opening twice or closing twice throws IOException.
 */
package com.amazon.alexamediaplayer.spotify;

import android.util.Log;

import com.amazon.alexamediaplayer.util.AMPLogger;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DataSpec;

import java.io.IOException;

public class ExoPlayerOggDataSource implements DataSource {
    private static final String TAG = AMPLogger.tagForClass(ExoPlayerOggDataSource.class);
    private static final boolean VLOG = false;
    private static final boolean DLOG = false;

    private String tag;
    private String trackId;
    private AudioDataBuffer buffer;
    private boolean open;
    private DataSpec spec;

    public ExoPlayerOggDataSource(String trackId, AudioDataBuffer<?> buffer) {
        Log.i(TAG, " ExoPlayerOggDataSource:trackId = " + trackId);
        this.buffer = buffer;
        tag = toString();
        // Appends the last 8 characters of Object.toString(), which ends in the identity hash in
        // hex, so log lines from separate instances can be told apart.
        tag = TAG + tag.substring(tag.length() - 8);
        this.trackId = trackId;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        Log.i(tag, "Opening Data Source: " + dataSpec);
        if (open) {
            Log.w(tag, "already open");
            throw new IOException("Already open");
        }
        open = true;
        spec = dataSpec;
        String spotifyUri = spec.uri.toString();
        // the track id is the part after the last colon
        trackId = spotifyUri.substring(spotifyUri.lastIndexOf(':') + 1);
        Log.i(tag, "Opened Track with ID = " + trackId);
        // -1 tells ExoPlayer the length is unknown, so it keeps reading until read returns -1.
        return -1;
    }

    @Override
    public void close() throws IOException {
        Log.i(tag, "Closing Data Source: " + trackId);
        if (!open) {
            Log.v(tag, "Already Closed");
            throw new IOException("Already Closed");
        }
        open = false;
    }

    @Override
    public int read(byte[] buf, int offset, int readLength) throws IOException {
        return read(buf, offset, readLength, Thread.currentThread());
    }

    /**
     * Takes the thread whose interrupt flag is checked; the public read passes the current thread.
     */
    int read(byte[] buf, int offset, int readLength, Thread currentThread) throws IOException {
        if (!open) {
            throw new IOException("DataSource not open");
        }

        int length = 0;
        int retryCount = 0;

        // keep polling the buffer until data arrives, the track ends or the thread is interrupted
        while (retryCount == 0 || length <= 0) {
            retryCount += 1;
            // An interrupt returns the last length, which is 0 here, so the caller gets no data
            // rather than blocking further.
            if (currentThread.isInterrupted()) {
                return length;
            }
            length = buffer.read(buf, offset, readLength, 500);
            if (length == -1) {
                Log.i(tag, "End of Track for id: " + trackId);
                // -1 is passed back to ExoPlayer as end of input.
                break;
            }
        }

        return length;
    }


    /**
     * @return track id
     */
    String getTrackId() {
        return trackId;
    }

    /**
     * @param open status
     */
    void setOpen(boolean open) {
        // Sets the flag directly, so later open and close checks see this value.
        this.open = open;
    }

    /**
     * @return false if the data source is closed, true if it is open
     */
    boolean isOpen() {
        return open;
    }

    // hex dump of up to len bytes starting at offset
    private String firstN(byte[] data, int offset, int len) {
        StringBuilder builder = new StringBuilder();
        // The bound stops at the earlier of offset + len and the array end, e.g. a 4-byte array
        // with offset 1 and len 10 dumps indices 1 to 3.
        for (int i = offset;
             i < (data.length > offset + len ? offset + len : data.length);
             i++) {
            if ((data[i] & 0xff) < 10) {
                builder.append('0');
            }
            builder.append(Integer.toHexString(data[i] & 0xff));
            builder.append(' ');
        }
        return builder.toString();
    }
}
