package com.amazon.alexamediaplayer.spotify;

/**
 * Holds the credentials of the Spotify user who last logged in, so the device can log in again
 * without the user.
 */
public interface CredentialsCache {
    boolean containsCredentials();

    /**
     * Unlike the no-argument form, this asks about one named user.
     */
    boolean containsCredentials(String username);

    void storeCredentials(String credentialsBlob, String username);

    void purgeCredentialsCache();

    String getCredentials();

    String getUsername();
}
