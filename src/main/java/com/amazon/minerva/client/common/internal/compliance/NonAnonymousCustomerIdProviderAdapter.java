/*
 * Wraps a common customer id provider so the Android builder can take it. Each call asks the
 * wrapped provider again, so a changed id shows up on the next recorded event.
 */
package com.amazon.minerva.client.common.internal.compliance;

import com.amazon.minerva.client.common.compliance.NonAnonymousCustomerIdProvider;

/** Hands a common customer id provider to the Android client. */
public class NonAnonymousCustomerIdProviderAdapter
        implements com.amazon.minerva.client.thirdparty.compliance.NonAnonymousCustomerIdProvider {
    private final NonAnonymousCustomerIdProvider provider;

    public NonAnonymousCustomerIdProviderAdapter(NonAnonymousCustomerIdProvider provider) {
        this.provider = provider;
    }

    @Override
    public String getNonAnonymousCustomerId() {
        // A null id is returned unchanged.
        return provider.getNonAnonymousCustomerId();
    }
}
