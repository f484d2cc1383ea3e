package com.amazon.whad.api;

import java.util.List;

/**
 * Receives the capabilities that the service answered with.
 */
public interface ExchangeCapabilitiesCallback {
    /**
     * Each capability arrives as one string in the list the service returns.
     */
    void onCapabilitiesExchanged(List<String> capabilities);
}
