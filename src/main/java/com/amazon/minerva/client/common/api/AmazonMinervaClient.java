/*
 * Public metrics client that picks a platform-specific adapter once, in its constructor, and sends
 * every recorded event to it. On Fire OS the adapter gets only the context and orgId. Every other
 * platform gets the full set of endpoint, auth, compliance, user-agent, device-type and flag
 * arguments. After construction the choice is fixed, and record simply forwards each event.
 */
package com.amazon.minerva.client.common.api;

import android.content.Context;

import com.amazon.minerva.client.common.compliance.ChildProfileVerifier;
import com.amazon.minerva.client.common.compliance.NonAnonymousCustomerIdProvider;
import com.amazon.minerva.client.common.compliance.UserControlVerifier;
import com.amazon.minerva.client.common.internal.AmazonMinervaClientAdapter;
import com.amazon.minerva.client.common.internal.AndroidMinervaClientAdapter;
import com.amazon.minerva.client.common.internal.FireOSMinervaClientAdapter;
import com.amazon.minerva.client.common.internal.util.DevicePlatformIdentifierUtil;
import com.amazon.minerva.client.common.transport.OAuthProvider;

/**
 * Public API.
 */
public class AmazonMinervaClient implements AmazonMinerva {

    /**
     * Assigned in both constructor branches, so it is set whenever construction completes.
     */
    private AmazonMinervaClientAdapter mMinervaClientDelegate;
    /**
     * Field initializers run before the constructor body, so this is ready for the platform check
     * below.
     */
    private DevicePlatformIdentifierUtil mPlatformIdentifierUtil = DevicePlatformIdentifierUtil.getInstance();

    public AmazonMinervaClient(Context context,
                               String orgId,
                               String endpoint,
                               OAuthProvider oAuthProvider,
                               ChildProfileVerifier childProfileVerifier,
                               UserControlVerifier userControlVerifier,
                               NonAnonymousCustomerIdProvider nonAnonymousCustomerIdProvider,
                               String userAgent,
                               String deviceType,
                               boolean isNativeMetricsEnabled,
                               boolean enableDiagnostics) {
        // On Fire OS the endpoint, oAuthProvider, the three compliance objects, userAgent,
        // deviceType and both flags are accepted but not used.
        if (mPlatformIdentifierUtil.isDevicePlatformFireOS()) {
            mMinervaClientDelegate = new FireOSMinervaClientAdapter(context, orgId);
        }
        else {
            // The constructor arguments are passed on in the order they were received.
            mMinervaClientDelegate = new AndroidMinervaClientAdapter(context,
                                                                     orgId,
                                                                     endpoint,
                                                                     oAuthProvider,
                                                                     childProfileVerifier,
                                                                     userControlVerifier,
                                                                     nonAnonymousCustomerIdProvider,
                                                                     userAgent,
                                                                     deviceType,
                                                                     isNativeMetricsEnabled,
                                                                     enableDiagnostics);
        }
    }

    /**
     * Records a {@link MetricEvent} through the platform-specific client adapter.
     *
     * @param metricEvent Event containing action and dimensions
     */
    @Override
    public void record(MetricEvent metricEvent) {
        mMinervaClientDelegate.record(metricEvent);
    }
}
