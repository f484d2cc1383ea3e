package com.amazon.alexa.datastore.client.utils.entitlement;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Process-wide state shared by every manager; holds the last fetched status and a one-way flag
 * that is set once per process.
 */
public class EntitlementStatusRepository {
    private static final AtomicReference<String> ENTITLEMENT_STATUS = new AtomicReference<>();
    private static final AtomicBoolean IS_SYNC_TRIGGERED = new AtomicBoolean(false);

    /**
     * Get entitlement status of the consumer.
     *
     * @return The entitlement status
     */
    public static String getEntitlementStatus() {
        return ENTITLEMENT_STATUS.get();
    }

    /**
     * Set the entitlement status of the consumer.
     *
     * @param entitlementStatus Entitlement status
     */
    public static void setEntitlementStatus(String entitlementStatus) {
        ENTITLEMENT_STATUS.set(entitlementStatus);
    }

    /**
     * Check if the entitlement status sync has been triggered.
     *
     * @return Whether the sync has been triggered
     */
    public static boolean isSyncTriggered() {
        return IS_SYNC_TRIGGERED.get();
    }

    /**
     * Mark the entitlement status sync as triggered.
     */
    public static void setSyncTriggered() {
        // Only ever moves the flag from false to true; nothing resets it.
        IS_SYNC_TRIGGERED.compareAndSet(false, true);
    }
}
