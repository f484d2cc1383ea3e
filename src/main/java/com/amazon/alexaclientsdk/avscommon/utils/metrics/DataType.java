/*
 * Mirrors a native enumeration of data-point kinds: each constant carries an integer swigValue,
 * and swigToEnum maps integers back to constants, with DataPoint using both directions.
 */
package com.amazon.alexaclientsdk.avscommon.utils.metrics;

public enum DataType {
    DURATION,
    COUNTER,
    STRING;

    public final int swigValue() {
        return swigValue;
    }

    public static DataType swigToEnum(int swigValue) {
        DataType[] swigValues = DataType.class.getEnumConstants();
        // In the fast path a value equal to its position is found by index (DURATION 0, COUNTER 1,
        // STRING 2). Any other value goes through the linear scan, and one that matches nothing,
        // such as 5, throws.
        if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue) {
            return swigValues[swigValue];
        }
        for (DataType swigEnum : swigValues) {
            if (swigEnum.swigValue == swigValue) {
                return swigEnum;
            }
        }
        throw new IllegalArgumentException(
            "No enum " + DataType.class + " with value " + swigValue);
    }

    @SuppressWarnings("unused")
    private DataType() {
        // An enum constructor cannot read the enum's own static fields, so the running counter
        // lives in the nested SwigNext class.
        this.swigValue = SwigNext.next++;
    }

    @SuppressWarnings("unused")
    private DataType(int swigValue) {
        this.swigValue = swigValue;
        SwigNext.next = swigValue+1;
    }

    @SuppressWarnings("unused")
    private DataType(DataType swigEnum) {
        this.swigValue = swigEnum.swigValue;
        SwigNext.next = this.swigValue+1;
    }

    private final int swigValue;

    private static class SwigNext {
        private static int next = 0;
    }
}
