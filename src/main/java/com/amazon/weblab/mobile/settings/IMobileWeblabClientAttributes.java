package com.amazon.weblab.mobile.settings;

import com.amazon.weblab.mobile.service.MobileWeblabDomain;

import java.util.Map;

/**
 * What a client tells the service about itself, and the weblabs it uses with their default
 * treatments.
 */
public interface IMobileWeblabClientAttributes {
    /**
     * Passed to the rate limiter. It must be non-empty in MobileWeblabClientAttributes.
     */
    String getIdentifier();

    String getApplicationName();

    String getApplicationVersion();

    MobileWeblabOS getOSName();

    String getOSVersion();

    /** Extra query parameters sent with every request. */
    Map<String, String> getClientAttributes();

    /**
     * Stage whose value the requests carry.
     */
    MobileWeblabDomain getDomain();

    /** Weblab name to default treatment. */
    Map<String, String> getWeblabs();
}
