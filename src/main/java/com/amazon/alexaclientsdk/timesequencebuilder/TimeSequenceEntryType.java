/*
 * Lists entry kinds and pairs each constant with an integer used to cross into native code.
 * Through the no-argument constructor, each constant takes the next value of SwigNext.next. So
 * INSTANCE, ERROR and SEQUENCE_META get 0, 1 and 2.
 */
package com.amazon.alexaclientsdk.timesequencebuilder;

public enum TimeSequenceEntryType {
   INSTANCE,
   ERROR,
   SEQUENCE_META;

  public final int swigValue() {
    return swigValue;
  }

  /**
   * Tries the array index first, which matches when values equal positions; otherwise it scans
   * every constant, then throws. For example, 1 returns ERROR at once and 7 throws.
   */
  public static TimeSequenceEntryType swigToEnum(int swigValue) {
    TimeSequenceEntryType[] swigValues = TimeSequenceEntryType.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (TimeSequenceEntryType swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + TimeSequenceEntryType.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private TimeSequenceEntryType() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private TimeSequenceEntryType(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private TimeSequenceEntryType(TimeSequenceEntryType swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  /**
   * Holds the counter in a separate class because an enum constructor cannot refer to the enum's
   * own non-constant static fields.
   */
  private static class SwigNext {
    private static int next = 0;
  }
}
