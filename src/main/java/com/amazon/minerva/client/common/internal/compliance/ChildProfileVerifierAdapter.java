/*
 * Wraps a common ChildProfileVerifier so the Android builder can take it. Each call asks the
 * wrapped verifier again, and no answer is cached.
 */
package com.amazon.minerva.client.common.internal.compliance;

import com.amazon.minerva.client.common.compliance.ChildProfileVerifier;

/** Hands a common child profile verifier to the Android client. */
public class ChildProfileVerifierAdapter
        implements com.amazon.minerva.client.thirdparty.compliance.ChildProfileVerifier {
    private final ChildProfileVerifier verifier;

    /**
     * A null verifier is accepted here and fails only at the first isChildProfile call.
     */
    public ChildProfileVerifierAdapter(ChildProfileVerifier verifier) {
        this.verifier = verifier;
    }

    @Override
    public boolean isChildProfile() {
        return verifier.isChildProfile();
    }
}
