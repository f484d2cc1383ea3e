package com.amazon.floggle

import android.content.Context

/**
 * This factory is responsible for setting up [FlagRetriever] and coordinating
 * its [DataSource] registrations
 */
/**
 * Construct with List of [SystemPropertyFlagInfo] to configure the retrieval
 *
 * @param mSystemPropertyFlagInfos list of flags supported with their system property names
 */
class SystemPropertyFlagRetrieverFactory(
    private val mSystemPropertyFlagInfos: Collection<SystemPropertyFlagInfo>
) :
    FlagRetrieverFactory {

    /**
     * Create retriever instance
     *
     * @param context the android context
     * @param listener who to notify when the flag's value has been updated
     */
    override fun create(
        context: Context,
        listener: FlagRetrieverListener
    ): FlagRetriever {
        // Caching wraps the data source so each property is not re-read through a process on every
        // query.
        return CachingFlagRetriever(
            SystemPropertyDataSource.Factory(mSystemPropertyFlagInfos, context),
            listener)
    }
}
