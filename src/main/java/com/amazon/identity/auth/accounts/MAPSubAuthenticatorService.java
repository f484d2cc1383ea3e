/*
 * Android service that runs MAP initialization when created, then exposes an anonymous
 * SubAuthenticator through its binder. Each token or account-removal request splits the Account
 * into its type and name and forwards them to one SubAuthenticatorDelegate, which is fetched
 * lazily and then reused.
 */
package com.amazon.identity.auth.accounts;

import android.accounts.Account;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.amazon.dcp.sso.IAmazonAccountAuthenticator;
import com.amazon.dcp.sso.ISubAuthenticatorResponse;
import com.amazon.identity.auth.device.SubAuthenticator;
import com.amazon.identity.auth.device.SubAuthenticatorDelegate;
import com.amazon.identity.auth.device.api.MAPInit;

public class MAPSubAuthenticatorService extends Service {
    private SubAuthenticator authenticator;

    @Override
    public void onCreate() {
        super.onCreate();
        // Initialization runs before the authenticator is built, so it comes before any request
        // that can arrive through onBind.
        MAPInit.getInstance(this).initialize();
        this.authenticator = new SubAuthenticator(this) {

            // Cached for the life of this authenticator; stays null until the first request
            // reaches getDelegate.
            private SubAuthenticatorDelegate delegate;

            @Override
            public void getAuthToken(ISubAuthenticatorResponse response, Account account, String tokenType, Bundle loginOptions, IAmazonAccountAuthenticator authenticatorResponse) {
                SubAuthenticatorDelegate delegate = getDelegate();
                // Only the account's type and name are passed on, not the Account object itself.
                delegate.getAuthToken(response, account.type, account.name, tokenType, loginOptions, authenticatorResponse);
            }

            @Override
            public void updateAuthToken(ISubAuthenticatorResponse response, Account account, String tokenType, Bundle loginOptions, IAmazonAccountAuthenticator authenticatorResponse) {
                SubAuthenticatorDelegate delegate = getDelegate();
                delegate.updateAuthToken(response, account.type, account.name, tokenType, loginOptions, authenticatorResponse);
            }

            @Override
            public void getAccountRemovalAllowed(ISubAuthenticatorResponse response, Account account) {
                SubAuthenticatorDelegate delegate = getDelegate();
                delegate.getAccountRemovalAllowed(response, account.type, account.name);
            }

            // Created lazily on first use
            private synchronized SubAuthenticatorDelegate getDelegate() {
                // Synchronized so that concurrent binder calls share a single instance instead of
                // each calling getInstance.
                if (delegate == null) {
                    delegate = SubAuthenticatorDelegate.getInstance(MAPSubAuthenticatorService.this);
                }

                return delegate;
            }
        };
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Depends on onCreate having assigned authenticator before the service is bound.
        return authenticator.stub.asBinder();
    }
}
