/*
 * OAuth provider given to the Minerva client builder; it never supplies a token and always returns
 * null.
 */
package com.amazon.alexa.datastore.metrics;

import com.amazon.minerva.client.common.transport.OAuthProvider;

public class FOSAuthProvider implements OAuthProvider {
    @Override
    public String getAccessToken() {
        // No access token is supplied
        return null;
    }
}
