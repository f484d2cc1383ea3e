package com.amazon.alexaclientsdk.avscommon.utils.http2;

/**
 * An HTTP2 response finished status.
 */
public enum HTTP2ResponseFinishedStatus {
    /// Response finished successfully.
	COMPLETE,

    /// Transmission of response timed out.
    TIMEOUT,

    /// The call was cancelled in the middle of the response.
    CANCELLED,

    /// An internal error occurred during response handling.
    INTERNAL_ERROR;

    /**
     * Declaration order gives COMPLETE 0, TIMEOUT 1, CANCELLED 2, INTERNAL_ERROR 3. Inserting a
     * constant shifts every later code.
     */
    public final int swigValue() {
        return swigValue;
    }

    /**
     * Codes without a matching constant throw IllegalArgumentException.
     */
    public static HTTP2ResponseFinishedStatus swigToEnum(int swigValue) {
        HTTP2ResponseFinishedStatus[] swigValues = HTTP2ResponseFinishedStatus.class.getEnumConstants();
        if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
            return swigValues[swigValue];
        for (HTTP2ResponseFinishedStatus swigEnum : swigValues)
            if (swigEnum.swigValue == swigValue)
                return swigEnum;
        throw new IllegalArgumentException("No enum " + HTTP2ResponseFinishedStatus.class + " with value " + swigValue);
    }

    private HTTP2ResponseFinishedStatus() {
        this.swigValue = SwigNext.next++;
    }

    /**
     * Explicit code. An implicitly numbered constant after it continues from it, so 7 makes the
     * next one 8.
     */
    private HTTP2ResponseFinishedStatus(int swigValue) {
        this.swigValue = swigValue;
        SwigNext.next = swigValue+1;
    }

    private HTTP2ResponseFinishedStatus(HTTP2ResponseFinishedStatus swigEnum) {
        this.swigValue = swigEnum.swigValue;
        SwigNext.next = this.swigValue+1;
    }

    private final int swigValue;

    /**
     * Nested holder, since enum constructors cannot touch the enum's own mutable statics.
     */
    private static class SwigNext {
        private static int next = 0;
    }
}
