/*
 * Applies only when the latest call in the history was throttled, and then refuses calls until
 * more than a minute of elapsed realtime has passed since that call. One history entry is all it
 * needs to decide.
 */
package com.amazon.weblab.mobile.service.ratelimiter;

import android.os.SystemClock;

import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.service.ServiceCallStatus;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * After the service throttled a call, the next one waits a minute.
 */
class ThrottledRequestRatePolicy implements RequestRatePolicy {
    private static final long WAIT_MILLIS = TimeUnit.MINUTES.toMillis(1);

    @Override
    public boolean allowRequest(SessionInfo session, CustomerInfo customer, Collection<String> weblabs, RequestHistory requestHistory) {
        List<RequestEntry> entries = requestHistory.getHistoryEntries();
        // Assumes a non-empty history, which isPolicyApplicable checks; on an empty list this
        // index would be -1 and get would throw.
        RequestEntry lastEntry = entries.get(entries.size() - 1);
        // The comparison is strict. With the throttled call at 10000 ms, a call at 70000 ms gives
        // 60000, which is not greater than 60000, so it is refused, while 70001 ms is allowed.
        // elapsedRealtime keeps counting during sleep and is not moved by wall-clock changes.
        return SystemClock.elapsedRealtime() - lastEntry.getElapsedRealtime() > WAIT_MILLIS;
    }

    @Override
    public boolean isPolicyApplicable(RequestHistory requestHistory) {
        List<RequestEntry> entries = requestHistory.getHistoryEntries();
        return !entries.isEmpty() && entries.get(entries.size() - 1).getServiceCallStatus() == ServiceCallStatus.THROTTLED;
    }

    @Override
    public int historySizeRequired() {
        return 1;
    }
}
