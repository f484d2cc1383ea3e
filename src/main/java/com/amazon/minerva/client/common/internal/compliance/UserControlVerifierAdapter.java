/*
 * Wraps a common UserControlVerifier so the Android builder can take it. Each call asks the
 * wrapped verifier, so a change of the user's choice applies at once.
 */
package com.amazon.minerva.client.common.internal.compliance;

import com.amazon.minerva.client.common.compliance.UserControlVerifier;

/** Hands a common user control verifier to the Android client. */
public class UserControlVerifierAdapter
        implements com.amazon.minerva.client.thirdparty.compliance.UserControlVerifier {
    private final UserControlVerifier verifier;

    public UserControlVerifierAdapter(UserControlVerifier verifier) {
        this.verifier = verifier;
    }

    @Override
    public boolean isUsageCollectionEnabled() {
        return verifier.isUsageCollectionEnabled();
    }
}
