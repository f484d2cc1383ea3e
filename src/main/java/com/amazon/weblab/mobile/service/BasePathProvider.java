package com.amazon.weblab.mobile.service;

import com.amazon.weblab.mobile.settings.MobileWeblabServiceEndpoint;

import java.util.Locale;

/**
 * Host (and port) of the weblab service. It is a setting, the system property
 * "weblab.endpoint.&lt;endpoint&gt;" (e.g. weblab.endpoint.prod=localhost:8443); one host serves
 * every marketplace. Unset, there is no service and requests fail.
 */
class BasePathProvider {
    String getBasePath(String marketplaceId, MobileWeblabServiceEndpoint endpoint) {
        // marketplaceId is not used. Locale.US keeps PROD as "prod" whatever the device locale.
        // Returns null when unset.
        return System.getProperty("weblab.endpoint." + endpoint.name().toLowerCase(Locale.US));
    }
}
