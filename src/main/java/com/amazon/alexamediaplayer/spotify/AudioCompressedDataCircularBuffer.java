/*
 * Fixed-size byte ring buffer that one thread fills through write while another drains it through
 * read, with a timed wait for data. Two semaphores count free and filled bytes between producer
 * and consumer. Synchronized methods guard the array, the read and write indexes, and the size.
 * write reserves free-space permits and then calls add. read waits for available permits, copies
 * with peek, then frees the bytes with remove. After endTrack, writes return 0 and read returns -1
 * once nothing is left to copy.
 */
package com.amazon.alexamediaplayer.spotify;

import android.util.Log;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * A {@link AudioDataBuffer} implementation that uses
 * an audio compressed byte array as the backing storage.
 *
 * The amount of data stored in the buffer is controlled by the constructor capacity.
 *
 * Data can be easily added through a set of read or write methods.
 */
public class AudioCompressedDataCircularBuffer implements AudioDataBuffer<byte[]>, SpotifyWriteProtocol<byte[]> {
    private static final String TAG = AudioCompressedDataCircularBuffer.class.getSimpleName();

    /**
     * Instance flags that gate the per-call debug logs in read and write; DLOG is also on whenever
     * VLOG is.
     */
    private boolean VLOG = false;
    private boolean DLOG = false || VLOG;

    /**
     * Ring state: valid bytes start at readIndex, run for size bytes wrapping at data.length, and
     * end at writeIndex. checkInternalState enforces this.
     */
    private byte[] data;
    private int size;
    private int writeIndex;
    private int readIndex;

    /**
     * Permit counts shared by the writer and reader threads. clear swaps them for new instances,
     * which is why they are not final.
     */
    private Semaphore freeSpaceCountSem;
    private Semaphore availableCountSem;
    private boolean isEnded;
    private int capacity;

    /**
     * Rejects a zero or negative capacity before allocating. clear then sets the indexes and
     * creates the semaphores, so the buffer is usable on return.
     */
    public AudioCompressedDataCircularBuffer(int capacity) {
        Log.i(TAG, "AudioCompressedDataCircularBuffer: capacity = " + capacity);
        if (capacity <= 0) {
            throw new IllegalArgumentException("Capacity must be positive");
        }
        this.capacity = capacity;
        data = new byte[capacity];
        clear();
    }

    /**
     * Drops stored bytes by resetting the indexes rather than zeroing the array, and lifts the
     * ended mark so a new track can be written.
     */
    @Override
    public synchronized void clear() {
        Log.i(TAG, "Clear");
        writeIndex = 0;
        readIndex = 0;
        size = 0;
        checkInternalState();
        isEnded = false;
        availableCountSem = new Semaphore(capacity);
        freeSpaceCountSem = new Semaphore(capacity);
    }


    /**************************/
    /********* Getters ********/
    /*
    *  Can be used by both read and write pipes
    **************************/
    @Override
    public int capacity() {
        // Reports the array length, which equals the constructor capacity.
        return data.length;
    }

    @Override
    synchronized public int size() {
        return size;
    }

    @Override
    public SpotifyWriteProtocol<byte[]> getSink() {
        return null;
    }

    @Override
    synchronized public void endTrack() {
        isEnded = true;
        Log.i(TAG, "TRACK ENDED ");
    }

    @Override
    synchronized public boolean isTrackEnded() {
        return isEnded;
    }


