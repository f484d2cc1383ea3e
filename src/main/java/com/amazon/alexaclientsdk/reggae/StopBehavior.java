/*
 * An enum of two stop modes, each holding an integer code for a native binding. The codes come
 * from a shared counter, so STOP_DRAIN gets 0 and STOP_DROP gets 1. swigToEnum maps a code back to
 * its constant.
 */
package com.amazon.alexaclientsdk.reggae;

public enum StopBehavior {
  STOP_DRAIN,
  STOP_DROP;

  public final int swigValue() {
    return swigValue;
  }

  public static StopBehavior swigToEnum(int swigValue) {
    StopBehavior[] swigValues = StopBehavior.class.getEnumConstants();
    // This is the fast path for when codes equal ordinals. Otherwise the loop below scans every
    // constant.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (StopBehavior swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    // An unmatched code, such as 2 or -1, throws.
    throw new IllegalArgumentException("No enum " + StopBehavior.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private StopBehavior() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private StopBehavior(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private StopBehavior(StopBehavior swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  /**
   * The counter sits in a nested class because enum constructors may not read the enum's own
   * non-constant static fields.
   */
  private static class SwigNext {
    private static int next = 0;
  }
}
