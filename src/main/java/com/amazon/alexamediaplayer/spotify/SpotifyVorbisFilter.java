package com.amazon.alexamediaplayer.spotify;

import android.util.Log;

import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.androidlogutil.nicelogger.LogWritable;
import com.amazon.androidlogutil.nicelogger.filters.ThrottledLogFilter;

/*
 * A filter to read Spotify data, skipping the Spotify headers and all unneeded data.
 * Writes only complete Ogg pages to the sink.
 */
public class SpotifyVorbisFilter implements SpotifyWriteProtocol<byte[]> {

    private static final String TAG = AMPLogger.tagForClass(SpotifyVorbisFilter.class);

    private static final LogWritable THROTTLED_LOG = AMPLogger.loggerForClass(SpotifyVorbisFilter.class)
            .withFilter(new ThrottledLogFilter(5, 250, 1));

    // Control the verbosity of debugging output
    private static final boolean VLOG = false;  // Verbose
    private static final boolean DLOG = false;  // Debug

    /*
     * Steps:
        1 - Skip Spotify header (we may get only part of the Spotify header in one packet)
        2 - Find the Ogg signature and read the page header
        3 - The page header tells us how large the body is
        4 - Read the page body
        5 - While the pages hold Vorbis headers, store them for later reuse
        6 - Return to step 2 for the next page
        7 - On a later, non-first write, start again at step 1
        8 - Write the cached Vorbis headers to the sink (fakes the begin-of-stream)
    */
    private static final int STATE_SKIP_SPOTIFY_HEADERS = 0;
    private static final int STATE_FIND_OGG_PAGE_HEADER = 1;
    private static final int STATE_PROCESS_OGG_PAGE = 2;

    private static final int MAX_SLEEP_TIME_WAITING_ON_SINK_MS = 10;
    private static final int MAX_SLEEP_ITERATIONS_WAITING_ON_SINK_MS = 10;

    private int state;

    private SpotifyWriteProtocol<byte[]> sink;

    // Scratch buffer holds the data from Spotify that was last read
    // and hasn't been processed yet
    private byte[] scratchBuffer;
    private int    scratchBuffLen;

    // A cache of the Ogg Vorbis headers, which configure the stream
    private byte[]  vorbisDataCache;
    private int     vorbisDataCacheLen;
    private boolean isCachingVorbisData;

    // A holding area for ogg pages, and its length
    private byte[]  oggPageBuffer;
    private int     oggPageBufferLen;

    private int     currentPageBodyLen;

    // For debugging
    private int totalBytesWritten;

    public SpotifyVorbisFilter() {
        super();
        scratchBuffer = new byte[8192];
        vorbisDataCache = new byte[8192];
        oggPageBuffer = new byte[8192];
        clear();
    }

    @Override
    public int size() {
        return ( sink != null ? sink.size() : 0 ) + ( scratchBuffLen );
    }

    @Override
    public int capacity() {
        return sink != null ? sink.capacity() : 0;
    }

    @Override
    public void clear() {
        currentPageBodyLen = 0;
        oggPageBufferLen = 0;

        clearScratchBuffer();
        state = STATE_SKIP_SPOTIFY_HEADERS;

        if(sink != null) {
            Log.i(TAG, "Clearing sink [" + sink.toString() +"]");
            if(totalBytesWritten > 0) {
                Log.w(TAG, "Potential Ogg read error warning: Sink cleared after writing data to it.  Written:" + totalBytesWritten);
            }
            sink.clear();
            totalBytesWritten = 0;
        }
    }

    @Override
    public SpotifyWriteProtocol<byte[]> getSink() {
        return sink;
    }

    @Override
    public void setSink(SpotifyWriteProtocol<byte[]> sink) {
        Log.i(TAG, "setSink: ["+ sink +"]");

        if(sink == null) {
            throw new NullPointerException("sink cannot be null");
        }

        // Tell the current buffer the track has ended in case we are flushing some data from it
        if(this.sink != null) {
            Log.i(TAG, "Ending Track for existing sink [" + this.sink + "]");
            this.sink.endTrack();
        }

        this.sink = sink;

        Log.i(TAG,"Setting the new buffer, reset bytes written counter. Total bytes written on previous buffer:" + totalBytesWritten);
        totalBytesWritten = 0;

        // Reset state machine to read from the new stream
        clear();
    }

