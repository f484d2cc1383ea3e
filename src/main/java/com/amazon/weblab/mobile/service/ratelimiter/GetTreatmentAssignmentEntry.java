/*
 * Holds one GetTreatmentAssignments call: the session, customer, weblab names, call outcome and an
 * elapsed-realtime timestamp. equals and hashCode cover all five fields, so two calls with
 * identical arguments and outcome are equal only if their timestamps also match.
 */
package com.amazon.weblab.mobile.service.ratelimiter;

import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.service.ServiceCallStatus;

import java.util.Collection;

/**
 * Entry added to the history when GetTreatmentAssignments() is called
 */
class GetTreatmentAssignmentEntry {
    private final SessionInfo mSessionInfo;
    private final CustomerInfo mCustomerInfo;
    /**
     * Stored as the caller's collection reference; equality follows that collection's own equals,
     * so for example a List and a Set with the same names are not equal.
     */
    private final Collection<String> mWeblabs;
    private final ServiceCallStatus mServiceCallStatus;
    private final long mElapsedRealtime;

    GetTreatmentAssignmentEntry(SessionInfo sessionInfo, CustomerInfo customerInfo, Collection<String> weblabs,
            ServiceCallStatus serviceCallStatus, long elapsedTime) {
        this.mSessionInfo = sessionInfo;
        this.mCustomerInfo = customerInfo;
        this.mWeblabs = weblabs;
        this.mServiceCallStatus = serviceCallStatus;
        this.mElapsedRealtime = elapsedTime;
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
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain entry.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        GetTreatmentAssignmentEntry entry = (GetTreatmentAssignmentEntry) o;

        if (mElapsedRealtime != entry.mElapsedRealtime) {
            return false;
        }
        // A null session, customer or weblab collection in this entry throws NullPointerException
        // here and in hashCode.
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
        // Folds the 64-bit timestamp into 32 bits by XOR of its two halves; 5000 has zero high
        // bits and stays 5000.
        result = 31 * result + (int) (mElapsedRealtime ^ (mElapsedRealtime >>> 32));
        return result;
    }
}
