package com.amazon.alexaclientsdk.avscommon.utils.http2;

/**
 * An HTTP2 send status.
 */
public enum HTTP2SendStatus {
    /// Continue sending data.
	CONTINUE,

    /// Stop sending data for now. The transfer to be resumed later.
	PAUSE,

    /// Done sending data, complete the transfer.
	COMPLETE,

    /// Abort the transfer.
	ABORT;

    /**
     * Declaration order gives CONTINUE 0, PAUSE 1, COMPLETE 2, ABORT 3. These codes cross to
     * native code.
     */
    public final int swigValue() {
        return swigValue;
    }

    /**
     * Indexes directly when the code equals its position, else scans. Unknown codes throw
     * IllegalArgumentException.
     */
    public static HTTP2SendStatus swigToEnum(int swigValue) {
        HTTP2SendStatus[] swigValues = HTTP2SendStatus.class.getEnumConstants();
        if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
            return swigValues[swigValue];
        for (HTTP2SendStatus swigEnum : swigValues)
            if (swigEnum.swigValue == swigValue)
                return swigEnum;
        throw new IllegalArgumentException("No enum " + HTTP2SendStatus.class + " with value " + swigValue);
    }

    private HTTP2SendStatus() {
        this.swigValue = SwigNext.next++;
    }

    private HTTP2SendStatus(int swigValue) {
        this.swigValue = swigValue;
        SwigNext.next = swigValue+1;
    }

    private HTTP2SendStatus(HTTP2SendStatus swigEnum) {
        this.swigValue = swigEnum.swigValue;
        SwigNext.next = this.swigValue+1;
    }

    private final int swigValue;

    /**
     * Nested holder, because enum constructors cannot read the enum's own non-constant static
     * fields.
     */
    private static class SwigNext {
        private static int next = 0;
    }
}
