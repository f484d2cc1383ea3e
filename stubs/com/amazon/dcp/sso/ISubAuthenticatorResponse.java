// Stand-in for the sign-in service's interface (no sign-in service runs here): where a
// sub-authenticator sends its answer.
package com.amazon.dcp.sso;

import android.os.Bundle;

public interface ISubAuthenticatorResponse {
    void onResult(Bundle result);

    void onError(int errorCode, String errorMessage);
}
