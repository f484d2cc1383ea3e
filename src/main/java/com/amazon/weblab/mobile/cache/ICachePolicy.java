package com.amazon.weblab.mobile.cache;

import com.amazon.weblab.mobile.model.TreatmentAssignment;

/**
 * Decides when the cached treatments need a refresh, and asks its listener for one.
 */
public interface ICachePolicy {
    /**
     * Sets the refresher that is asked for a refresh when a read finds an expired treatment.
     */
    void setListener(ICacheRefresher listener);

    /**
     * Called by the repository each time a cached treatment is read.
     */
    void onRead(TreatmentAssignment treatment);
}
