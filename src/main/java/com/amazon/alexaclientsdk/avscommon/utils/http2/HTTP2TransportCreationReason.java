/*
 * Lists the reasons a transport can be created and maps them to integer codes shared with native
 * code: UNKNOWN is 0 and SERVER_SIDE_DISCONNECT is 1. swigToEnum turns a code back into a
 * constant.
 */
package com.amazon.alexaclientsdk.avscommon.utils.http2;

public enum HTTP2TransportCreationReason {
	UNKNOWN,
    SERVER_SIDE_DISCONNECT;

    public final int swigValue() {
        return swigValue;
    }

    public static HTTP2TransportCreationReason swigToEnum(int swigValue) {
        HTTP2TransportCreationReason[] swigValues = HTTP2TransportCreationReason.class.getEnumConstants();
        // With codes matching ordinals, 1 returns SERVER_SIDE_DISCONNECT by direct index without a
        // scan.
        if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
            return swigValues[swigValue];
        for (HTTP2TransportCreationReason swigEnum : swigValues)
            if (swigEnum.swigValue == swigValue)
                return swigEnum;
        // Reached only when no constant has the code, such as 2 or -1.
        throw new IllegalArgumentException("No enum " + HTTP2TransportCreationReason.class + " with value " + swigValue);
    }

    private HTTP2TransportCreationReason() {
        // The nested SwigNext counter starts at 0 and rises once per constant, giving the codes in
        // declaration order.
        this.swigValue = SwigNext.next++;
    }

    private HTTP2TransportCreationReason(int swigValue) {
        this.swigValue = swigValue;
        SwigNext.next = swigValue+1;
    }

    private HTTP2TransportCreationReason(HTTP2TransportCreationReason swigEnum) {
        this.swigValue = swigEnum.swigValue;
        SwigNext.next = this.swigValue+1;
    }

    private final int swigValue;

    private static class SwigNext {
        private static int next = 0;
    }
}
