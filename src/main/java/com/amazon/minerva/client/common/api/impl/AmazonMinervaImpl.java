/*
 * Implements AmazonMinerva by choosing a platform-specific adapter once, at construction, and
 * forwarding every record call to it. The platform check uses the shared
 * DevicePlatformIdentifierUtil instance. MetricEvent applies the same test when it picks its own
 * delegate, so an event and a client created on one device follow matching paths. On FireOS only
 * the context and region reach the adapter and every other setting is dropped, while the Android
 * path receives all values.
 */
package com.amazon.minerva.client.common.api.impl;

import android.content.Context;

import com.amazon.minerva.client.common.api.AmazonMinerva;
import com.amazon.minerva.client.common.api.MetricEvent;
import com.amazon.minerva.client.common.compliance.ChildProfileVerifier;
import com.amazon.minerva.client.common.compliance.NonAnonymousCustomerIdProvider;
import com.amazon.minerva.client.common.compliance.UserControlVerifier;
import com.amazon.minerva.client.common.internal.AmazonMinervaAdapter;
import com.amazon.minerva.client.common.internal.android.AndroidAmazonMinervaAdapter;
import com.amazon.minerva.client.common.internal.fireos.FireOSAmazonMinervaAdapter;
import com.amazon.minerva.client.common.internal.util.DevicePlatformIdentifierUtil;
import com.amazon.minerva.client.common.transport.OAuthProvider;

/**
 * The implementation of the AmazonMinerva interface.
 */
public class AmazonMinervaImpl implements AmazonMinerva {
    /**
     * Set only by the public constructor and never replaced afterwards; every recorded event goes
     * through it.
     */
    private AmazonMinervaAdapter mMinervaClientDelegate;
    private DevicePlatformIdentifierUtil mPlatformIdentifierUtil
            = DevicePlatformIdentifierUtil.getInstance();

    public AmazonMinervaImpl(Context context,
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
                             String marketplaceId) {
        // FireOS branch: deviceType, the OAuth provider, both verifiers, the ids, both flags and
        // the marketplace are not passed on.
        if (mPlatformIdentifierUtil.isDevicePlatformFireOS()) {
            mMinervaClientDelegate = new FireOSAmazonMinervaAdapter(context, region);
        } else {
            mMinervaClientDelegate = new AndroidAmazonMinervaAdapter(
                    context,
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
        }
    }

    protected AmazonMinervaImpl() {
    }

    @Override
    public void record(MetricEvent event) {
        // Nothing is checked or queued here; how the event is handled, including any failure, is
        // up to the delegate chosen above.
        mMinervaClientDelegate.record(event);
    }
}
