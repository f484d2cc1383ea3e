/*
 * Immutable record of one finished service call: the session, customer and weblab names it
 * carried, the status it ended with, and when it was recorded. Only the status and timestamp are
 * exposed. Policies read them from the newest history entry, while equals and hashCode compare and
 * combine all five fields.
 */
package com.amazon.weblab.mobile.service.ratelimiter;

import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.service.ServiceCallStatus;

import java.util.Collection;

class RequestEntry {
    private final SessionInfo mSessionInfo;
    private final CustomerInfo mCustomerInfo;
    private final Collection<String> mWeblabs;
    private final ServiceCallStatus mServiceCallStatus;
    /**
     * Milliseconds on the SystemClock.elapsedRealtime clock, which keeps counting through sleep
     * and ignores wall-clock changes, so policies can subtract it from a later reading of the same
     * clock.
     */
    private final long mElapsedRealtime;

    RequestEntry(SessionInfo session, CustomerInfo customer, Collection<String> weblabs, ServiceCallStatus status, long elapsedRealtime) {
        mSessionInfo = session;
        mCustomerInfo = customer;
        mWeblabs = weblabs;
        mServiceCallStatus = status;
        mElapsedRealtime = elapsedRealtime;
    }

    public ServiceCallStatus getServiceCallStatus() {
        return mServiceCallStatus;
    }

    public long getElapsedRealtime() {
        return mElapsedRealtime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        RequestEntry entry = (RequestEntry) o;
        if (mElapsedRealtime != entry.mElapsedRealtime) {
            return false;
        }
        if (!mSessionInfo.equals(entry.mSessionInfo)) {
            return false;
        }
        if (!mCustomerInfo.equals(entry.mCustomerInfo)) {
            return false;
        }
        if (!mWeblabs.equals(entry.mWeblabs)) {
            return false;
        }
        return mServiceCallStatus == entry.mServiceCallStatus;

    }

    @Override
    public int hashCode() {
        int result = mSessionInfo.hashCode();
        result = 31 * result + mCustomerInfo.hashCode();
        result = 31 * result + mWeblabs.hashCode();
        result = 31 * result + mServiceCallStatus.hashCode();
        // Folds the 64-bit timestamp into 32 bits by XORing its high and low halves.
        result = 31 * result + (int) (mElapsedRealtime ^ (mElapsedRealtime >>> 32));
        return result;
    }
}
