/*
 * Mutable holder of a customer's directed id, kept in a volatile field so updates are seen across
 * threads; equality and hash depend on that id alone.
 */
package com.amazon.weblab.mobile.model;

/**
 * The customer a request is made for; a null directed id means no signed-in customer.
 */
public final class CustomerInfo {
    private volatile String mDirectedId;

    public CustomerInfo(final String directedId) {
        mDirectedId = directedId;
    }

    public String getDirectedId() {
        return mDirectedId;
    }

    public void setDirectedId(final String directedId) {
        mDirectedId = directedId;
    }

    @Override
    public int hashCode() {
        // Reads the volatile field once so the null check and the hash call see the same value.
        String directedId = mDirectedId;
        return directedId == null ? 0 : directedId.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof CustomerInfo)) {
            return false;
        }
        String directedId = mDirectedId;
        String otherId = ((CustomerInfo) other).mDirectedId;
        // Two instances with null ids are equal; a null and a non-null id are not.
        return directedId == null ? otherId == null : directedId.equals(otherId);
    }
}
