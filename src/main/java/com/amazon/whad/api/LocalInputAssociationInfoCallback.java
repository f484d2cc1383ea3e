package com.amazon.whad.api;

/**
 * Receives the local input associations.
 */
public interface LocalInputAssociationInfoCallback {
    /**
     * Called only after a successful remote fetch, on the invoking thread.
     */
    void onLocalInputAssociationInfoAvailable(LocalInputAssociationInfo[] localInputAssociationInfoArray);
}
