/*
 * Lists the outcomes a sink reports for received data and maps them to integer codes shared with
 * native code: SUCCESS 0, PAUSE 1, ABORT 2. swigToEnum turns a native code back into a constant,
 * and HTTP2ResponseSinkInterface.onReceiveData uses it on each reply.
 */
package com.amazon.alexaclientsdk.avscommon.utils.http2;

/**
 * An HTTP2 data status.
 */
public enum HTTP2ReceiveDataStatus {
    /// Successfully receive data.
	SUCCESS,

    /// Stop receiving data for now. The transfer to be resumed later.
	PAUSE,

    /// Abort the transfer.
	ABORT;

    public final int swigValue() {
        return swigValue;
    }

    public static HTTP2ReceiveDataStatus swigToEnum(int swigValue) {
        HTTP2ReceiveDataStatus[] swigValues = HTTP2ReceiveDataStatus.class.getEnumConstants();
        // Codes equal to their ordinal are found by index; any other code is scanned for and, if
        // absent, throws IllegalArgumentException, so 3 would throw.
        if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
            return swigValues[swigValue];
        for (HTTP2ReceiveDataStatus swigEnum : swigValues)
            if (swigEnum.swigValue == swigValue)
                return swigEnum;
        throw new IllegalArgumentException("No enum " + HTTP2ReceiveDataStatus.class + " with value " + swigValue);
    }

    private HTTP2ReceiveDataStatus() {
        // The counter lives in the nested SwigNext class because Java forbids an enum constructor
        // from reading the enum's own static fields; that holder starts at 0.
        this.swigValue = SwigNext.next++;
    }

    private HTTP2ReceiveDataStatus(int swigValue) {
        this.swigValue = swigValue;
        SwigNext.next = swigValue+1;
    }

    private HTTP2ReceiveDataStatus(HTTP2ReceiveDataStatus swigEnum) {
        this.swigValue = swigEnum.swigValue;
        SwigNext.next = this.swigValue+1;
    }

    private final int swigValue;

    private static class SwigNext {
        private static int next = 0;
    }
}
