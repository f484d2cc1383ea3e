// Stand-in for the sign-in service's client (no sign-in service runs here): no account, so no
// customer attribute has a value.
package com.amazon.identity.auth.device.api;

import android.content.Context;
import android.os.Bundle;

import java.util.EnumSet;

public class CustomerAttributeStore {
    private static final CustomerAttributeStore INSTANCE = new CustomerAttributeStore();

    public enum GetAttributeOptions {
    }

    public static CustomerAttributeStore getInstance(Context context) {
        return INSTANCE;
    }

    /** The attribute as cached on the device: a bundle without "value_key" when it has none. */
    public Bundle peekAttribute(String directedId, String key) {
        return new Bundle();
    }

    public void getAttribute(String directedId, String key, Callback callback, EnumSet<GetAttributeOptions> options) {
        Bundle error = new Bundle();
        error.putInt("error_code_key", 1);
        error.putString("error_message_key", "No value for " + key + " of account " + directedId);
        callback.onError(error);
    }

    public static String getValueOrAttributeDefault(Bundle attribute) {
        return attribute == null ? null : attribute.getString("value_key");
    }
}
