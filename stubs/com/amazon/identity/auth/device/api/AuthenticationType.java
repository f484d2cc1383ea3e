// Stand-in for the sign-in service's client (no sign-in service runs here).
package com.amazon.identity.auth.device.api;

public enum AuthenticationType {
    OAuth
}
