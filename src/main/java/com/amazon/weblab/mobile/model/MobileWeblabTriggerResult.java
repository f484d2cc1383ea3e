package com.amazon.weblab.mobile.model;

/**
 * Outcome of recording a trigger.
 */
public enum MobileWeblabTriggerResult {
    /** The service recorded the trigger. */
    SUCCESSFUL,
    /** The service holds another treatment for the customer; the cached one was replaced. */
    REJECTED_FOR_ALLOCATION_MISMATCH,
    /** The treatment may not be triggered, so the service was not called. */
    OVERRIDDEN,
    /** The treatment is locked on this device, so the service was not called. */
    OVERRIDDEN_LOCALLY
}