    /*****************/
    /*** Read pipe ***/
    /*****************/
    @Override
    public int read(byte[] data, int dataOffset, int len, int msTimeout) throws IllegalArgumentException {
        // Returns the number of bytes copied into data. It returns 0 when the wait timed out, was
        // interrupted or an exception was logged, and -1 only when the track has ended and nothing
        // was copied. A msTimeout of -1, or an ended track, skips the semaphore wait so the
        // remaining bytes drain without blocking.
        int bytesAvailable = 0;
        if(DLOG) Log.d(TAG, "+read: offset = " + dataOffset + " length = " + len);
        try {
            boolean acquired = true;
            if (!isEnded && msTimeout != -1) {
                try {
                    // Needs all len permits at once within msTimeout; a partial count does not
                    // satisfy the wait.
                    acquired = availableCountSem.tryAcquire(len, msTimeout, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so callers can still see it, then treats the
                    // read like a timeout.
                    Thread.currentThread().interrupt();
                    acquired = false;
                }
            }

            if (acquired) {
                // Copy and removal happen under one lock, so a concurrent write cannot move the
                // indexes between them.
                synchronized (this) {
                    bytesAvailable = peek(data, dataOffset, len);
                    if (DLOG) {
                        Log.d(TAG, "read data: bytes = "+bytesAvailable);
                    }

                    // Only an ended track with nothing copied gets here; returning -1 keeps
                    // end-of-track distinct from a timeout's 0.
                    if(bytesAvailable == 0 && isEnded) {
                        Log.v(TAG, "END TRACK DELIVERED");
                        return -1;
                    }
                    remove(bytesAvailable);
                    // Hands the consumed bytes back as free space, so write's non-blocking
                    // tryAcquire can succeed again.
                    freeSpaceCountSem.release(bytesAvailable);

                }
            }
        } catch (Exception e) {
            // Any failure, such as bad arguments to peek, is logged, and the read returns the
            // count reached before the failure.
            Log.e(TAG, "Ignoring read due to Exception ", e);
        }
        if(DLOG) Log.d(TAG, "-read: " + bytesAvailable + " Size = " + size);

        return bytesAvailable;
    }

    /*****************/
    /*** Write pipe ***/
    /*****************/
    @Override
    public int write(byte[] data, int dataOffset, int len) {
        // Never blocks. Returns 0 when the track has ended or fewer than len free-space permits
        // are on hand; otherwise returns the number of bytes add stored.
        if (DLOG) Log.d(TAG, "+write: offset = " + dataOffset + " length = " + len);

        int written = 0;

        if(isEnded) {
            Log.w(TAG, "Track Marked Ended..ignoring to write " + len + " bytes");
            return 0;
        }

        if(freeSpaceCountSem.tryAcquire(len)) {
            synchronized (this) {
                written = add(data, dataOffset, len);
                if (DLOG) {
                    Log.d(TAG, "written : len = " + written);
                }
                // Released after add and inside the lock, so a reader woken by these permits finds
                // the bytes already in place.
                availableCountSem.release(written);
            }
        }

        if (DLOG) Log.d(TAG, "-write: bytesWritten = " + written + " Size = " + size);
        return written;
    }

    /**********************/
    /******* Utility ******/
    /**********************/
    public synchronized int add(final byte[] src_array, final int src_offset, final int length) throws IllegalArgumentException, IndexOutOfBoundsException {

        // Copies up to length bytes at writeIndex, cut down to the free space, using one or two
        // arraycopy calls, and returns the count stored (0 when full). Example: capacity 8,
        // readIndex 4, size 2, writeIndex 6 and length 4 give 4 bytes to fill. They go to 6..7 and
        // then 0..1, writeIndex becomes 10 % 8 = 2, and size becomes 6.
        if (src_array == null) {
            throw new IllegalArgumentException("source array is null!");
        }

        // The whole source range must lie inside src_array, even when only part of it will fit.
        if (length < 0 || src_offset < 0 || (src_offset + length) > src_array.length) {
            throw new IndexOutOfBoundsException("length and/or offset parameters invalid");
        }

        final int storage_size = data.length;

        // only fill if there is space
        final int available_space = storage_size - size;
        final int number_to_fill = Math.min(available_space, length);
        if ( number_to_fill == 0 ) { return 0; }

        if ( (writeIndex + number_to_fill) > storage_size ) {
            // fill contiguously -- might need to wrap around circular buffer
            final int size_remaining = storage_size - writeIndex;
            System.arraycopy(src_array, src_offset, data, writeIndex, size_remaining);  // copy remaining contiguous space and then arraycopy again to update
            System.arraycopy(src_array, src_offset + size_remaining, data, 0, number_to_fill - size_remaining);
        }
        else {
            System.arraycopy(src_array, src_offset, data, writeIndex, number_to_fill);
        }

        writeIndex = (writeIndex + number_to_fill) % storage_size;
        size += number_to_fill;  // update number of items in pipe

        checkInternalState();
        return number_to_fill;
    }

    /**
     * Copies up to min(size, dst_array.length, length) bytes from readIndex into dst_array at
     * dst_offset, splitting at the array end as add does. readIndex and size are left untouched,
     * so read follows it with remove.
     */
    public synchronized int peek(final byte[] dst_array, final int dst_offset, final int length) throws IllegalArgumentException {
        if (dst_array == null) {
            throw new IllegalArgumentException("destination array is null!");
        }

        // only peek if there is something to peek at
        final int number_to_peek = Math.min( Math.min(size, dst_array.length), length );
        if ( number_to_peek == 0 ) { return 0; }

        if (readIndex + number_to_peek > data.length) {
            // peek contiguously -- might need to wrap around circular buffer
            final int size_remaining = data.length - readIndex;
            System.arraycopy(data, readIndex, dst_array, dst_offset, size_remaining);  // copy remaining contiguous space and then arraycopy again to update
            System.arraycopy(data, 0, dst_array, dst_offset + size_remaining, number_to_peek - size_remaining);
        }
        else {
            System.arraycopy(data, readIndex, dst_array, dst_offset, number_to_peek);
        }

        // NOTE: we intentionally *DO NOT* update anything here. peek does not remove data!

        checkInternalState();

        return number_to_peek;
    }

    /**
     * Advances readIndex by the count, clamped to size: asking to remove 10 with 3 stored removes
     * 3 and empties the buffer. A negative count throws.
     */
    @Override
    synchronized public void remove(final int numValuesToRemove) throws IllegalArgumentException {
        if (numValuesToRemove < 0) {
            throw new IllegalArgumentException("numValuesToRemove must not be negative.");
        }

        final int remove_count = Math.min(size, numValuesToRemove);

        readIndex = (readIndex + remove_count) % data.length;

        size -= remove_count;
        checkInternalState();
    }

    /**
     * Throws RuntimeException unless size fits the array and writeIndex equals (readIndex + size)
     * mod length. For example, readIndex 6, size 4 and length 8 require writeIndex 2.
     */
    private void checkInternalState(){

        if(size > data.length) {
            throw new RuntimeException("Invalid state: Number of samples store exceeds available size");
        }

        if((readIndex + size) % data.length != writeIndex) {
            throw new RuntimeException("Invalid state: Number of samples store exceeds available size");

        }
    }

    /**
     * Formats up to numBytes bytes from start as space-separated lowercase hex, stopping at the
     * end of the array.
     */
    private String firstN(byte[] array, int start, int numBytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = start; i < array.length && i < start+numBytes; i++) {
            int unsigned = 0x00FF & array[i];
            if (unsigned < 10) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(unsigned)).append(' ');
        }

        return sb.toString();
    }

    @Override
    public void setSink(SpotifyWriteProtocol<byte[]> sink) {
    }
}
