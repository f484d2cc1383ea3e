/*
 * Collects settings and validates them, then build turns them into a MinervaClient wrapped by
 * AndroidClient, the object callers get back. build puts the device type, device id and
 * marketplace id in a map of caller-known predefined fields and hands that same map to the core,
 * which takes those fields from it. Before each event, AndroidClient checks the child profile and
 * usage collection answers and refreshes the customer id in the shared map. It then records the
 * event and writes it out at once. The setters may be called in any order, but build comes last.
 */
package com.amazon.minerva.client.thirdparty.api;

import android.content.Context;
import android.util.Log;

import com.amazon.minerva.client.api.MinervaClient;
import com.amazon.minerva.client.thirdparty.compliance.ChildProfileVerifier;
import com.amazon.minerva.client.thirdparty.compliance.NonAnonymousCustomerIdProvider;
import com.amazon.minerva.client.thirdparty.compliance.UserControlVerifier;
import com.amazon.minerva.client.thirdparty.transport.OAuthProvider;

import java.util.EnumMap;
import java.util.Map;
import java.util.Objects;

/**
 * Builds the Android Minerva client. It keeps no event while a child profile is in use or the
 * user has turned usage collection off, fills the device type, marketplace, device and customer
 * ids it was given, and writes each kept event out for upload at once. Its files go under the
 * app's config id when one is given, else under the region.
 */
public class AmazonMinervaAndroidClientBuilder {
    private static final String TAG = "MinervaAndroidClient";

    private final Context context;
    /**
     * Null or empty means the region names the files' folder instead; see build.
     */
    private final String customAppConfigId;
    private String region = "";
    private String deviceType = "";
    private String nonAnonymousDeviceId;
    private String marketplaceId;
    private OAuthProvider oAuthProvider;
    private ChildProfileVerifier childProfileVerifier;
    private UserControlVerifier userControlVerifier;
    private NonAnonymousCustomerIdProvider nonAnonymousCustomerIdProvider;
    /** Kept as given; this client has no DES transport, so the value changes nothing. */
    private boolean useDES;
    /**
     * On by default, so build schedules an upload unless this is turned off.
     */
    private boolean runInitialUpload = true;

    private AmazonMinervaAndroidClientBuilder(Context context, String customAppConfigId) {
        this.context = Objects.requireNonNull(context, "context cannot be null");
        this.customAppConfigId = customAppConfigId;
    }

    /**
     * With no app config id, the files go under the region's folder.
     */
    public static AmazonMinervaAndroidClientBuilder standard(Context context) {
        return new AmazonMinervaAndroidClientBuilder(context, null);
    }

    public static AmazonMinervaAndroidClientBuilder standard(Context context, String customAppConfigId) {
        return new AmazonMinervaAndroidClientBuilder(context, customAppConfigId);
    }

    public AmazonMinervaAndroidClientBuilder withRegion(String region) {
        this.region = Objects.requireNonNull(region, "region cannot be null");
        return this;
    }

    public AmazonMinervaAndroidClientBuilder withDeviceType(String deviceType) {
        // Unlike withRegion, this accepts null; build refuses a null or empty device type.
        this.deviceType = deviceType;
        return this;
    }

    public AmazonMinervaAndroidClientBuilder withOAuthProvider(OAuthProvider oAuthProvider) {
        this.oAuthProvider = oAuthProvider;
        return this;
    }

    public AmazonMinervaAndroidClientBuilder withChildProfileVerifier(ChildProfileVerifier verifier) {
        this.childProfileVerifier = verifier;
        return this;
    }

    public AmazonMinervaAndroidClientBuilder withUserControlVerifier(UserControlVerifier verifier) {
        this.userControlVerifier = verifier;
        return this;
    }

    public AmazonMinervaAndroidClientBuilder withNonAnonymousCustomerIdProvider(NonAnonymousCustomerIdProvider provider) {
        this.nonAnonymousCustomerIdProvider = provider;
        return this;
    }

    public AmazonMinervaAndroidClientBuilder withNonAnonymousDeviceId(String deviceId) {
        this.nonAnonymousDeviceId = deviceId;
        return this;
    }

    public AmazonMinervaAndroidClientBuilder withMarketplaceId(String marketplaceId) {
        this.marketplaceId = marketplaceId;
        return this;
    }

    public AmazonMinervaAndroidClientBuilder withUseDES(boolean useDES) {
        this.useDES = useDES;
        return this;
    }

