package com.amazon.weblab.mobile.cache;

import com.amazon.weblab.mobile.model.TreatmentAssignment;
import com.amazon.weblab.mobile.settings.Interval;

import java.util.concurrent.TimeUnit;

/**
 * A treatment from the service expires at its suggested expiration; any other one (a default)
 * a ttl after it was cached. Reading an expired treatment serves it and asks for a refresh, which
 * joins the update already in flight, if any.
 */
class ExpiryCachePolicy implements ICachePolicy {
    private final long mTtlMillis;
    private volatile ICacheRefresher mListener;

    ExpiryCachePolicy(Interval ttl) {
        mTtlMillis = ttl.convertTo(TimeUnit.MILLISECONDS);
    }

    @Override
    public void setListener(ICacheRefresher listener) {
        mListener = listener;
    }

    @Override
    public void onRead(TreatmentAssignment treatment) {
        Long suggested = treatment.getSuggestedExpiration();
        // A null, zero or negative suggestion counts as none. A treatment cached at 1000 ms with a
        // 500 ms ttl expires at 1500.
        long expiration = suggested != null && suggested > 0
                ? suggested : treatment.getKeepInCacheDateInMillis() + mTtlMillis;
        // Read once, so a concurrent setListener cannot change it between the null check and the
        // call.
        ICacheRefresher listener = mListener;
        if (System.currentTimeMillis() >= expiration && listener != null) {
            listener.refresh();
        }
    }
}
