package com.amazon.weblab.mobile.service.ratelimiter;

import android.os.SystemClock;

import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.service.ServiceCallStatus;

import java.util.Collection;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Uses exponential backoff algorithm to space subsequent service calls. This policy uses a jitter that starts from a randomly
 * generated value (a random pick from the values between 0 and 1 minute) seconds and doubles the waiting period every time the service
 * fails.
 */
class ExponentialBackoffRequestRatePolicy implements RequestRatePolicy {
    private int mWaitPeriodSeconds;
    private int mJitterTimeSeconds;

    ExponentialBackoffRequestRatePolicy() {
        this(getJitterTimeInSeconds());
    }

    /**
     * @param jitter Jitter time in seconds
     */
    ExponentialBackoffRequestRatePolicy(int jitter) {
        mJitterTimeSeconds = jitter;
        mWaitPeriodSeconds = 2;
    }

    @Override
    public boolean allowRequest(SessionInfo session, CustomerInfo customer, Collection<String> weblabs, RequestHistory requestHistory) {
        List<RequestEntry> entries = requestHistory.getHistoryEntries();
        int size = entries.size();
        // Reading the last entry assumes the history is non-empty; the limiter only calls this
        // after isPolicyApplicable has seen at least one entry.
        RequestEntry lastEntry =  entries.get(size - 1);
        long elapsedTime = SystemClock.elapsedRealtime() - lastEntry.getElapsedRealtime();

        boolean allowed = false;

        if (lastEntry.getServiceCallStatus() == ServiceCallStatus.INTERNAL_SERVER_ERROR) {
            // Example: jitter 30 and wait 8 give a retry only after more than 38,000 ms since the
            // failed call.
            if (elapsedTime > TimeUnit.SECONDS.toMillis(mWaitPeriodSeconds + mJitterTimeSeconds)) {
                allowed = true;
            }
        } else {
            allowed = true;
        }

        // double the wait time for the next attempt once allowed, with 1 hour cap
        if (allowed) {
            // Doubling happens when a request is let through, so 2, 4, 8 ... seconds, capped at
            // 3600 (one hour).
            mWaitPeriodSeconds = Math.min(mWaitPeriodSeconds * 2, 3600);
        }

        return allowed;
    }

    /**
     * {@inheritDoc}
     * Policy is applicable only if the most recent service call resulted in INTERNAL_SERVER_ERROR error code
     */
    @Override
    public boolean isPolicyApplicable(RequestHistory requestHistory) {
        List<RequestEntry> entries = requestHistory.getHistoryEntries();
        if (entries == null || entries.size() < 1) {
            return false;
        } else {
            boolean applicable = entries.get(entries.size() - 1).getServiceCallStatus()
                    == ServiceCallStatus.INTERNAL_SERVER_ERROR;
            if (!applicable) {
                // Any non-server-error outcome resets the backoff, so the next failure sequence
                // starts again from 2 seconds.
                mWaitPeriodSeconds = 2;
            }
            return applicable;
        }
    }

    @Override
    public int historySizeRequired() {
        // Only the most recent call's status matters to this policy.
        return 1;
    }

    private static int getJitterTimeInSeconds() {
        // Jitter is picked once per instance, in the range 0 to 59 seconds, and stays fixed for
        // its lifetime.
        return new Random().nextInt(60);
    }
}
