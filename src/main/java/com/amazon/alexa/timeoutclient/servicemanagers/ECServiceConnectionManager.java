package com.amazon.alexa.timeoutclient.servicemanagers;

import com.amazon.alexa.timeoutclient.ITimeoutClient;
import com.amazon.knight.ecs.TimeoutPolicy;

/**
 * Connection to the ECService, which enforces the client's timeout policy itself and does not call
 * the client back.
 */
public class ECServiceConnectionManager extends ServiceConnectionManager {

    public ECServiceConnectionManager(final TimeoutPolicy policy) {
        super(policy);
    }

    @Override
    protected ITimeoutClient getTimeoutClient() {
        return null;
    }
}
