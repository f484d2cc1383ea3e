package com.amazon.weblab.mobile.service.ratelimiter;

import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.SessionInfo;

import java.util.Collection;

/**
 * A rule for when the next service call may be made, applied after the calls in the history.
 */
interface RequestRatePolicy {
    /**
     * Implementations may read the last history entry, so callers should check isPolicyApplicable
     * first.
     */
    boolean allowRequest(SessionInfo session, CustomerInfo customer, Collection<String> weblabs, RequestHistory requestHistory);

    /** Whether this policy governs the next call, given the history. */
    boolean isPolicyApplicable(RequestHistory requestHistory);

    /** Number of the latest calls this policy needs to see. */
    int historySizeRequired();
}
