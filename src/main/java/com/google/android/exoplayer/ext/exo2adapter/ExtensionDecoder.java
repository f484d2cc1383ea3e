/*
 * Runs a decode loop over fixed pools of input and output buffers. Callers take an empty input
 * buffer with dequeueInputBuffer, fill it and hand it back through queueInputBuffer; decoded
 * output is taken with dequeueOutputBuffer and returned with releaseOutputBuffer. Each of those
 * three hand-back or take calls runs decodeQueuedBuffers, which pairs queued inputs with free
 * outputs until one side runs out or an error is stored. The public methods are synchronized on
 * the decoder, so the four deques and the stored exception change under one lock; subclasses
 * supply only decode, reset and release of their own state.
 */
package com.google.android.exoplayer.ext.exo2adapter;

import java.util.ArrayDeque;

/**
 * A decoder with fixed pools of input and output buffers. Queued input is decoded as soon as an
 * output buffer is free; output marked decode-only is recycled without being handed out.
 */
public abstract class ExtensionDecoder {

    /**
     * The same bit values are read from input buffers and set on output buffers, so an
     * end-of-stream mark passes from one to the other unchanged.
     */
    private static final int FLAG_END_OF_STREAM = 1;
    private static final int FLAG_DECODE_ONLY = 2;

    private final ArrayDeque<ExtensionInputBuffer> availableInputBuffers = new ArrayDeque<>();
    private final ArrayDeque<ExtensionInputBuffer> queuedInputBuffers = new ArrayDeque<>();
    private final ArrayDeque<ExtensionOutputBuffer> availableOutputBuffers = new ArrayDeque<>();
    private final ArrayDeque<ExtensionOutputBuffer> queuedOutputBuffers = new ArrayDeque<>();
    /**
     * The first decode error; once set it stops all further decoding and is rethrown on every
     * dequeueOutputBuffer, and nothing in this class clears it.
     */
    private ExtensionDecoderException exception;

    protected ExtensionDecoder(int numInputBuffers, int numOutputBuffers, int initialInputBufferSize) {
        for (int i = 0; i < numInputBuffers; i++) {
            availableInputBuffers.add(new ExtensionInputBuffer(initialInputBufferSize));
        }
        for (int i = 0; i < numOutputBuffers; i++) {
            availableOutputBuffers.add(new ExtensionOutputBuffer(this));
        }
    }

    public abstract String getDecoderName();

    public abstract int getChannelCount();

    public abstract int getSampleRate();

    /** The PCM encoding of the output (an android.media.AudioFormat encoding). */
    public abstract int getEncoding();

    /** Decodes one sample into {@code outputBuffer}. */
    protected abstract void decode(ExtensionInputBuffer inputBuffer, ExtensionOutputBuffer outputBuffer)
            throws ExtensionDecoderException;

    /** Drops decoder state after a flush. */
    protected abstract void resetDecoder();

    protected abstract void releaseDecoder();

    public void start() {
    }

    public synchronized ExtensionInputBuffer dequeueInputBuffer() {
        // Returns null when every input buffer is in use; reset clears the flags and sample data
        // left over from the buffer's previous use.
        ExtensionInputBuffer inputBuffer = availableInputBuffers.poll();
        if (inputBuffer != null) {
            inputBuffer.reset();
        }
        return inputBuffer;
    }

    public synchronized void queueInputBuffer(ExtensionInputBuffer inputBuffer) {
        queuedInputBuffers.add(inputBuffer);
        decodeQueuedBuffers();
    }

    /**
     * Decodes first so any newly freed buffers get used; a stored error is thrown ahead of any
     * queued output, and null means no output is ready yet.
     */
    public synchronized ExtensionOutputBuffer dequeueOutputBuffer() throws ExtensionDecoderException {
        decodeQueuedBuffers();
        if (exception != null) {
            throw exception;
        }
        return queuedOutputBuffers.poll();
    }

    /**
     * The buffer returns to the free pool and can let a waiting input be decoded at once.
     */
    public synchronized void releaseOutputBuffer(ExtensionOutputBuffer outputBuffer) {
        availableOutputBuffers.add(outputBuffer);
        decodeQueuedBuffers();
    }

    /**
     * Returns every queued input and undelivered output to the free pools; buffers the caller
     * still holds are not reclaimed.
     */
    public synchronized void flush() {
        availableInputBuffers.addAll(queuedInputBuffers);
        queuedInputBuffers.clear();
        availableOutputBuffers.addAll(queuedOutputBuffers);
        queuedOutputBuffers.clear();
        resetDecoder();
    }

    /**
     * Flushing first means resetDecoder runs before releaseDecoder frees the decoder's state.
     */
    public synchronized void release() {
        flush();
        releaseDecoder();
    }

    private void decodeQueuedBuffers() {
        // Example: with 2 queued inputs and 1 free output, one pass decodes the first input and
        // stops; the second waits until releaseOutputBuffer frees an output.
        while (exception == null && !queuedInputBuffers.isEmpty() && !availableOutputBuffers.isEmpty()) {
            ExtensionInputBuffer inputBuffer = queuedInputBuffers.poll();
            ExtensionOutputBuffer outputBuffer = availableOutputBuffers.poll();
            outputBuffer.clearFlags();
            // An end-of-stream input is never passed to decode; it only marks its output buffer.
            if (inputBuffer.isEndOfStream()) {
                outputBuffer.setFlag(FLAG_END_OF_STREAM);
            } else {
                try {
                    decode(inputBuffer, outputBuffer);
                } catch (ExtensionDecoderException e) {
                    exception = e;
                }
            }
            // On an error or a decode-only input, the output goes back to the free pool without
            // reaching the caller; the input is recycled in every case.
            if (exception != null || inputBuffer.getFlag(FLAG_DECODE_ONLY)) {
                availableOutputBuffers.add(outputBuffer);
            } else {
                queuedOutputBuffers.add(outputBuffer);
            }
            availableInputBuffers.add(inputBuffer);
        }
    }
}
