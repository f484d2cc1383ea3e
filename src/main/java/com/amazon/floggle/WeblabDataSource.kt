/*
 * Serves feature-flag values from Weblab experiments. Each WeblabFlagInfo ties a flag name to a
 * weblab, and the init block registers those weblabs with one IMobileWeblabClient. supportsFlag,
 * getValue and recordFlagUsed look a flag up by name, fetch its weblab from that client, and read
 * or trigger its treatment; getValue then turns the treatment name into a flag value through the
 * flag's mapper. Account changes reported by a broadcast receiver reset the client's directed id
 * and invalidate the listener. The nested Factory reuses one instance per app name while it is
 * still reachable.
 */
package com.amazon.floggle

import android.content.Context
import com.amazon.identity.auth.device.api.MAPAccountManager
import com.amazon.weblab.mobile.IMobileWeblab
import com.amazon.weblab.mobile.IMobileWeblabClient
import com.amazon.weblab.mobile.MobileWeblabClientFactory
import com.amazon.weblab.mobile.settings.MobileWeblabClientAttributes
import com.amazon.weblab.mobile.settings.MobileWeblabOS
import com.amazon.weblab.mobile.settings.MobileWeblabRuntimeConfiguration
import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.concurrent.TimeUnit

private val TAG = WeblabDataSource::class.java.simpleName

