package com.amazon.minerva.client.thirdparty.compliance;

/** Gives the Android client the customer id for the CUSTOMER_ID field. */
public interface NonAnonymousCustomerIdProvider {
    /**
     * The id written into the CUSTOMER_ID field.
     */
    String getNonAnonymousCustomerId();
}
