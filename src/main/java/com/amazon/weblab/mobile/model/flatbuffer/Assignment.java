/*
 * Reads and writes one assignment table inside a FlatBuffers buffer. An instance is a view over a
 * shared ByteBuffer, placed by __init at the table's position. Each reader looks its field up in
 * the table's vtable and returns null, 0 or false when the field is absent. Writes must happen
 * between startAssignment and endAssignment, whose result is the table offset that a parent vector
 * stores.
 */
package com.amazon.weblab.mobile.model.flatbuffer;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

public final class Assignment extends Table {
  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  public Assignment __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * The vtable slot is 4 plus twice the field index, so name is field 0 at 4 and isLocked is field
   * 7 at 18, the same indexes the add methods use.
   */
  public String name() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  public String treatment() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }
  public String version() { int o = __offset(8); return o != 0 ? __string(o + bb_pos) : null; }
  public long cacheInsertionSecs() { int o = __offset(10); return o != 0 ? bb.getLong(o + bb_pos) : 0L; }
  public long expirationSecs() { int o = __offset(12); return o != 0 ? bb.getLong(o + bb_pos) : 0L; }
  public boolean canTrigger() { int o = __offset(14); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }
  public boolean isLocked() { int o = __offset(18); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }

  /**
   * Reserves eight field slots, indexes 0 to 7.
   */
  public static void startAssignment(FlatBufferBuilder builder) { builder.startObject(8); }
  public static void addName(FlatBufferBuilder builder, int nameOffset) { builder.addOffset(0, nameOffset, 0); }
  public static void addTreatment(FlatBufferBuilder builder, int treatmentOffset) { builder.addOffset(1, treatmentOffset, 0); }
  public static void addVersion(FlatBufferBuilder builder, int versionOffset) { builder.addOffset(2, versionOffset, 0); }
  public static void addCacheInsertionSecs(FlatBufferBuilder builder, long cacheInsertionSecs) { builder.addLong(3, cacheInsertionSecs, 0L); }
  /**
   * By default the builder omits a value equal to the given default, so false is not written and
   * reads back as false from the missing entry.
   */
  public static void addCanTrigger(FlatBufferBuilder builder, boolean canTrigger) { builder.addBoolean(5, canTrigger, false); }
  public static void addSampleTrigger(FlatBufferBuilder builder, boolean sampleTrigger) { builder.addBoolean(6, sampleTrigger, false); }
  public static void addIsLocked(FlatBufferBuilder builder, boolean isLocked) { builder.addBoolean(7, isLocked, false); }
  public static int endAssignment(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
