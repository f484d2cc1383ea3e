// Stand-in for the sign-in service's client (no sign-in service runs here): as it issues no
// tokens, the connection is opened without credentials.
package com.amazon.identity.auth.device.api;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public final class AuthenticatedURLConnection {
    private AuthenticatedURLConnection() {
    }

    public static HttpURLConnection openConnection(URL url, AuthenticationMethod method) throws IOException {
        return (HttpURLConnection) url.openConnection();
    }
}
