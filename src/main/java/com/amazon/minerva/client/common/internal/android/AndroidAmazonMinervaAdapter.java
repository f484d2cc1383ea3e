/*
 * Bridges the common Minerva API to the third-party Android Minerva client. The constructor turns
 * the given settings into a configured AmazonMinervaAndroidClientBuilder, builds one client from
 * it and keeps that client for the adapter's lifetime. Common-API callbacks such as the OAuth
 * provider and the verifiers are wrapped in adapter types before they reach the builder. Later,
 * record unwraps each common MetricEvent into the third-party event it carries. Optional settings
 * are applied only when present, so an absent value leaves the matching builder method uncalled.
 */
package com.amazon.minerva.client.common.internal.android;

import android.content.Context;

import com.amazon.minerva.client.common.api.MetricEvent;
import com.amazon.minerva.client.common.compliance.ChildProfileVerifier;
import com.amazon.minerva.client.common.compliance.NonAnonymousCustomerIdProvider;
import com.amazon.minerva.client.common.compliance.UserControlVerifier;
import com.amazon.minerva.client.common.internal.AmazonMinervaAdapter;
import com.amazon.minerva.client.common.internal.compliance.ChildProfileVerifierAdapter;
import com.amazon.minerva.client.common.internal.compliance.NonAnonymousCustomerIdProviderAdapter;
import com.amazon.minerva.client.common.internal.compliance.UserControlVerifierAdapter;
import com.amazon.minerva.client.common.internal.transport.OAuthProviderAdapter;
import com.amazon.minerva.client.common.transport.OAuthProvider;
import com.amazon.minerva.client.thirdparty.api.AmazonMinerva;
import com.amazon.minerva.client.thirdparty.api.AmazonMinervaAndroidClientBuilder;

public class AndroidAmazonMinervaAdapter implements AmazonMinervaAdapter {

    /**
     * Package-private field holding the built third-party client; the protected no-arg constructor
     * leaves it null.
     */
    AmazonMinerva mMinervaAndroidClient;

    /**
     * Constructor for androidAmazonMinerva instances
     * @param context The context of the client application
     * @param region The region client app is using
     * @param deviceType The type of device the client app is on
     * @param oAuthProvider An instance of the OAuthProvider
     * @param childProfileVerifier An instance of the ChildProfileVerifier
     * @param userControlVerifier An instance of the UserControlVerifier
     * @param nonAnonymousCustomerIdProvider An instance of the NonAnonymousCustomerIdProvider
     * @param nonAnonymousDeviceId The possible non-anonymous deviceId
     * @param customAppConfigId The customAppConfigId
     * @param isUseDES Whether to use DES
     * @param isRunInitialUpload Start initial upload
     * @param marketplaceId Sets the marketplaceID
     */
    public AndroidAmazonMinervaAdapter(Context context,
                                       String region,
                                       String deviceType,
                                       OAuthProvider oAuthProvider,
                                       ChildProfileVerifier childProfileVerifier,
                                       UserControlVerifier userControlVerifier,
                                       NonAnonymousCustomerIdProvider nonAnonymousCustomerIdProvider,
                                       String nonAnonymousDeviceId,
                                       String customAppConfigId,
                                       boolean isUseDES,
                                       boolean isRunInitialUpload,
                                       String marketplaceId){
        // Builder setup is kept in the protected createMinervaBuilder, so a subclass can override
        // how the builder is configured before build is called on it below.
        AmazonMinervaAndroidClientBuilder androidClientBuilder = createMinervaBuilder(context,
                region,
                deviceType,
                oAuthProvider,
                childProfileVerifier,
                userControlVerifier,
                nonAnonymousCustomerIdProvider,
                nonAnonymousDeviceId,
                customAppConfigId,
                isUseDES,
                isRunInitialUpload,
                marketplaceId);

        // Any exception thrown by the third-party build call propagates out of this constructor,
        // and no client is stored.
        mMinervaAndroidClient = androidClientBuilder.build();

    }

    protected AndroidAmazonMinervaAdapter() {
    }

