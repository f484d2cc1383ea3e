package com.amazon.minerva.client.thirdparty.transport;

/** Gives the Android client the access token for signed uploads. */
public interface OAuthProvider {
    /**
     * The token that signed uploads carry.
     */
    String getAccessToken();
}
