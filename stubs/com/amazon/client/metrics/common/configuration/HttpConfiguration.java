// Stand-in for the device metrics client library (outside code): request signing and the primary
// and secondary upload URLs, which must be absolute http(s) URLs.
package com.amazon.client.metrics.common.configuration;

import java.net.URI;

public class HttpConfiguration {
    private final HttpRequestSignerType signerType;
    private final URI primaryUrl;
    private final URI secondaryUrl;

    public HttpConfiguration(HttpRequestSignerType signerType, String primaryUrl, String secondaryUrl)
            throws MetricsConfigurationException {
        this.signerType = signerType;
        this.primaryUrl = parse(primaryUrl);
        this.secondaryUrl = parse(secondaryUrl);
    }

    private static URI parse(String url) throws MetricsConfigurationException {
        try {
            final URI uri = new URI(url);
            if (uri.getHost() == null || !uri.getScheme().startsWith("http")) {
                throw new MetricsConfigurationException("Not an http(s) URL: " + url);
            }
            return uri;
        } catch (Exception e) {
            throw new MetricsConfigurationException("Bad URL: " + url);
        }
    }
}
