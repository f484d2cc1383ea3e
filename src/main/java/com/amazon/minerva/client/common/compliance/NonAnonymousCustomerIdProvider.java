package com.amazon.minerva.client.common.compliance;

/** Gives the Minerva client the customer id for the CUSTOMER_ID field. */
public interface NonAnonymousCustomerIdProvider {
    /**
     * Asked again for each event; null leaves the field out.
     */
    String getNonAnonymousCustomerId();
}
