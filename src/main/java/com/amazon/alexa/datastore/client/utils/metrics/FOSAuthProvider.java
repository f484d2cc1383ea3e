/*
 * Supplies the Minerva client's OAuth provider, whose getAccessToken always returns null.
 */
package com.amazon.alexa.datastore.client.utils.metrics;

import com.amazon.minerva.client.common.transport.OAuthProvider;

public class FOSAuthProvider implements OAuthProvider {
    @Override
    public String getAccessToken() {
        return null;
    }
}