    @Override
    public int write(byte[] buffer, int offset, int len) {
        if(sink == null) {
            // If a sink is not set, reject the data and return
            Log.w(TAG, "Audio Buffer Sink not set .. rejecting " + len + " bytes");
            return 0;
        }

        // Do not process the buffer if we will not be able to store the Ogg page we just assembled
        // Reject the buffer and wait for better times (when there is room for it)
        int space = (capacity() - size());
        // Compares against the whole incoming array rather than len, so a buffer is refused when
        // its full array plus the partial page could overflow the sink, even if only part of it is
        // valid.
        int oggPageBufferNeeds = oggPageBufferLen + buffer.length;
        if(oggPageBufferNeeds > space) {
            // Returning 0 consumes nothing; the caller must resend the same buffer later, and no
            // state changes here.
            return 0;
        }

        // An offset of 0 marks the start of a new stream, so any leftover scratch bytes from the
        // previous stream are dropped.
        if(offset == 0) {
            clearScratchBuffer();
        }

        // The offset tells us, we are in the middle of reading some data
        // Do we have partial header from the last one ?
        if(scratchBuffLen == 0) {
            processBuffer(buffer, len, offset == 0);
        }
        else {
            // Appends the new data after the leftover tail so a header split across two writes
            // becomes contiguous; fails if the combined size exceeds the scratch array.
            if(!pushToScratchBuffer(buffer, 0, len)) {
                Log.e(TAG, "Fatal Error !!!");
                return 0;
            }
            int n = scratchBuffLen;
            // Resetting the length first lets processBuffer push a fresh tail into the same array;
            // processing reads from the front while any push writes from index 0, so the order of
            // these lines matters.
            clearScratchBuffer();
            processBuffer(scratchBuffer, n, offset == 0);
        }

        // Once accepted, always reported as fully processed
        return len;
    }

    @Override
    public void endTrack() {
        Log.i(TAG, "Ending Track for existing sink [" + sink + "]");
        // Notifies the buffer that the track has ended.  This will trigger final data to be flushed, etc.
        if(sink != null) {
            sink.endTrack();
        }
    }

    @Override
    public boolean isTrackEnded() {
        if(sink != null) {
            return sink.isTrackEnded();
        }

        return false;
    }

    /*
     * @Brief Push to the scratch buffer
     * @Return If it succeeds, true, If not false
     */
    private boolean pushToScratchBuffer(byte[] buffer, int offset, int len) {
        if(scratchBuffLen + len > scratchBuffer.length) {
            Log.e(TAG, "No space to store scratch!!");
            return false;
        }

        System.arraycopy(buffer, offset, scratchBuffer, scratchBuffLen, len);
        scratchBuffLen += len;

        return true;
    }

    /*
     * @Brief Clear the content of the scratch buffer
     */
    private void clearScratchBuffer() {
        scratchBuffLen = 0;
    }

    private int findOggHeader(byte[] buf, int end, int start, int len) {
        // Check if there is more buffer to inspect
        if(len < SpotifyOggUtils.OGG_HEADER_MK.length) {
            // No more buffer, we need to cache it
            pushToScratchBuffer(buf, start, len);
            return -1;
        }

        int j = SpotifyOggUtils.scanForOggHeader(buf, start, len);
        if(j != -1) {
            return j;
        }

        // No header found, keep the tail in case a header is split across buffers
        pushToScratchBuffer(buf, end - SpotifyOggUtils.OGG_HEADER_MK.length, SpotifyOggUtils.OGG_HEADER_MK.length);

        return -1;
    }

