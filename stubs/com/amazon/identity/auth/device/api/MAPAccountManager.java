// Stand-in for the sign-in service's client (no sign-in service runs here): the device has no
// account signed in unless a test registers one with registerAccount.
package com.amazon.identity.auth.device.api;

import android.content.Context;
import android.content.Intent;

public class MAPAccountManager {
    private static volatile String sAccount;

    public MAPAccountManager(Context context) {
    }

    /** Directed id of the device's account, or null when none is signed in. */
    public String getAccount() {
        return sAccount;
    }

    /**
     * Signs the device into the account (null signs it out) and broadcasts the change as the
     * sign-in service does.
     */
    public static void registerAccount(Context context, String directedId) {
        String before = sAccount;
        sAccount = directedId;
        if (directedId != null) {
            context.sendBroadcast(new Intent("com.amazon.dcp.sso.action.account.added"));
        } else if (before != null) {
            context.sendBroadcast(new Intent("com.amazon.dcp.sso.action.account.removed"));
        }
    }
}
