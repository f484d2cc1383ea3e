// Stand-in for the sign-in library (no sign-in service runs here): base of a sub-authenticator
// service; its binder takes no calls, as no sign-in service would make them.
package com.amazon.identity.auth.device;

import android.accounts.Account;
import android.content.Context;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

import com.amazon.dcp.sso.IAmazonAccountAuthenticator;
import com.amazon.dcp.sso.ISubAuthenticatorResponse;

public abstract class SubAuthenticator {
    public final IInterface stub;

    public SubAuthenticator(Context context) {
        final IBinder binder = new Binder();
        stub = new IInterface() {
            @Override
            public IBinder asBinder() {
                return binder;
            }
        };
    }

    public abstract void getAuthToken(ISubAuthenticatorResponse response, Account account, String tokenType,
            Bundle loginOptions, IAmazonAccountAuthenticator authenticatorResponse);

    public abstract void updateAuthToken(ISubAuthenticatorResponse response, Account account, String tokenType,
            Bundle loginOptions, IAmazonAccountAuthenticator authenticatorResponse);

    public abstract void getAccountRemovalAllowed(ISubAuthenticatorResponse response, Account account);
}
