/*
 * Holds one username and credentials blob in memory as Guava Optionals. storeCredentials and
 * purgeCredentialsCache always set both fields together, so they are either both present or both
 * absent. The getters return null when nothing is stored.
 */
package com.amazon.alexamediaplayer.spotify;

import android.text.TextUtils;
import android.util.Log;

import com.amazon.alexamediaplayer.util.AMPLogger;
import com.google.common.base.Optional;

public class InMemoryCredentialsCache implements CredentialsCache {
    private static final String TAG = AMPLogger.tagForClass(InMemoryCredentialsCache.class);
    private Optional<String> cachedCredentials;
    private Optional<String> cachedUsername;

    public InMemoryCredentialsCache() {
        cachedCredentials = Optional.absent();
        cachedUsername = Optional.absent();
    }

    @Override
    public boolean containsCredentials() {
        return cachedCredentials.isPresent();
    }

    @Override
    public boolean containsCredentials(final String username) {
        // Only the username is compared; TextUtils.equals tolerates a null argument, and nothing
        // matches while the cache is empty.
        return cachedUsername.isPresent() && TextUtils.equals(username, cachedUsername.get());
    }

    @Override
    public void storeCredentials(final String credentialsBlob, final String username) {
        // TextUtils.isEmpty is true for null or "". If either value is missing, the whole cache is
        // cleared rather than the previous pair being kept.
        if (!TextUtils.isEmpty(credentialsBlob) && !TextUtils.isEmpty(username)) {
            cachedCredentials = Optional.of(credentialsBlob);
            cachedUsername = Optional.of(username);
        } else {
            Log.e(TAG, "Invalid credentials. Purging");
            purgeCredentialsCache();
        }
    }

    @Override
    public void purgeCredentialsCache() {
        cachedCredentials = Optional.absent();
        cachedUsername = Optional.absent();
    }

    @Override
    public String getCredentials() {
        return cachedCredentials.orNull();
    }

    @Override
    public String getUsername() {
        return cachedUsername.orNull();
    }
}
