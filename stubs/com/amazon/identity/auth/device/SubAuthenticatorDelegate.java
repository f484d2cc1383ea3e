// Stand-in for the sign-in library (no sign-in service runs here): it holds no tokens, so token
// requests fail, and an account may always be removed.
package com.amazon.identity.auth.device;

import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;

import com.amazon.dcp.sso.IAmazonAccountAuthenticator;
import com.amazon.dcp.sso.ISubAuthenticatorResponse;

public class SubAuthenticatorDelegate {
    private static final SubAuthenticatorDelegate INSTANCE = new SubAuthenticatorDelegate();

    /**
     * The context is ignored here, and every caller gets the same shared instance.
     */
    public static SubAuthenticatorDelegate getInstance(Context context) {
        return INSTANCE;
    }

    public void getAuthToken(ISubAuthenticatorResponse response, String accountType, String accountName, String tokenType,
            Bundle loginOptions, IAmazonAccountAuthenticator authenticatorResponse) {
        // Every token request fails here; the account type, login options and authenticator are
        // ignored.
        response.onError(AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION, "No token " + tokenType + " for " + accountName);
    }

    public void updateAuthToken(ISubAuthenticatorResponse response, String accountType, String accountName, String tokenType,
            Bundle loginOptions, IAmazonAccountAuthenticator authenticatorResponse) {
        getAuthToken(response, accountType, accountName, tokenType, loginOptions, authenticatorResponse);
    }

    public void getAccountRemovalAllowed(ISubAuthenticatorResponse response, String accountType, String accountName) {
        Bundle result = new Bundle();
        // Every account may be removed here, and nothing is checked first.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, true);
        response.onResult(result);
    }
}
