package com.amazon.alexa.hint.client;

/**
 * An Error from the Alexa Hint Service.
 * <p>
 * The response code is -1 unless an HTTP response code from the service was set.
 */
public final class HintError extends RuntimeException {

    /**
     * Exception associated with HintError.
     */
    @Deprecated
    public final Exception exception;
    /**
     * Error message from hint service.
     */
    @Deprecated
    public final String message;
    /**
     * Hint service request ID.
     */
    private final String mServiceRequestId;
    /**
     * Response code returned from hint service.
     */
    private int mHintServiceResponseCode = -1;

    /**
     * Populate HintError with string.
     *
     * @param serviceRequestId service's request ID
     * @param message error message
     */
    HintError(final String serviceRequestId, final String message) {
        super(message);
        this.message = message;
        // Points at itself so the deprecated field is never null.
        this.exception = this;
        this.mServiceRequestId = serviceRequestId;
    }

    /**
     * Populate HintError with exception.
     *
     * @param serviceRequestId service's request ID
     * @param exception associated cause
     */
    HintError(final String serviceRequestId, final Throwable exception) {
        super(exception);
        // Holds the cause's toString (class name and message); it is null only when the cause is
        // null.
        this.message = exception == null ? null : exception.toString();
        this.exception = this;
        this.mServiceRequestId = serviceRequestId;
    }

    /**
     * Sets the returned HTTP response code of hint service.
     *
     * @param responseCode from HTTP response
     */
    void setHintServiceResponseCode(int responseCode) {
        // Left at -1 when no HTTP response was read, for example on exceptions or cancellation.
        this.mHintServiceResponseCode = responseCode;
    }
}
