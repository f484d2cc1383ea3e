/*
 * Fetches a customer attribute, the device name, for the current account asynchronously. A
 * MAPResourcesProvider supplies the account manager and attribute provider once at construction,
 * and getCustomerAttribute looks up the current directed id, then asks the provider for the key.
 * The provider's Bundle callback is translated into CustomerAttributeCallback, and both error
 * bundles and exceptions thrown while starting the lookup arrive as AttributeStoreError through
 * onError. StdMAPResourceProvider builds the real account manager and attribute store from a
 * Context.
 */
package com.amazon.alexa.mediabrowserservice.util;

import android.content.Context;
import android.os.Bundle;

import com.amazon.identity.auth.device.api.Callback;
import com.amazon.identity.auth.device.api.CustomerAttributeStore;
import com.amazon.identity.auth.device.api.MAPAccountManager;

import java.util.EnumSet;

/**
 * Simplified Map wrapper
 */
public class MAPClient {

    /**
     * Supplies the MAP account manager and customer attribute provider.
     */
    public interface MAPResourcesProvider {
        public MAPAccountManager getMAPAccountManager();
        public CustomerAttributeProvider getCustomerAttributeProvider();
    }

    public interface CustomerAttributeCallback {
        void onSuccess(String value);
        void onError(AttributeStoreError error);
    }

    /**
     * The error code comes from the result Bundle when one is given and is 0 for a thrown
     * exception or a missing code key.
     */
    public static class AttributeStoreError extends Exception {
        private final int mErrorCode;

        private AttributeStoreError(final int errorCode, final String errorMessage) {
            super(errorMessage);
            mErrorCode = errorCode;
        }

        private AttributeStoreError(final Bundle result) {
            // Missing keys default to code 0 and the message "NONE".
            this(result.getInt("error_code_key", 0), result.getString("error_message_key", "NONE"));
        }

        private AttributeStoreError(final Throwable throwable) {
            super(throwable);
            // A thrown exception carries no code, so 0 is stored and the message comes from the
            // wrapped throwable.
            mErrorCode = 0;
        }
    }

    private final MAPAccountManager mAccountManager;
    private final CustomerAttributeProvider mCustomerAttributeProvider;

    /**
     * The provider is used only here; the same manager and attribute provider serve every later
     * lookup.
     */
    public MAPClient(final MAPResourcesProvider resourcesProvider) {
        mAccountManager = resourcesProvider.getMAPAccountManager();
        mCustomerAttributeProvider = resourcesProvider.getCustomerAttributeProvider();
    }

    /**
     * Get device name from MAP.
     */
    public void getDeviceName(final CustomerAttributeCallback callback) {
        getCustomerAttribute("com.amazon.dcp.sso.property.devicename",callback);
    }

    private void getCustomerAttribute(final String attributeKey, final CustomerAttributeCallback callback) {
        try {
            // The account is read on each request rather than cached, so each lookup uses
            // whichever account is current at that moment.
            final String currentDirectedId = mAccountManager.getAccount();
            mCustomerAttributeProvider.getAttribute(currentDirectedId, attributeKey,
                    new Callback() {
                        @Override
                        public void onSuccess(final Bundle result) {
                            // Bundle.getString returns null when the key is absent, so onSuccess
                            // can receive null.
                            callback.onSuccess(result.getString("value_key"));
                        }

                        @Override
                        public void onError(final Bundle result) {
                            callback.onError(new AttributeStoreError(result));
                        }
                    }, EnumSet.noneOf(CustomerAttributeStore.GetAttributeOptions.class));
        } catch (Exception e) {
            // Any exception thrown while starting the lookup is wrapped and reported through the
            // same onError path, so callers handle every failure in the callback.
            callback.onError(new AttributeStoreError(e));
        }
    }

    public static class StdMAPResourceProvider implements MAPResourcesProvider {

        private final Context mContext;

        public StdMAPResourceProvider(final Context context) {
            mContext = context;
        }

        @Override
        public MAPAccountManager getMAPAccountManager() {
            // Each call builds a new manager; MAPClient calls it once in its constructor.
            return new MAPAccountManager(mContext);
        }

        @Override
        public CustomerAttributeProvider getCustomerAttributeProvider() {
            return new StdCustomerAttributeProvider(CustomerAttributeStore.getInstance(mContext));
        }
    }

    /**
     * Abstraction over {@link com.amazon.identity.auth.device.api.CustomerAttributeStore} attribute lookup.
     */
    static interface CustomerAttributeProvider {
        /**
         * Same signature as {@link com.amazon.identity.auth.device.api.CustomerAttributeStore}'s getAttribute.
         */
        void getAttribute(final String directedId, final String key, final Callback callback,
                          final EnumSet<CustomerAttributeStore.GetAttributeOptions> options);
    }

    public static class StdCustomerAttributeProvider implements CustomerAttributeProvider {
        private final CustomerAttributeStore mCustomerAttributeStore;

        public StdCustomerAttributeProvider(final CustomerAttributeStore customerAttributeStore) {
            mCustomerAttributeStore = customerAttributeStore;
        }

        @Override
        public void getAttribute(final String directedId, final String key, final Callback callback,
                                 final EnumSet<CustomerAttributeStore.GetAttributeOptions> options) {
            // Forwards every argument unchanged to the store.
            mCustomerAttributeStore.getAttribute(directedId, key, callback, options);
        }
    }

}
