package com.amazon.alexa.flexiblemetrics.api;

/**
 * A metric known by its key; publishers report it under that key.
 */
public interface IMetric {
    /**
     * Publishers receive this key as their eventName.
     */
    String getKey();
}
