/*
 * Serves flag values from system properties, mapping each flag name to its property name. The
 * factory creates each source and registers it on the context for an update broadcast, and every
 * broadcast received calls the invalidation listener. Values are read afresh through the getter on
 * each call, and flag use is not recorded.
 */
package com.amazon.floggle

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

class SystemPropertyDataSource(
        systemPropertyFlagInfos: Collection<SystemPropertyFlagInfo>,
        private val mDataSourceInvalidationListener: DataSourceInvalidationListener,
        private val mSystemPropertyGetter: SystemPropertyGetter
) : BroadcastReceiver(), DataSource {

    /**
     * Duplicate flag names keep the last property name given.
     */
    private val mFlagNameToSystemPropertyNames =
            systemPropertyFlagInfos.associate { Pair(it.flagName, it.systemPropertyName) }

    override fun supportsFlag(flagName: String): Boolean {
        // A property that reads back empty, including after a failed read, makes the flag
        // unsupported.
        return mFlagNameToSystemPropertyNames.containsKey(flagName) && getValue(flagName) != ""
    }

    override fun getAllFlagNames(): Collection<String> {
        return mFlagNameToSystemPropertyNames.map { it.key }
    }

    override fun getValue(flagName: String): String {
        // Throws NoSuchElementException for a flag with no configured property.
        val systemPropertyName = mFlagNameToSystemPropertyNames.getValue(flagName)
        return mSystemPropertyGetter.getSystemProperty(systemPropertyName)
    }

    override fun onReceive(context: Context, intent: Intent) {
        logD(SYSTEM_PROPERTY_DATA_SOURCE_TAG, "onReceive()")
        mDataSourceInvalidationListener.invalidate()
    }

    override fun recordFlagUsed(flagName: String) {}

    class Factory(
            private val mSystemPropertyFlagInfos: Collection<SystemPropertyFlagInfo>,
            private val mContext: Context
    ) : DataSourceFactory {
        /**
         * Registration happens here, so each created source receives broadcasts.
         */
        override fun create(listener: DataSourceInvalidationListener): SystemPropertyDataSource {
            return SystemPropertyDataSource(mSystemPropertyFlagInfos, listener, SystemPropertyGetter())
                    .also { mContext.registerReceiver(it, UPDATE_FILTER) }
        }
    }

    companion object {
        /**
         * The update broadcast; each data source the factory creates is registered for it.
         */
        private val UPDATE_FILTER = IntentFilter("com.amazon.floggle.UPDATE_FROM_SYSTEM_PROPERTIES")
    }
}
