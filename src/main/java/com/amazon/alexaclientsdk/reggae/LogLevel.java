/*
 * Maps native log levels to Java constants, each holding an int code for native calls; swigValue()
 * gives the code and swigToEnum() recovers the constant from it.
 */
package com.amazon.alexaclientsdk.reggae;

public enum LogLevel {
  /**
   * The explicit start at 1 sets the counter to 2, so later constants count up to 18 for
   * LOG_FATAL.
   */
  LOG_VERBOSE(1),
  LOG_PERF,
  LOG_DEBUG9,
  LOG_DEBUG8,
  LOG_DEBUG7,
  LOG_DEBUG6,
  LOG_DEBUG5,
  LOG_DEBUG4,
  LOG_DEBUG3,
  LOG_DEBUG2,
  LOG_DEBUG1,
  LOG_DEBUG0,
  LOG_DEBUG,
  LOG_EVENT,
  LOG_INFO,
  LOG_WARN,
  LOG_ERROR,
  LOG_FATAL;

  public final int swigValue() {
    return swigValue;
  }

  public static LogLevel swigToEnum(int swigValue) {
    LogLevel[] swigValues = LogLevel.class.getEnumConstants();
    // Index i holds code i+1 here, so this check always fails and the scan decides: swigToEnum(15)
    // yields LOG_INFO, while 0 or 19 throws.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (LogLevel swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + LogLevel.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private LogLevel() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private LogLevel(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private LogLevel(LogLevel swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
