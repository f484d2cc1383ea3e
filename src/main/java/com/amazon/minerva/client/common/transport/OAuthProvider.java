package com.amazon.minerva.client.common.transport;

/** Gives the Minerva client the access token for signed uploads. */
public interface OAuthProvider {
    String getAccessToken();
}
