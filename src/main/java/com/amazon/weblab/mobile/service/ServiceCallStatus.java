package com.amazon.weblab.mobile.service;

/**
 * Outcome of one service call, as kept in the rate limiter's history.
 */
public enum ServiceCallStatus {
    SUCCESSFUL,
    /**
     * Status 429; ThrottledRequestRatePolicy then waits a minute.
     */
    THROTTLED,
    INTERNAL_SERVER_ERROR,
    ERROR
}
