/*
 * Wraps a common OAuth provider so the Android builder can take it. getAccessToken asks the
 * wrapped provider on every call and returns its token unchanged, null included.
 */
package com.amazon.minerva.client.common.internal.transport;

import com.amazon.minerva.client.common.transport.OAuthProvider;

/** Hands a common OAuth provider to the Android client. */
public class OAuthProviderAdapter implements com.amazon.minerva.client.thirdparty.transport.OAuthProvider {
    private final OAuthProvider provider;

    public OAuthProviderAdapter(OAuthProvider provider) {
        this.provider = provider;
    }

    @Override
    public String getAccessToken() {
        return provider.getAccessToken();
    }
}
