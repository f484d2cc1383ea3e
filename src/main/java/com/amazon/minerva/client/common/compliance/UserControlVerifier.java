package com.amazon.minerva.client.common.compliance;

/** Tells the Minerva client whether the user allows usage collection. */
public interface UserControlVerifier {
    /**
     * While this returns false, recorded events are dropped.
     */
    boolean isUsageCollectionEnabled();
}
