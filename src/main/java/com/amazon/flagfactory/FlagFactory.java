/*
 * Wires every FlagDefinition found by FlagLoader to a flag retriever coordinator, doing the work
 * only on the first init call. Definitions are grouped by the FlagSpecificWeblabConfig instance
 * they return. Each group gets a coordinator with a system property retriever and a weblab
 * retriever, whose WeblabConfig is derived from the app context: package, sanitized version,
 * marketplace, hashed session id and a jittered update period. The group's flag builders are added
 * before create, and then each definition receives that coordinator, so FlagDefinition.getValue
 * returns defaults until init has run.
 */
package com.amazon.flagfactory;

import amazon.knight.utils.MarketplaceUtils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.flagdefinitions.FlagDefinition;
import com.amazon.flagdefinitions.FlagLoader;
import com.amazon.flagdefinitions.FlagSpecificWeblabConfig;
import com.amazon.floggle.FlagRetrieverCoordinator;
import com.amazon.floggle.FlagRetrieverCoordinatorBuilder;
import com.amazon.floggle.WeblabConfig;
import com.amazon.weblab.mobile.settings.MobileWeblabOS;
import com.amazon.weblab.mobile.settings.MobileWeblabServiceEndpoint;
import com.google.common.base.Strings;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class FlagFactory {
    private static final NiceLogger LOGGER = FlagFactoryLogger.loggerForClass(FlagFactory.class);
    /**
     * Session ids are taken modulo 10,000,000,000, so they have at most 10 digits, matching the
     * padding to 10 characters.
     */
    private static final Long MAX_SESSION_ID_PLUS_ONE = 10000000000L;
    /**
     * Guards init so that only the first call does any work, even across threads.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);

    public static FlagFactory getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static FlagFactory INSTANCE = new FlagFactory();
    }

    private FlagFactory() { }

    /**
     * Sets up the Flagstore FlagFactory
     * @param context A context object that allows access to application data such as app version, android id, and marketplace
     */
    public void init(Context context) {
        // Uses the shared FlagLoader and builder creator singletons; the package-private overload
        // accepts other instances.
        init(context, FlagLoader.getInstance(), FlagRetrieverCoordinatorBuilderCreator.getInstance());
    }

    void init(Context context, FlagLoader flagLoader, FlagRetrieverCoordinatorBuilderCreator flagRetrieverCoordinatorBuilderCreator) {
        // getAndSet checks and marks in one atomic step, so a second or concurrent call returns at
        // once, even with a different context.
        if (initialized.getAndSet(true)) {
            return;
        }
        // Only the application context is passed on to config generation and coordinator creation,
        // not the caller's context.
        Context applicationContext = context.getApplicationContext();
        WeblabConfigFlagListMap flagMap = new WeblabConfigFlagListMap();
        for (FlagDefinition flagDefinition : flagLoader.getAllFlags()) {
            flagMap.put(flagDefinition);
        }

        // FlagSpecificWeblabConfig has no Lombok-generated equals, so as a HashMap key flags share
        // a coordinator only when they return the same instance, such as
        // FlagSpecificWeblabConfig.DEFAULT; separately built configs with equal values get
        // separate coordinators.
        for (FlagSpecificWeblabConfig config : flagMap.keySet()) {
            FlagRetrieverCoordinatorBuilder builder = flagRetrieverCoordinatorBuilderCreator.generateFlagRetrieverCoordinatorBuilder();
            builder.withSystemPropertyRetriever();
            // Each group gets its own WeblabConfig, so its update period and session id are
            // computed independently of the other groups.
            builder.withWeblabRetriever(generateWeblabConfig(applicationContext, config));
            for (FlagDefinition flagDefinition : flagMap.get(config)) {
                builder.addFlag(flagDefinition.getFlagBuilder());
            }
            // All flag builders must be added before create; coordinators are assigned only
            // afterwards, so definitions read defaults until this loop finishes.
            FlagRetrieverCoordinator coordinator = builder.create(applicationContext);
            for (FlagDefinition flagDefinition : flagMap.get(config)) {
                flagDefinition.setFlagRetrieverCoordinator(coordinator);
            }
        }
    }

    /**
     * Session id and update period are recomputed on each call; the session id repeats across
     * calls only when ANDROID_ID is available.
     */
    WeblabConfig generateWeblabConfig(Context context, FlagSpecificWeblabConfig flagSpecificWeblabConfig) {
        return new WeblabConfig(
                context.getPackageName(),
                getAppVersion(context),
                MobileWeblabOS.ANDROID,
                Build.VERSION.RELEASE,
                getMarketPlaceID(context),
                generateSessionId(context),
                MobileWeblabServiceEndpoint.PROD,
                generateUpdatePeriodMs(flagSpecificWeblabConfig),
                TimeUnit.MILLISECONDS,
                flagSpecificWeblabConfig.isRecordTriggerOnUpdate());
    }

    /**
     * @return the app version, or "0" if an exception occurs or the version info is empty.
     */
    private static String getAppVersion(Context context) {
        String appVersion = null;
        try {
            // A null versionName throws nothing here and is passed to sanitizeVersionName, which
            // maps null to "0".
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            LOGGER.e("getAppVersion - unable to find app version", e);
        }
        return sanitizeVersionName(appVersion);
    }

    /**
     * @param appVersion the raw app version string
     * @return the sanitized app version to be passed to weblabs.
     */
    static String sanitizeVersionName(String appVersion) {
        if (appVersion == null) {
            return "0";
        }
        // Example: "v1..2.3-beta." loses letters and dashes to become "1..2.3.", collapses dot
        // runs to "1.2.3.", then drops the leading or trailing dot to give "1.2.3".
        final String cleanRegex = "[^0-9.]";
        final String repeatedDotsRegex = "\\.+";
        final String startEndDotsRegex = "(^\\.|\\.$)";
        final int maxAppVersionLength = 20;
        appVersion = appVersion.replaceAll(cleanRegex, "").replaceAll(repeatedDotsRegex, ".").replaceAll(startEndDotsRegex, "");
        // Caps the cleaned string at 20 characters; shorter strings pass through unchanged.
        appVersion = appVersion.substring(0, Math.min(appVersion.length(), maxAppVersionLength));
        // A version with no digits, such as "beta", ends up empty and is reported as "0".
        if (appVersion.isEmpty()) {
            return "0";
        }
        return appVersion;
    }

    private static String getMarketPlaceID(Context context) {
        return MarketplaceUtils.getInstance(context).getMarketplace().obfuscatedId;
    }

    private static String generateSessionId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Without ANDROID_ID a random long seeds the hash, so the session id differs on every
        // call.
        if (androidId == null) {
            LOGGER.e("generateSessionId - unable to get android id, using random seed");
            androidId = Long.toString(ThreadLocalRandom.current().nextLong());
        }
        // If SHA-256 is unavailable, the raw id bytes are used in place of the digest.
        byte[] hashedId = androidId.getBytes();
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            hashedId = digest.digest(hashedId);
        } catch (NoSuchAlgorithmException e) {
            LOGGER.e("generateSessionId - error getting message digest", e);
        }
        // The byte array is read as a signed two's-complement number, hence the abs calls around
        // the 64-bit reduction.
        final BigInteger hashedIdBI = new BigInteger(hashedId);
        // longValue() keeps only the low 64 bits, which can be negative even after abs()
        String sessionId = Long.toString(Math.abs(hashedIdBI.abs().longValue() % MAX_SESSION_ID_PLUS_ONE));
        // Left-pads to 10 digits; for example, a remainder of 42 becomes "0000000042".
        sessionId = Strings.padStart(sessionId, 10, '0');
        return sessionId;
    }

    private static long generateUpdatePeriodMs(FlagSpecificWeblabConfig flagSpecificWeblabConfig) {
        // randomizationFactor lies in [-1, 1), so the noise ratio is applied in both directions.
        float randomizationFactor = (ThreadLocalRandom.current().nextFloat() * 2f) - 1f;
        // With the defaults of 18 hours (64,800,000 ms) and ratio 0.05, the period falls from
        // 61,560,000 ms up to just under 68,040,000 ms.
        return (long)(flagSpecificWeblabConfig.getUpdatePeriodMs() * (1f + (flagSpecificWeblabConfig.getUpdatePeriodNoiseRatio() * randomizationFactor)));
    }

    /**
     * Creates flag retriever coordinator builders; can be replaced to supply a different builder.
     */
    static class FlagRetrieverCoordinatorBuilderCreator {
        /**
         * Shared creator used by the public init; each generate call returns a new builder, so
         * groups never share one.
         */
        private static FlagRetrieverCoordinatorBuilderCreator INSTANCE = new FlagRetrieverCoordinatorBuilderCreator();

        private static FlagRetrieverCoordinatorBuilderCreator getInstance() {
            return INSTANCE;
        }

        FlagRetrieverCoordinatorBuilder generateFlagRetrieverCoordinatorBuilder() {
            return new FlagRetrieverCoordinatorBuilder();
        }

    }

    /**
     * Weblab requests are batched so that flags using the same config are retrieved together.
     * This structure maps flag configs to a list of flag definitions that are using that config
     */
    private static class WeblabConfigFlagListMap {
        private final Map<FlagSpecificWeblabConfig, List<FlagDefinition>> map = new HashMap<>();

        /**
         * Gets or creates the list for the definition's config; getFlagSpecificWeblabConfig is
         * called once per definition, and a new instance from that call starts a new group.
         */
        private void put(FlagDefinition flagDefinition) {
            FlagSpecificWeblabConfig flagSpecificWeblabConfig = flagDefinition.getFlagSpecificWeblabConfig();
            List<FlagDefinition> flagDefinitionList = map.get(flagSpecificWeblabConfig);
            if (flagDefinitionList == null) {
                flagDefinitionList = new ArrayList<>();
            }
            flagDefinitionList.add(flagDefinition);
            map.put(flagSpecificWeblabConfig, flagDefinitionList);
        }

        /**
         * @return A list of FlagDefinitions that use the specific config
         */
        private List<FlagDefinition> get(FlagSpecificWeblabConfig flagSpecificWeblabConfig) {
            // Returns null for a config that was never put; init only asks for keys taken from
            // keySet, so it always gets a list there.
            return map.get(flagSpecificWeblabConfig);
        }

        /**
         * A view backed by the map, so iteration follows HashMap order, not flag load order.
         */
        private Set<FlagSpecificWeblabConfig> keySet() {
            return map.keySet();
        }
    }
}
