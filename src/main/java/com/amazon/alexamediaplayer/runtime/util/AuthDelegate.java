/*
 * Fetches an OAuth access token for this app's package through the account manager's token
 * service. The account's directed id is read once at construction. If that read returns null,
 * getToken retries it under mLock on later calls until one succeeds, and the result is then kept.
 */
package com.amazon.alexamediaplayer.runtime.util;

import android.content.Context;

import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.api.TokenKeys;
import com.amazon.identity.auth.device.api.TokenManagement;

import java.util.concurrent.TimeUnit;

public class AuthDelegate {

    private static final NiceLogger LOGGER = Logger.forClass(AuthDelegate.class);

    /**
     * Upper bound for each token lookup: 5 seconds, which is 5000 ms.
     */
    private static final long GET_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(5);
    private final Object mLock = new Object();
    private final TokenManagement mTokenManagement;
    private final String mTokenKey;
    private MAPAccountManager mMapAccountManager;
    /**
     * Guarded by mLock once construction is done; it may stay null until an account exists.
     */
    private String mDirectedId;

    public AuthDelegate(Context context) {
        mMapAccountManager = new MAPAccountManager(context);
        mTokenManagement = new TokenManagement(context);
        mTokenKey = TokenKeys.getAccessTokenKeyForPackage(context.getPackageName());
        mDirectedId = mMapAccountManager.getAccount();
    }

    public String getToken() {
        try {
            String directedId;
            synchronized (mLock) {
                // Retries the account lookup only while no id has been cached yet.
                if (mDirectedId == null) {
                    mDirectedId = mMapAccountManager.getAccount();
                }
                directedId = mDirectedId;
            }
            // The token lookup may block, so it runs outside the lock
            return mTokenManagement.getValue(directedId, mTokenKey, null, GET_TIMEOUT_MS);
        } catch (Exception e) {
            // Any failure, including a timeout, is logged and reported as null, so callers must
            // handle a null token.
            LOGGER.e(e, "An error occurred trying to get map token");
            return null;
        }
    }
}
