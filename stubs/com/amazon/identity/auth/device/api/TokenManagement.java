// Stand-in for the sign-in service's client (no sign-in service runs here): it issues no tokens.
package com.amazon.identity.auth.device.api;

import android.content.Context;
import android.os.Bundle;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

public class TokenManagement {
    public TokenManagement(Context context) {
    }

    /** A future that fails: there is no token for the account. */
    public Future<Bundle> getToken(String directedId, String tokenKey, Bundle options, Callback callback) {
        Bundle error = new Bundle();
        error.putString("error_message_key", "No token " + tokenKey + " for account " + directedId);
        if (callback != null) {
            callback.onError(error);
        }
        CompletableFuture<Bundle> result = new CompletableFuture<>();
        result.completeExceptionally(new IllegalStateException(error.getString("error_message_key")));
        return result;
    }

    /** The token's value; null, as no token is issued. */
    public String getValue(String directedId, String tokenKey, Bundle options, long timeoutMs) {
        return null;
    }
}
