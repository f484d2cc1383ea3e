/*
 * Wires the real service proxy inside a RequestsRateLimiter named by the client identifier, so
 * each call the client makes passes through the limiter first.
 */
package com.amazon.weblab.mobile.service;

import com.amazon.weblab.mobile.service.ratelimiter.RequestsRateLimiter;
import com.amazon.weblab.mobile.settings.IMobileWeblabClientAttributes;
import com.amazon.weblab.mobile.settings.IMobileWeblabRuntimeConfiguration;

public final class ServiceProxyFactory {
    private ServiceProxyFactory() {
    }

    /**
     * The service proxy, behind the rate limiter that spaces its calls after failures.
     */
    public static IServiceProxy createServiceProxy(ITriggerRequestListener listener, IMobileWeblabClientAttributes attributes,
            IMobileWeblabRuntimeConfiguration configuration) {
        // attributes must not be null, since its identifier is read here.
        return new RequestsRateLimiter(new ServiceProxy(attributes, configuration, listener), attributes.getIdentifier());
    }
}
