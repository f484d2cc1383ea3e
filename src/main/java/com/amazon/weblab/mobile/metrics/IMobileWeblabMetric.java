package com.amazon.weblab.mobile.metrics;

/**
 * A metric event of the client.
 */
public interface IMobileWeblabMetric {
    /** The underlying metric event. */
    Object getMetric();

    /**
     * Adds amount to the named counter of this one event.
     */
    void incrementCounter(String name, double amount);

    void addString(String name, String value);
}
