package com.amazon.weblab.mobile.service;

/**
 * Service stage a client's requests are meant for; any stage but PROD is sent as "stage".
 */
public enum MobileWeblabDomain {
    /**
     * Value sent for this stage.
     */
    PROD("prod");

    private final String mDomainValue;

    MobileWeblabDomain(String domainValue) {
        mDomainValue = domainValue;
    }

    /**
     * Lower-case string the request carries, e.g. "prod".
     */
    public String getDomainValue() {
        return mDomainValue;
    }
}
