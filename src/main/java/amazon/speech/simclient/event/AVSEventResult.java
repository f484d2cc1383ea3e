package amazon.speech.simclient.event;

/**
 * Each result carries a retryable flag fixed at declaration, so adding a constant means choosing
 * whether it may be retried.
 */
public enum AVSEventResult{

    /**
     * The request is still in flight, so it counts as retryable rather than final.
     */
    PENDING(true),
    /*
     * Directive was processed successfully.  If the AVS contract returns a 200 response with
     * directives, this is the result.
     */
    SUCCESS(false),
    
    /**
     * Treated like SUCCESS for retry purposes; the event is final and never retried.
     */
    SUCCESS_ACCEPTED(false),
    
    /*
     * Successfully handled event. HTTP 204 response
     */
    SUCCESS_NO_CONTENT(false),
    
    /*
     * Directive was not processed because the connection could not be established to the AVS
     * service.
     */
    NOT_CONNECTED(true),
    
    /**
     * Directive was not processed because the application was not synchronized with the AVS
     * service.
     */
    NOT_SYNCHRONIZED(true),
    
    /**
     * Directive was not processed because the connection to the AVS service timed out.
     */
    TIMEDOUT(true),
    
    /**
     * Directive was not processed because a protocol negotiation error occured.
     */
    PROTOCOL_ERROR(true),
    
    /**
     * Directive was not processed because of an internal error within the application attempting to
     * send it to the AVS service.
     */
    INTERNAL_ERROR(true),
    
    /**
     * Directive was not processed because of an internal error within the core AVS system.  An
     * example of this would be a V2 "500 Internal Server Error" response.
     */
    SERVER_INTERNAL_ERROR_V2(true),
    
    /**
     * Directive was not processed because the AVS service refused to accept it.
     */
    REFUSED(true),
    
    /**
     * Directive was not processed because it was dropped by the core system.
     */
    CANCELED(false),
    
    /**
     * Directive was not processed because the AVS service refused because is was throttled by the
     * AVS server. it should retry later
     */
    THROTTLED(true),
    
    /**
     * Directive was not processed because of an internal invalid AUTH token exist within the
     * application attempting to send it to the AVS service.
     */
    INVALID_AUTH(true),
    
    /**
     * Directive was not processed because the request is a bad request that should not be retried.
     * ex: HTTP 400
     */
    BAD_REQUEST(false),

    /**
     * Directive was rejected by the server and should not be retried.
     */
    SERVER_OTHER_ERROR(false);

    /******** End codes ********/
    private final boolean mIsRetryable;

    /**
     * The flag is stored once and cannot change, so every use of a constant sees the same retry
     * decision.
     */
    private AVSEventResult(boolean isRetryable) {
        mIsRetryable = isRetryable;
    }
}
