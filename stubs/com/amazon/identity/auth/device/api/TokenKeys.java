// Stand-in for the sign-in service's client (no sign-in service runs here): token names.
package com.amazon.identity.auth.device.api;

public final class TokenKeys {
    private TokenKeys() {
    }

    public static String getAccessTokenKeyForPackage(String packageName) {
        return "access_token." + packageName;
    }
}
