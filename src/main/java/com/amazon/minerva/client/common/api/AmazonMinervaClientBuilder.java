package com.amazon.minerva.client.common.api;

import android.content.Context;

import com.amazon.minerva.client.common.api.impl.AmazonMinervaImpl;
import com.amazon.minerva.client.common.compliance.ChildProfileVerifier;
import com.amazon.minerva.client.common.compliance.NonAnonymousCustomerIdProvider;
import com.amazon.minerva.client.common.compliance.UserControlVerifier;
import com.amazon.minerva.client.common.transport.OAuthProvider;

import java.util.Objects;

/**
 * A builder class for constructing AmazonMinerva instances. This interface is used by client
 * applications to access the ingestion Feature of Minerva.
 */
public class AmazonMinervaClientBuilder {
    /**
     * Only the platform check in the wrapped implementation decides how this context is used; the
     * builder passes it on as given.
     */
    private Context mContext;
    /**
     * Required strings start empty rather than null, so buildChecker can test isEmpty() without a
     * null check.
     */
    private String mRegion = "";
    private String mDeviceType = "";
    private OAuthProvider mOAuthProvider;
    private ChildProfileVerifier mChildProfileVerifier;
    private UserControlVerifier mUserControlVerifier;
    private NonAnonymousCustomerIdProvider mNonAnonymousCustomerIdProvider;
    /**
     * The optional strings start empty; the Android adapter skips empty values and leaves the
     * wrapped builder's own defaults in place.
     */
    private String mNonAnonymousDeviceId = "";
    private String mCustomAppConfigId = "";
    private String mMarketplaceId = "";
    /**
     * Defaults: DES off and the initial upload on, unless a caller changes them.
     */
    private boolean mIsUseDES = false;
    private boolean mIsRunInitialUpload = true;

    /**
     * private constructor
     * @param context The application context
     */
    private AmazonMinervaClientBuilder(Context context) {
        mContext = context;
    }

    /**
     * Used during the creation of AmazonMinervaClientBuilder
     * @param context The application context
     * @return A new instance of AmazonMinervaClientBuilder
     */
    public static AmazonMinervaClientBuilder standard(Context context) {
        return new AmazonMinervaClientBuilder(context);
    }

    /**
     * Sets the region that is used when uploading data.
     * This is a required method. The builder will throw a {@link NullPointerException} if the
     * region is null. Invoking the {@link #build()} method when the region is empty or has not
     * been set will result in an {@link IllegalStateException} being thrown.
     * @param region The region of upload
     * @return This client builder instance
     */
    public AmazonMinervaClientBuilder withRegion(String region) {
        // Rejects null at once, so mRegion is never null and buildChecker can call isEmpty() on
        // it.
        Objects.requireNonNull(region, "parameter region cannot be null");
        mRegion = region;
        return this;
    }

    /**
     * Sets the type of device that is being enabled for Minerva. This is a required method.
     * Invoking the {@link #build()} method when the device type is empty or has not been set
     * will result in an {@link IllegalStateException} being thrown.
     * @param deviceType The type of device being enabled for Minerva
     * @return This client builder instance
     */
    public AmazonMinervaClientBuilder withDeviceType(String deviceType) {
        // Stored as given; buildChecker calls isEmpty() on this value.
        mDeviceType = deviceType;
        return this;
    }

    /**
     * Sets the {@link OAuthProvider} instance to be used to obtain credential for signing uploaded
     * data for anonymous uploads. This is a required method. The builder will throw a
     * {@link IllegalStateException} when invoking the {@link #build()} method if the OAuthProvider
     * has not been set.
     * @param oAuthProvider The OAuthProvider to be used
     * @return This client builder instance
     */
    public AmazonMinervaClientBuilder withOAuthProvider(OAuthProvider oAuthProvider) {
        mOAuthProvider = oAuthProvider;
        return this;
    }

    /**
     * Sets the {@link ChildProfileVerifier} that is used to determine if the current user of the
     * client application is a Child. This is a required method. The builder will throw a
     * {@link IllegalStateException} if the ChildProfileVerifier has not been set
     * @param childProfileVerifier The ChildProfileVerifier to be used
     * @return This client builder instance
     */
    public AmazonMinervaClientBuilder withChildProfileVerifier(ChildProfileVerifier
            childProfileVerifier) {
        mChildProfileVerifier = childProfileVerifier;
        return this;
    }

    /**
     * Sets the {@link UserControlVerifier} that is used to determine if data collection for
     * Amazon customers is allowed. This is a required method. The builder will throw a
     * {@link IllegalStateException} if the UserControlVerifier has not been set, or is null.
     * @param userControlVerifier The UserControlVerifier to be used
     * @return This client builder instance
     */
    public AmazonMinervaClientBuilder withUserControlVerifier(UserControlVerifier
            userControlVerifier) {
        mUserControlVerifier = userControlVerifier;
        return this;
    }

    /**
     * Builds the {@link AmazonMinerva} instance
     * @return An instance of AmazonMinerva
     * @throws IllegalStateException if shared state is incomplete
     */
    public AmazonMinerva build() {
        // Validation runs first, so no delegate client is created from incomplete settings.
        buildChecker();
        // All fields go to the implementation, which picks the FireOS or Android delegate. On
        // FireOS only the context and region are used.
        return new AmazonMinervaImpl(mContext, mRegion, mDeviceType, mOAuthProvider,
                mChildProfileVerifier, mUserControlVerifier, mNonAnonymousCustomerIdProvider,
                mNonAnonymousDeviceId,
                mCustomAppConfigId, mIsUseDES, mIsRunInitialUpload, mMarketplaceId);
    }

    /**
     * Checks run in the order region, device type, OAuth provider, child profile verifier, then
     * user control verifier. Only the first missing value is reported.
     */
    private void buildChecker() {
        if (mRegion.isEmpty()) {
            throw new IllegalStateException("withRegion must be called with a valid region before build.");
        }

        if (mDeviceType.isEmpty()) {
            throw new IllegalStateException("withDeviceType must be called with a valid deviceType before build.");
        }

        if (mOAuthProvider == null) {
            throw new IllegalStateException("withOAuthProvider must be called before build.");
        }

        if (mChildProfileVerifier == null) {
            throw new IllegalStateException("withChildProfileVerifier must be called before build.");
        }

        if (mUserControlVerifier == null) {
            throw new IllegalStateException("withUserControlVerifier must be called before build.");
        }
    }
}