    protected AmazonMinervaAndroidClientBuilder createMinervaBuilder(Context context,
                                                                     String region,
                                                                     String deviceType,
                                                                     OAuthProvider oAuthProvider,
                                                                     ChildProfileVerifier
                                                                             childProfileVerifier,
                                                                     UserControlVerifier
                                                                             userControlVerifier,
                                                                     NonAnonymousCustomerIdProvider
                                                                             nonAnonymousCustomerIdProvider,
                                                                     String nonAnonymousDeviceId,
                                                                     String customAppConfigId,
                                                                     boolean isUseDES,
                                                                     boolean isRunInitialUpload,
                                                                     String marketplaceId){
        // The OAuth provider and the child-profile verifier are wrapped without a null check. When
        // construction goes through AmazonMinervaClientBuilder, its buildChecker has already
        // rejected null for both.
        OAuthProviderAdapter oAuthProviderDelegate = new OAuthProviderAdapter(oAuthProvider);
        ChildProfileVerifierAdapter childProfileVerifierDelegate = new ChildProfileVerifierAdapter
                (childProfileVerifier);

        AmazonMinervaAndroidClientBuilder builder;

        // A non-null, non-empty customAppConfigId selects the two-argument standard factory. Null
        // and empty are treated alike and fall back to the context-only factory.
        if (customAppConfigId != null && !customAppConfigId.isEmpty()) {
            builder = AmazonMinervaAndroidClientBuilder.standard(context, customAppConfigId);
        }else {
            builder = AmazonMinervaAndroidClientBuilder.standard(context);
        }

        // These required settings are applied on both factory paths, before any optional ones
        // below.
        builder.withRegion(region)
                .withDeviceType(deviceType)
                .withOAuthProvider(oAuthProviderDelegate)
                .withChildProfileVerifier(childProfileVerifierDelegate)
                .withUseDES(isUseDES)
                .withRunInitialUpload(isRunInitialUpload);

        // userControlVerifier and nonAnonymousCustomerIdProvider are optional, so check if they are
        // null before setting them
        if (userControlVerifier != null) {
            // Through AmazonMinervaClientBuilder this branch is always taken, because buildChecker
            // rejects a null UserControlVerifier before the adapter is created.
            UserControlVerifierAdapter userControlVerifierDelegate = new UserControlVerifierAdapter
                    (userControlVerifier);
            builder.withUserControlVerifier(userControlVerifierDelegate);
        }

        if (nonAnonymousCustomerIdProvider != null) {
            // Wrapped only when a provider was supplied; a null provider means
            // withNonAnonymousCustomerIdProvider is never called.
            NonAnonymousCustomerIdProviderAdapter nonAnonymousCustomerIdProviderDelegate = new
                    NonAnonymousCustomerIdProviderAdapter(nonAnonymousCustomerIdProvider);
            builder.withNonAnonymousCustomerIdProvider(nonAnonymousCustomerIdProviderDelegate);
        }

        // nonAnonymousDeviceId is optional, so check if it is
        // null or empty before setting it
        if (nonAnonymousDeviceId != null && !nonAnonymousDeviceId.isEmpty()) {
            // Only a non-empty device id is forwarded; null and empty are both treated as absent.
            builder.withNonAnonymousDeviceId(nonAnonymousDeviceId);
        }

        // Same rule as the device id: a null or empty marketplace id skips withMarketplaceId.
        if (marketplaceId != null && !marketplaceId.isEmpty()) {
            builder.withMarketplaceId(marketplaceId);
        }

        // Returned unbuilt; the constructor calls build on the result.
        return builder;
    }

    /**
     * The cast below requires the event's delegate to be an AndroidMetricEventAdapter, which
     * MetricEvent creates when the platform check is not FireOS. An event holding any other
     * delegate type makes this method throw ClassCastException before anything is recorded.
     */
    @Override
    public void record(MetricEvent event) {

        // unwrap the event, and pass the androidEvent object to the minerva client record(...)
        com.amazon.minerva.client.thirdparty.api.MetricEvent androidEvent =
                ((AndroidMetricEventAdapter) event.getMetricEventDelegate()).getAndroidMetricEvent();

        // The same third-party event object that collected the added keys is passed on; no copy is
        // made here.
        mMinervaAndroidClient.record(androidEvent);
    }

}
