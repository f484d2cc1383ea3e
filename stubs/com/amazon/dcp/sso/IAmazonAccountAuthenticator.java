// Stand-in for the sign-in service's interface (no sign-in service runs here): the service's
// authenticator that a sub-authenticator may call back.
package com.amazon.dcp.sso;

public interface IAmazonAccountAuthenticator {
}
