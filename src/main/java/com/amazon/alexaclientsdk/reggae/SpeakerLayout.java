/*
 * Maps native speaker-layout codes to Java constants: every constant takes the next counter value,
 * so codes run 0 to 28 in declaration order and swigValue() gives the code.
 */
package com.amazon.alexaclientsdk.reggae;

public enum SpeakerLayout {
  SPEAKER_LAYOUT_UNKNOWN,
  SPEAKER_LAYOUT_MONO,
  SPEAKER_LAYOUT_STEREO,
  SPEAKER_LAYOUT_2POINT1,
  SPEAKER_LAYOUT_2_1,
  SPEAKER_LAYOUT_SURROUND,
  SPEAKER_LAYOUT_3POINT1,
  SPEAKER_LAYOUT_4POINT0,
  SPEAKER_LAYOUT_4POINT1,
  SPEAKER_LAYOUT_2_2,
  SPEAKER_LAYOUT_QUAD,
  SPEAKER_LAYOUT_5POINT0,
  SPEAKER_LAYOUT_5POINT1,
  SPEAKER_LAYOUT_5POINT1_POINT4,
  SPEAKER_LAYOUT_5POINT0_BACK,
  SPEAKER_LAYOUT_5POINT1_BACK,
  SPEAKER_LAYOUT_6POINT0,
  SPEAKER_LAYOUT_6POINT0_FRONT,
  SPEAKER_LAYOUT_HEXAGONAL,
  SPEAKER_LAYOUT_6POINT1,
  SPEAKER_LAYOUT_6POINT1_BACK,
  SPEAKER_LAYOUT_6POINT1_FRONT,
  SPEAKER_LAYOUT_7POINT0,
  SPEAKER_LAYOUT_7POINT0_FRONT,
  SPEAKER_LAYOUT_7POINT1,
  SPEAKER_LAYOUT_7POINT1_WIDE,
  SPEAKER_LAYOUT_7POINT1_WIDE_BACK,
  SPEAKER_LAYOUT_OCTAGONAL,
  SPEAKER_LAYOUT_HEXADECAGONAL;

  public final int swigValue() {
    return swigValue;
  }

  public static SpeakerLayout swigToEnum(int swigValue) {
    SpeakerLayout[] swigValues = SpeakerLayout.class.getEnumConstants();
    // Codes equal positions here, so any value 0 to 28 returns directly, e.g. 2 gives
    // SPEAKER_LAYOUT_STEREO; other values fail the bounds test, the scan finds nothing, and an
    // IllegalArgumentException is thrown.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (SpeakerLayout swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + SpeakerLayout.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private SpeakerLayout() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private SpeakerLayout(int swigValue) {
    // An explicit code resets the counter so following constants continue from it.
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private SpeakerLayout(SpeakerLayout swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  /**
   * The counter lives in a nested class because enum constructors may not read the enum's own
   * non-constant static fields; the nested class is initialized on first use.
   */
  private static class SwigNext {
    private static int next = 0;
  }
}
