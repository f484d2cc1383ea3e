package com.google.android.exoplayer.ext.exo2adapter;

import com.google.android.exoplayer.util.extensions.OutputBuffer;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * An output buffer decoded by {@link ExtensionDecoder#dequeueOutputBuffer()}. Each buffer has an owner,
 * which is an {@link ExtensionDecoder} that must be notified when the buffer has been released.
 */
public class ExtensionOutputBuffer extends OutputBuffer {

  private final ExtensionDecoder owner;

  public ByteBuffer data;

  public ExtensionOutputBuffer(ExtensionDecoder owner) {
    this.owner = owner;
  }

  /**
   * Initializes the buffer.
   *
   * @param timeUs The presentation timestamp for the buffer, in microseconds.
   * @param size The size of the buffer's data, in bytes.
   * @return The buffer's {@link ByteBuffer}.
   */
  public ByteBuffer init(long timeUs, int size) {
    this.timestampUs = timeUs;
    // The buffer is reallocated only when too small. A larger one is reused with its limit set to
    // size, so position 0 to size holds exactly this output. It is direct and in native byte
    // order.
    if (data == null || data.capacity() < size) {
      data = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
    }
    ((Buffer) data).position(0);
    ((Buffer) data).limit(size);
    return data;
  }

  /** Releases the buffer, delegating to {@link ExtensionDecoder#releaseOutputBuffer(ExtensionOutputBuffer)}. */
  public void release() {
    owner.releaseOutputBuffer(this);
  }


}