    /*
     * @Brief Process buffer passed as argument
     */
    private void processBuffer(byte[] buf, int len, boolean isFirstWrite) {
        int i = 0;
        int spaceLeft = len;

        do {
            switch(state) {
                // --------------------------------------
                case STATE_SKIP_SPOTIFY_HEADERS: {
                    // Each new stream restarts the byte counter so clear() only warns about data
                    // written for the current stream.
                    totalBytesWritten = 0;

                    // First attempt to rewrite the same Vorbis data that may have been
                    // previously written to the buffer. If it's not the first vorbis write,
                    // skip straight to the paging header search state and bypass the Vorbis write.
                    if (!isFirstWrite) {
                        Log.i(TAG, "Reusing cached Vorbis Data: Len =" + vorbisDataCacheLen);

                        isCachingVorbisData = false;
                        writeCachedVorbisData();

                        state = STATE_FIND_OGG_PAGE_HEADER;
                        break;
                    }

                    // Otherwise we locate and cache the entire vorbis data portion.
                    // Maybe we have the ogg header
                    Log.i(TAG, "Start Caching Vorbis Data");

                    isCachingVorbisData = true;
                    clearCachedVorbisData();
                    {
                        // When no marker is found, the tail is already saved and the rest of this
                        // buffer is discarded by moving i to the end.
                        if((i = findOggHeader(buf, len, i, spaceLeft)) == -1) {
                            Log.w(TAG, "Track start buffer missing ogg headers");
                            i = len;
                            break;
                        }
                    }

                    spaceLeft = len - i;

                    state = STATE_FIND_OGG_PAGE_HEADER;
                    break;
                }

                // --------------------------------------
                case STATE_FIND_OGG_PAGE_HEADER: {
                    int j = 0;
                    // Unparsed Header Data ... don't know where it starts..
                    // find it..
                    if((j = findOggHeader(buf, len, i, spaceLeft)) == -1) {
                        i = len;
                        break;
                    }

                    SpotifyOggUtils.OggHeader oggPageDesc = SpotifyOggUtils.loadOggHeader(buf, j, len - j);
                    if(oggPageDesc == null) {
                        // Not enough data to extract the page header, buffer it
                        pushToScratchBuffer(buf, i, spaceLeft);
                        i = len;
                        break;
                    }

                    // -------------------------------------------
                    // Still caching the Vorbis headers ?
                    if(isCachingVorbisData) {
                        // Keep caching only while the page holds a Vorbis header
                        if(!(isCachingVorbisData = SpotifyOggUtils.validateHeader(buf, oggPageDesc.headerSize + j + 1, SpotifyOggUtils.VORBIS_HEADER_MK))) {
                            Log.i(TAG, "Stop Caching Vorbis Data : Cache Len = " + vorbisDataCacheLen);
                        }
                    }

                    // Start a new page in the page buffer with this header
                    cacheOggPageData(buf, j, oggPageDesc.headerSize, true);

                    currentPageBodyLen = oggPageDesc.bodySize;

                    // Go beyond the header
                    i = j + oggPageDesc.headerSize;

                    spaceLeft = len - i;

                    // Header done, now read the body
                    state = STATE_PROCESS_OGG_PAGE;
                    break;
                }

                // --------------------------------------
                case STATE_PROCESS_OGG_PAGE: {
                    // A body can span several writes; currentPageBodyLen counts down the bytes
                    // still missing, for example 4000 then 1500 left after a 2500-byte chunk.
                    if(spaceLeft >= currentPageBodyLen) {
                        cacheOggPageData(buf, i, currentPageBodyLen, false);
                        i += currentPageBodyLen;
                        currentPageBodyLen = 0;
                        // Only a complete page reaches the sink, so the sink never holds a partial
                        // Ogg page.
                        writeFullOggPageBuffer();
                        state = STATE_FIND_OGG_PAGE_HEADER;
                    }
                    else {
                        // Page body continues in the next buffer
                        cacheOggPageData(buf, i, spaceLeft, false);
                        i += spaceLeft;
                        currentPageBodyLen -= spaceLeft;
                    }

                    spaceLeft = len - i;
                    break;
                }
            }
        } while(i < len);
    }

