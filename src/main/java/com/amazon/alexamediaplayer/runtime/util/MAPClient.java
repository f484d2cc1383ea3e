/*
 * Fetches the device name customer attribute for the current account and reports it through a
 * callback. The constructor pulls an account manager and an attribute provider from a
 * MAPResourcesProvider once and keeps them. getDeviceName hands a fixed attribute key to
 * getCustomerAttribute, which reads the account id, asks the provider for the attribute, and turns
 * the library's result bundles into CustomerAttributeCallback calls. Failures from either a result
 * bundle or a thrown exception reach the caller as an AttributeStoreError. StdMAPResourceProvider
 * and StdCustomerAttributeProvider are the default implementations, built from an Android Context.
 */
package com.amazon.alexamediaplayer.runtime.util;

import android.content.Context;
import android.os.Bundle;

import com.amazon.identity.auth.device.api.Callback;
import com.amazon.identity.auth.device.api.CustomerAttributeStore;
import com.amazon.identity.auth.device.api.MAPAccountManager;

import java.util.EnumSet;

public class MAPClient {

    /**
     * Supplies both collaborators a MAPClient needs; the constructor calls each getter once.
     */
    public interface MAPResourcesProvider {
        MAPAccountManager getMAPAccountManager();
        CustomerAttributeProvider getCustomerAttributeProvider();
    }

    /**
     * Narrows the attribute store to the one lookup this class uses, so another implementation can
     * stand in for the store.
     */
    interface CustomerAttributeProvider {
        void getAttribute(String directedId, String attribute, Callback callback,
                          EnumSet<CustomerAttributeStore.GetAttributeOptions> options);
    }

    public static class StdMAPResourceProvider implements MAPResourcesProvider {

        private final Context mContext;

        public StdMAPResourceProvider(Context context) {
            mContext = context;
        }

        @Override
        public MAPAccountManager getMAPAccountManager() {
            // Builds a new account manager on each call; since MAPClient calls this only in its
            // constructor, each client holds one.
            return new MAPAccountManager(mContext);
        }

        @Override
        public CustomerAttributeProvider getCustomerAttributeProvider() {
            // Wraps the store instance obtained from the context in the delegating adapter below.
            return new StdCustomerAttributeProvider(CustomerAttributeStore.getInstance(mContext));
        }
    }

    public static class StdCustomerAttributeProvider implements CustomerAttributeProvider {

        private final CustomerAttributeStore mCustomerAttributeStore;

        public StdCustomerAttributeProvider(CustomerAttributeStore customerAttributeStore) {
            mCustomerAttributeStore = customerAttributeStore;
        }

        @Override
        public void getAttribute(String directedId, String attribute, Callback callback, EnumSet<CustomerAttributeStore.GetAttributeOptions> options) {
            // Passes every argument through unchanged; results arrive only through the given
            // callback.
            this.mCustomerAttributeStore.getAttribute(directedId, attribute, callback, options);
        }
    }

    private final MAPAccountManager mAccountManager;
    private final CustomerAttributeProvider mCustomerAttributeProvider;

    /**
     * Both collaborators are fetched here and reused for every later lookup, so the provider is
     * not consulted again.
     */
    public MAPClient(final MAPResourcesProvider resourcesProvider) {
        this.mAccountManager = resourcesProvider.getMAPAccountManager();
        this.mCustomerAttributeProvider = resourcesProvider.getCustomerAttributeProvider();
    }

    public void getDeviceName(CustomerAttributeCallback callback) {
        getCustomerAttribute("com.amazon.dcp.sso.property.devicename", callback);
    }

    /**
     * Receives the outcome of one attribute lookup: the value on success, or a wrapped error.
     */
    public interface CustomerAttributeCallback {
        void onSuccess(String value);

        void onError(final AttributeStoreError error);
    }

    public static class AttributeStoreError extends Exception {
        /**
         * Holds 0 when the error came from a thrown exception or when the result bundle carried no
         * error code.
         */
        private final int mErrorCode;

        private AttributeStoreError(int errorCode, String errorMessage) {
            super(errorMessage);
            mErrorCode = errorCode;
        }

        private AttributeStoreError(final Throwable throwable) {
            super(throwable);
            mErrorCode = 0;
        }

        /**
         * Reads the code and message from the error bundle with defaults; a bundle lacking both
         * keys gives code 0 and message "NONE".
         */
        private AttributeStoreError(final Bundle resultBundle) {
            this(resultBundle.getInt("error_code_key", 0),
                    resultBundle.getString("error_message_key", "NONE"));
        }

        public int getErrorCode() {
            return mErrorCode;
        }
    }

    private void getCustomerAttribute(final String attributeKey, final CustomerAttributeCallback callback) {
        try {
            // The account's directed id scopes the attribute lookup to that account.
            final String directedId = mAccountManager.getAccount();

            // No lookup options are requested (an empty EnumSet).
            mCustomerAttributeProvider.getAttribute(directedId, attributeKey, new Callback() {

                @Override
                public void onSuccess(final Bundle resultBundle) {
                    // Bundle.getString returns null when "value_key" is absent, so onSuccess can
                    // receive null.
                    callback.onSuccess(resultBundle
                            .getString("value_key"));
                }

                @Override
                public void onError(final Bundle resultBundle) {
                    callback.onError(new AttributeStoreError(resultBundle));
                }
            }, EnumSet.noneOf(CustomerAttributeStore.GetAttributeOptions.class));
        } catch (final Exception e) {
            // Exceptions thrown while reading the account or starting the lookup are reported
            // through onError, so callers of getDeviceName need no try block.
            callback.onError(new AttributeStoreError(e));
        }
    }
}
