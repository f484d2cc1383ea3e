/*
 * Root table of the buffer, holding an app version, a session id, a marketplace id and a vector of
 * Assignment tables. To read, getRootAsAssignments switches the buffer to little-endian and
 * follows the root offset at its position, and treatmentAssignments(j) then gives a view of
 * element j. To write, build the strings and the vector of finished Assignment offsets first, then
 * pass their offsets to createAssignments, since a FlatBufferBuilder cannot build another object
 * while one is open.
 */
package com.amazon.weblab.mobile.model.flatbuffer;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class Assignments extends Table {
  public static Assignments getRootAsAssignments(ByteBuffer _bb) { return getRootAsAssignments(_bb, new Assignments()); }
  /**
   * The root offset is an int relative to the buffer's position: at position 16, a stored 40 puts
   * the table at 56.
   */
  public static Assignments getRootAsAssignments(ByteBuffer _bb, Assignments obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  public Assignments __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public String appVersion() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  public String sessionId() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }
  public String marketplaceId() { int o = __offset(8); return o != 0 ? __string(o + bb_pos) : null; }
  public Assignment treatmentAssignments(int j) { return treatmentAssignments(new Assignment(), j); }
  /**
   * Each vector element is a 4-byte relative offset, so element j sits 4*j bytes past the vector
   * start and __indirect turns it into the table position. j is not bounds-checked and must be
   * below treatmentAssignmentsLength. Passing obj reuses one view.
   */
  public Assignment treatmentAssignments(Assignment obj, int j) { int o = __offset(10); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
  public int treatmentAssignmentsLength() { int o = __offset(10); return o != 0 ? __vector_len(o) : 0; }

  public static int createAssignments(FlatBufferBuilder builder,
      int appVersionOffset,
      int sessionIdOffset,
      int marketplaceIdOffset,
      int treatment_assignmentsOffset) {
    builder.startObject(4);
    Assignments.addTreatmentAssignments(builder, treatment_assignmentsOffset);
    Assignments.addMarketplaceId(builder, marketplaceIdOffset);
    Assignments.addSessionId(builder, sessionIdOffset);
    Assignments.addAppVersion(builder, appVersionOffset);
    return Assignments.endAssignments(builder);
  }

  public static void addAppVersion(FlatBufferBuilder builder, int appVersionOffset) { builder.addOffset(0, appVersionOffset, 0); }
  public static void addSessionId(FlatBufferBuilder builder, int sessionIdOffset) { builder.addOffset(1, sessionIdOffset, 0); }
  public static void addMarketplaceId(FlatBufferBuilder builder, int marketplaceIdOffset) { builder.addOffset(2, marketplaceIdOffset, 0); }
  public static void addTreatmentAssignments(FlatBufferBuilder builder, int treatmentAssignmentsOffset) { builder.addOffset(3, treatmentAssignmentsOffset, 0); }
  /**
   * The builder writes back to front, so adding offsets from the last element keeps data[0] at
   * index 0.
   */
  public static int createTreatmentAssignmentsVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static int endAssignments(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
