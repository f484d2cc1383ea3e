package com.amazon.weblab.mobile.settings;

/**
 * Weblab service endpoint a client talks to. The host of each endpoint is a setting (see
 * {@code BasePathProvider}); no address is built in.
 */
public enum MobileWeblabServiceEndpoint {
    /**
     * BasePathProvider reads its host from "weblab.endpoint.prod".
     */
    PROD
}
