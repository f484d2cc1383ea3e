// Stand-in for the sign-in service's client (no sign-in service runs here): credentials of one
// kind for one account; it holds none, as no tokens are issued.
package com.amazon.identity.auth.device.api;

public class AuthenticationMethod {
    AuthenticationMethod() {
    }
}
