/*
 * Mirrors a native priority enumeration: NORMAL and HIGH get swigValues 0 and 1 in declaration
 * order, and swigToEnum turns an integer from native code back into a constant, as
 * MetricEvent.getPriority needs.
 */
package com.amazon.alexaclientsdk.avscommon.utils.metrics;

public enum Priority {
    NORMAL,
    HIGH;

    public final int swigValue() {
        return swigValue;
    }

    public static Priority swigToEnum(int swigValue) {
        Priority[] swigValues = Priority.class.getEnumConstants();
        // A value equal to its position is found by index. Any other value falls to the scan, and
        // a value matching no constant, such as -1, throws IllegalArgumentException.
        if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue) {
            return swigValues[swigValue];
        }
        for (Priority swigEnum : swigValues) {
            if (swigEnum.swigValue == swigValue) {
                return swigEnum;
            }
        }
        throw new IllegalArgumentException(
            "No enum " + Priority.class + " with value " + swigValue);
    }

    @SuppressWarnings("unused")
    private Priority() {
        this.swigValue = SwigNext.next++;
    }

    @SuppressWarnings("unused")
    private Priority(int swigValue) {
        this.swigValue = swigValue;
        // Moves the counter past an explicit value, so a following no-argument constant would take
        // swigValue+1.
        SwigNext.next = swigValue+1;
    }

    @SuppressWarnings("unused")
    private Priority(Priority swigEnum) {
        this.swigValue = swigEnum.swigValue;
        SwigNext.next = this.swigValue+1;
    }

    private final int swigValue;

    private static class SwigNext {
        private static int next = 0;
    }
}
