// Stand-in for the device metrics client library (outside code): gives the token that signs uploads.
package com.amazon.client.metrics.common.transport;

public interface OAuthHelper {
    String getAccessToken() throws Exception;
}
