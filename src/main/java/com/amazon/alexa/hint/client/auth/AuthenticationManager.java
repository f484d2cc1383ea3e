/*
 * Opens HTTP connections signed with OAuth for the device's signed-in account, through one shared
 * manager that holds an account lookup. Callers get the manager from getInstance and then call
 * openConnection per request; with no signed-in account the call fails with
 * AuthenticationException instead of returning an unsigned connection.
 */
package com.amazon.alexa.hint.client.auth;

import android.content.Context;

import com.amazon.identity.auth.device.api.AuthenticatedURLConnection;
import com.amazon.identity.auth.device.api.AuthenticationMethodFactory;
import com.amazon.identity.auth.device.api.AuthenticationType;
import com.amazon.identity.auth.device.api.MAPAccountManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Manager to handle authentication entities on Alexa Hint lifecycle
 */
public class AuthenticationManager {

    /**
     * static instance of the AuthenticationManager
     */
    private static AuthenticationManager sAuthenticationManager;

    /**
     * Instance of {@link MAPAccountManager} which is used to look up the
     * signed-in account for authenticated network requests.
     */
    private final MAPAccountManager mMAPAccountManager;

    private AuthenticationManager(final Context context) {
        mMAPAccountManager = new MAPAccountManager(context);
    }

    /**
     * The manager is built lazily on the first call, so only that call's context reaches the
     * account manager; contexts passed on later calls are ignored here.
     */
    public static AuthenticationManager getInstance(final Context context) {
        if(sAuthenticationManager == null) {
            sAuthenticationManager = new AuthenticationManager(context);
        }
        return sAuthenticationManager;
    }

    public HttpURLConnection openConnection(final Context context,
                                            final URL endpoint) throws IOException, AuthenticationException {
        final String directedId = mMAPAccountManager.getAccount();
        // A null or empty account id means nobody is signed in, so control falls through to the
        // exception below.
        if (directedId != null && directedId.length() > 0) {
            final AuthenticationMethodFactory factory = new AuthenticationMethodFactory(context, directedId);
            return AuthenticatedURLConnection.openConnection(endpoint, factory.newAuthenticationMethod(AuthenticationType.OAuth));
        }
        throw new AuthenticationException("Authentication failed. Please Sign in onto the device");
    }
}