    private void cacheOggPageData(byte[] buf, int offset, int len, boolean clearFirst) {
        // Header pages go into the Vorbis cache as well as the page buffer, so they can be
        // replayed for later streams.
        if(isCachingVorbisData) {
            cacheVorbisData(buf, offset, len);
        }

        if(clearFirst) {
            oggPageBufferLen = 0;
        }

        // Grows by doubling, or to the exact size needed if doubling is not enough.
        if((oggPageBufferLen + len) > oggPageBuffer.length) {
            byte[] tmp = new byte[Math.max(oggPageBuffer.length * 2, oggPageBufferLen + len)];
            System.arraycopy(oggPageBuffer, 0, tmp, 0, oggPageBufferLen);
            oggPageBuffer = tmp;
        }

        System.arraycopy(buf, offset, oggPageBuffer, oggPageBufferLen, len);
        oggPageBufferLen += len;
    }

    private void writeFullOggPageBuffer() {
        int n     = 0;
        int total = 0;
        int i     = 0;
        // We do not want to loop forever
        int iterations = 0;

        do {
            total = (oggPageBufferLen - i);

            n = sink.write(oggPageBuffer, 0 + i, total);
            i += n;

            // Partial writes continue from the updated offset on the next pass instead of
            // restarting the page.
            if(n < total) {
                Log.w(TAG, "Partial write warning: Only " + n + " bytes written to ogg page");
            }

            // Waits whenever a write accepts nothing, whether or not part of the page has gone out.
            if(n == 0) {
                Log.w(TAG, "No space to write " + total + " bytes. Only " + n + " written. Retrying ...");
                // No data written, make sure we do not get into an infinite loop!
                if(iterations++ > MAX_SLEEP_ITERATIONS_WAITING_ON_SINK_MS) {
                    Log.e(TAG, "Write to buffer stalled for 1 second. Aborting write.");
                    return;
                }
                try {
                    Thread.sleep(MAX_SLEEP_TIME_WAITING_ON_SINK_MS);
                } catch(InterruptedException e) {
                    // An interrupt ends the retries, but the page buffer is still reset below and
                    // the unsent part of the page is lost.
                    break;
                }
            }

            totalBytesWritten += n;
            THROTTLED_LOG.i("Wrote to sink [" + sink +"]: total bytes written: [" + totalBytesWritten + "]");

        } while(i < oggPageBufferLen);

        // The page is dropped even if it was not fully written, so the next page starts in an
        // empty buffer.
        oggPageBufferLen = 0 ;
    }

    /*
     * @Brief Write the Vorbis headers
     */
    private void writeCachedVorbisData() {
        // With an empty cache this writes a zero-length page.
        cacheOggPageData(vorbisDataCache, 0, vorbisDataCacheLen, true);
        writeFullOggPageBuffer();
    }

    /*
     * @Brief Clear the Vorbis header cache
     */
    private void clearCachedVorbisData() {
        vorbisDataCacheLen = 0;
    }

    /*
     * @Brief Store the Vorbis headers
     */
    private void cacheVorbisData(byte[] data, int offset, int len) {
        // Grows by doubling, or to the exact size needed if doubling is not enough.
        if((vorbisDataCacheLen + len) > vorbisDataCache.length) {
            Log.i(TAG, "Insufficient Vorbis Data Cache .. reallocating");
            byte[] tmp = new byte[Math.max(vorbisDataCache.length * 2, vorbisDataCacheLen + len)];
            System.arraycopy(vorbisDataCache, 0, tmp, 0, vorbisDataCacheLen);
            vorbisDataCache = tmp;
        }

        System.arraycopy(data, offset, vorbisDataCache, vorbisDataCacheLen, len);
        vorbisDataCacheLen += len;
    }

    private String firstN(byte[] x, int offset, int size) {
        StringBuilder sb = new StringBuilder();

        for(int i = offset; i < (x.length > offset + size ? offset + size : x.length); ++i) {
            if((x[i] & 0xFF) < 10) {
                sb.append('0');
            }

            sb.append(Integer.toHexString(x[i] & 0xFF));
            sb.append(' ');
        }

        return sb.toString();
    }
}
