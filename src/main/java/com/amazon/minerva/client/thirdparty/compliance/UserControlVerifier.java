package com.amazon.minerva.client.thirdparty.compliance;

/** Tells the Android client whether the user allows usage collection. */
public interface UserControlVerifier {
    /**
     * False means usage events are not to be collected.
     */
    boolean isUsageCollectionEnabled();
}