internal class WeblabDataSource(
        context: Context,
        config: WeblabConfig,
        private val mWeblabFlagInfos: Collection<WeblabFlagInfo>,
        private val mDataSourceInvalidationListener: DataSourceInvalidationListener,
        accountRegistrationReceiverFactory: AccountRegistrationReceiver.Factory,
        accountManager: MAPAccountManager,
        weblabFactory: WeblabFactory,
        private val mTimerFactory: TimerFactory)
    : AccountRegistrationReceiver.AccountRegistrationListener, DataSource {

    /**
     * Keyed by flag name and built with associateBy, so if two infos share a flag name the later
     * one wins.
     */
    private val mFlagNameToWeblabFlagInfoMap: Map<String, WeblabFlagInfo>

    private val mWeblabClient: IMobileWeblabClient

    private val mUpdatePeriod: Long
    private val mUpdatePeriodUnits: TimeUnit

    private val mAccountRegistrationReceiver: AccountRegistrationReceiver

    /**
     * When true, every treatment read records a trigger, including the read inside supportsFlag.
     */
    private val mRecordTriggerOnUpdate: Boolean

    init {
        // The client identifier is derived from the app name, e.g. appName "shop" gives
        // "floggle_shop".
        val clientAttributes = weblabFactory.createClientAttributes(
                "floggle_%s".format(config.appName),
                config.appName,
                config.appVersion,
                config.mobileWeblabOS,
                config.osVersion)
        // Every weblab is registered with "C_NOT_SERVER_SYNCED", the same value supportsFlag later
        // treats as an inactive experiment.
        for (weblabFlagInfo in mWeblabFlagInfos) {
            clientAttributes.addWeblab(weblabFlagInfo.weblabName, "C_NOT_SERVER_SYNCED")
        }

        mFlagNameToWeblabFlagInfoMap = mWeblabFlagInfos.associateBy({ it.flagName }, {it})

        val subDirName = "floggle_weblab_%s".format(config.appName)
        // Per-app private storage for the client, e.g. "floggle_weblab_shop"; Context.getDir
        // creates the directory if it does not exist yet.
        val weblabDirectory = context.getDir(subDirName, Context.MODE_PRIVATE)
        val runtimeConfiguration = weblabFactory.createRuntimeConfiguration(weblabDirectory.absolutePath)
        runtimeConfiguration.endpoint = config.serviceEndpoint
        runtimeConfiguration.cleanUpAtInitEnabled = true
        runtimeConfiguration.updateAtInitEnabled = true

        // The client is built only after the attributes and runtime configuration are complete;
        // accountManager.account may be null, matching the nullable account parameter.
        mWeblabClient = weblabFactory.createClient(
                clientAttributes,
                runtimeConfiguration,
                config.sessionId,
                config.marketplaceId,
                accountManager.account,
                context)
        mUpdatePeriod = config.updatePeriod
        mUpdatePeriodUnits = config.updatePeriodUnits

        // The receiver calls accountRegistrationChanged on this instance for broadcasts matching
        // AccountRegistrationReceiver.FILTER.
        mAccountRegistrationReceiver = accountRegistrationReceiverFactory.create(this)
        context.registerReceiver(mAccountRegistrationReceiver, AccountRegistrationReceiver.FILTER)
        mRecordTriggerOnUpdate = config.recordTriggerOnUpdate
    }

    /**
     * A flag is supported only if it is mapped and its current treatment is not the registration
     * value. An unmapped name returns false without touching the client. The treatment read here
     * records a trigger when mRecordTriggerOnUpdate is set.
     */
    override fun supportsFlag(flagName: String): Boolean {
        var result = false
        if (!mFlagNameToWeblabFlagInfoMap.containsKey(flagName)) {
            logD(TAG, "%s is not in the Weblab mapping. Flag not supported.".format(flagName))
        } else if(getTreatmentValue(flagName) == "C_NOT_SERVER_SYNCED") {
            logD(TAG, "%s Weblab experiment is not active. Flag not supported.".format(flagName))
        } else {
            logD(TAG, "%s is in the mapping and Weblab experiment is active. Flag supported.".format(flagName))
            result = true
        }
        return result
    }

    override fun getAllFlagNames(): Set<String> {
        return mFlagNameToWeblabFlagInfoMap.keys
    }

    /**
     * Throws NoSuchElementException for an unmapped flag name; checking supportsFlag first avoids
     * that. With mRecordTriggerOnUpdate set, supportsFlag followed by getValue performs the
     * record-trigger read twice.
     */
    override fun getValue(flagName: String): String {
        logD(TAG, "getValue() <- $flagName")
        val treatmentValue = getTreatmentValue(flagName)
        val flagValue = treatmentNameToFlagValue(flagName, treatmentValue)
        logD(TAG, "getValue(), flagValue=$flagValue")
        return flagValue
    }

    override fun recordFlagUsed(flagName: String) {
        // Unlike getValue, any failure here is logged and swallowed, including an unmapped flag
        // name.
        try {
            flagNameToWeblab(flagName).recordTrigger()
            logD(TAG, "recordTrigger for flag $flagName")
        } catch (ex: Exception) {
            logE(TAG, "Exception when attempting to recordTrigger for flag $flagName", ex)
        }
    }

    /**
     * The config flag picks between a read that also records a trigger and the plain assignment
     * read; both yield the treatment name.
     */
    private fun getTreatmentValue(flagName: String): String {

        val treatmentValue: String = if (mRecordTriggerOnUpdate) {
            val getTreatmentResult = flagNameToWeblab(flagName).treatmentAndRecordTrigger
            getTreatmentResult.treatment
        } else {
            flagNameToWeblab(flagName).treatmentAssignment
        }

        logD(TAG, "getTreatmentValue(): treatmentValue=$treatmentValue, " +
                "recordTriggerOnUpdate=$mRecordTriggerOnUpdate")

        return treatmentValue
    }

    private fun treatmentNameToFlagValue(flagName: String, treatmentName: String): String {
        val weblabFlagInfo: WeblabFlagInfo = mFlagNameToWeblabFlagInfoMap.getValue(flagName)
        val flagValue = weblabFlagInfo.treatmentNameToFlagValueMapper(treatmentName)
        return flagValue
    }

    /**
     * The directed id reaches the client before invalidation, so anything reloaded after
     * invalidate() sees the new account. A null id is passed through unchanged.
     */
    override fun accountRegistrationChanged(directedId: String?) {
        logI(TAG, "accountRegistrationChanged()")
        mWeblabClient.setDirectedId(directedId)
        mDataSourceInvalidationListener.invalidate()
    }

    /**
     * Shared lookup behind every treatment read and trigger; throws NoSuchElementException when
     * flagName has no WeblabFlagInfo.
     */
    private fun flagNameToWeblab(flagName: String): IMobileWeblab {
        val weblabFlagInfo: WeblabFlagInfo = mFlagNameToWeblabFlagInfoMap.getValue(flagName)
        return mWeblabClient.getWeblab(weblabFlagInfo.weblabName)
    }

    /**
     * Thin wrappers over the Weblab constructors and client factory, so the init block takes its
     * collaborators from a passed-in instance.
     */
    class WeblabFactory {

        fun createClientAttributes(
                identifier: String,
                appName: String,
                appVersion: String,
                mobileWeblabOS: MobileWeblabOS,
                osVersion: String): MobileWeblabClientAttributes {
            return MobileWeblabClientAttributes(
                    identifier,
                    appName,
                    appVersion,
                    mobileWeblabOS,
                    osVersion)
        }

        fun createRuntimeConfiguration(absPath: String): MobileWeblabRuntimeConfiguration {
            return MobileWeblabRuntimeConfiguration(absPath)
        }

        fun createClient(
                clientAttributes: MobileWeblabClientAttributes,
                runtimeConfiguration: MobileWeblabRuntimeConfiguration,
                sessionId: String,
                marketplaceId: String,
                account: String?,
                context: Context): IMobileWeblabClient {
            return MobileWeblabClientFactory.createMobileWeblabClient(
                    clientAttributes,
                    runtimeConfiguration,
                    sessionId,
                    marketplaceId,
                    account,
                    context)
        }
    }

    class TimerFactory

    class Factory(
            private val mContext: Context,
            private val mConfig: WeblabConfig,
            private val mWeblabFlagInfos: Collection<WeblabFlagInfo>
        ) : DataSourceFactory {

        /**
         * Clears collected entries, then returns the live instance for this app name, or builds
         * one with a fresh MAPAccountManager. On reuse, the instance keeps the config, flag infos
         * and listener it was created with, and the listener passed here is not attached.
         */
        override fun create(listener: DataSourceInvalidationListener): DataSource {
            weblabDataSources.entries.removeAll { it.value.get() == null }
            var weblabDataSource: WeblabDataSource? = weblabDataSources[mConfig.appName]?.get()
            if (weblabDataSource == null) {
                val accountManager = MAPAccountManager(mContext)
                weblabDataSource = WeblabDataSource(
                        mContext, mConfig, mWeblabFlagInfos, listener,
                        AccountRegistrationReceiver.Factory(accountManager),
                        accountManager,
                        WeblabFactory(),
                        TimerFactory())
                // The local variable keeps the new instance strongly reachable until it is
                // returned, so the weak entry cannot be cleared before the caller holds it.
                weblabDataSources[mConfig.appName] = WeakReference(weblabDataSource)
            }
            return weblabDataSource
        }

        companion object {
            // Cached data sources per app name, weakly held so unused ones can be collected
            private val weblabDataSources: MutableMap<String, WeakReference<WeblabDataSource>> = HashMap()
        }
    }

    companion object
}