    /** When on, the files left from earlier runs are scheduled for upload at build. */
    public AmazonMinervaAndroidClientBuilder withRunInitialUpload(boolean runInitialUpload) {
        this.runInitialUpload = runInitialUpload;
        return this;
    }

    public AmazonMinerva build() {
        if (region == null || region.isEmpty()) {
            throw new IllegalStateException("withRegion must be called with a valid region before build.");
        }
        if (deviceType == null || deviceType.isEmpty()) {
            throw new IllegalStateException("withDeviceType must be called with a valid deviceType before build.");
        }
        if (oAuthProvider == null) {
            throw new IllegalStateException("withOAuthProvider must be called before build.");
        }
        // The user control verifier and the customer id provider stay optional. The child profile
        // verifier is required, since record calls it without a null check.
        if (childProfileVerifier == null) {
            throw new IllegalStateException("withChildProfileVerifier must be called before build.");
        }
        // EnumMap accepts null values, so a device id or marketplace id that was never given is
        // stored as null.
        final Map<com.amazon.minerva.client.api.Predefined, String> known =
                new EnumMap<>(com.amazon.minerva.client.api.Predefined.class);
        known.put(com.amazon.minerva.client.api.Predefined.DEVICE_TYPE, deviceType);
        // A key present with a null value makes MinervaClient's valueOf return null for that
        // field, and toJson then leaves the field out of the event.
        known.put(com.amazon.minerva.client.api.Predefined.DEVICE_ID, nonAnonymousDeviceId);
        known.put(com.amazon.minerva.client.api.Predefined.MARKETPLACE_ID, marketplaceId);
        // Example: standard(context, "") with withRegion("r1") gives "r1", while standard(context,
        // "app1") gives "app1" whatever the region.
        final String sourceGroup = customAppConfigId != null && !customAppConfigId.isEmpty() ? customAppConfigId : region;
        // The same known map goes to both objects, so AndroidClient's later CUSTOMER_ID writes are
        // read by the core's valueOf.
        final AndroidClient client = new AndroidClient(new MinervaClient(context, sourceGroup, known), known,
                childProfileVerifier, userControlVerifier, nonAnonymousCustomerIdProvider);
        // Runs at build, before any record, on the same folder the core writes to.
        if (runInitialUpload) {
            client.core.scheduleUpload();
        }
        return client;
    }

    /**
     * Sits in front of the core client: it checks consent on every record, then hands the event
     * on.
     */
    private static final class AndroidClient implements AmazonMinerva {
        private final MinervaClient core;
        private final Map<com.amazon.minerva.client.api.Predefined, String> known;
        private final ChildProfileVerifier childProfileVerifier;
        private final UserControlVerifier userControlVerifier;
        private final NonAnonymousCustomerIdProvider customerIdProvider;

        AndroidClient(MinervaClient core, Map<com.amazon.minerva.client.api.Predefined, String> known,
                      ChildProfileVerifier childProfileVerifier, UserControlVerifier userControlVerifier,
                      NonAnonymousCustomerIdProvider customerIdProvider) {
            this.core = core;
            this.known = known;
            this.childProfileVerifier = childProfileVerifier;
            this.userControlVerifier = userControlVerifier;
            this.customerIdProvider = customerIdProvider;
        }

        /**
         * synchronized keeps this call's CUSTOMER_ID write and the core's read of it from
         * interleaving with another thread's record on this client.
         */
        @Override
        public synchronized void record(MetricEvent metricEvent) {
            // Asked on each event, so a profile switch takes effect from the next record on.
            if (childProfileVerifier.isChildProfile()) {
                Log.d(TAG, "Child profile in use, event not kept");
                return;
            }
            // A null verifier means collection is treated as allowed.
            if (userControlVerifier != null && !userControlVerifier.isUsageCollectionEnabled()) {
                Log.d(TAG, "Usage collection is off, event not kept");
                return;
            }
            // Rewritten on every event. When the provider is missing or returns null, the field is
            // left out of this event even if an earlier event had an id.
            known.put(com.amazon.minerva.client.api.Predefined.CUSTOMER_ID,
                    customerIdProvider == null ? null : customerIdProvider.getNonAnonymousCustomerId());
            core.record(metricEvent);
            // Writes and schedules at once. If the event was refused or sampled out, nothing was
            // kept, and shutdown returns without scheduling an upload.
            core.shutdown();
        }
    }
}
