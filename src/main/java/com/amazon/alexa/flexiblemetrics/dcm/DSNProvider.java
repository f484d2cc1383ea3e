package com.amazon.alexa.flexiblemetrics.dcm;

import android.content.Context;
import android.os.Bundle;

import com.amazon.identity.auth.device.api.CustomerAttributeStore;
import com.amazon.identity.auth.device.api.MAPAccountManager;

/**
 * Reads the device serial number from the registered account's attribute store.
 */
final class DSNProvider {
    private static final String DSN_ATTRIBUTE_KEY = "com.amazon.dcp.sso.token.devicedeviceserialnumber";

    private DSNProvider() {
    }

    /**
     * @return the serial number, or null when the store holds none
     * @throws IllegalArgumentException when no account is registered
     */
    static String getMapDsn(final Context context, final MAPAccountManager mapAccountManager,
                            final CustomerAttributeStore customerAttributeStore) {
        // Null means no account is registered. That case throws, so callers can tell it apart from
        // a missing serial number.
        final String account = mapAccountManager.getAccount();
        if (account == null) {
            throw new IllegalArgumentException("No registered account to read the serial number of");
        }
        // A null bundle means the store holds nothing for the key, and the result is then null.
        final Bundle bundle = customerAttributeStore.peekAttribute(account, DSN_ATTRIBUTE_KEY);
        // Also null when the bundle lacks this entry.
        return bundle == null ? null : bundle.getString("value_key");
    }
}
