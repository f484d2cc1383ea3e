package com.amazon.floggle

/**
 * [FlagRetriever] that can retrieve values from a data source and caches those values.
 * Invalidates when the underlying data source notifies its [DataSourceInvalidationListener]
 * Only triggers the [FlagRetrieverListener] when the value has changed from what was cached
 */
class CachingFlagRetriever(
    dataSourceFactory: DataSourceFactory,
    private val mRetrieverListener: FlagRetrieverListener
) : DataSourceInvalidationListener, FlagRetriever {

    private val mDataSource: DataSource

    init {
        mDataSource = dataSourceFactory.create(this)
    }

    private val mCachedFlagValues = mutableMapOf<String, String>()

    private val TAG = toString()

    override fun toString() =
        "${this::class.java.simpleName}_${mDataSource::class.java.simpleName}"

    /**
     * Get string value of flag from underlying [DataSource], caching the result
     */
    @Synchronized
    private fun getAndCacheValue(flagName: String, function: (String) -> Unit = { _ -> }): String {
        // The data source is queried on every call; the cache only decides whether a change is
        // reported, never whether the source is read.
        val flagValue = mDataSource.getValue(flagName)
        // only save the flag in cache if it is different than the cache,
        // otherwise on-flag-change listener is not called
        if (flagValue != mCachedFlagValues[flagName]) {
            // Storing before the callback means a listener that reads this flag again sees the new
            // value and gets no second change report.
            mCachedFlagValues[flagName] = flagValue
            // Usage is recorded only on the first read and on changes, not on every read of an
            // unchanged value.
            mDataSource.recordFlagUsed(flagName)
            // the cache already holds the new value when the function is called
            function(flagValue)
        }
        // The source value is returned even when it matches the cache.
        return flagValue
    }

    /**
     * Trigger the [FlagRetrieverListener] for every flag whose value has changed
     */
    override fun invalidate() {
        // Every flag the source provides is re-read, so invalidation costs one source read per
        // flag, and listeners hear only about flags whose value differs from the cache.
        logI(TAG, "invalidate()")
        for (flagName in mDataSource.getAllFlagNames()) {
            // Only this path passes a callback; plain getValue calls update the cache silently, so
            // a change first seen through getValue is never reported to the listener.
            getAndCacheValue(flagName) { flagValue ->
                mRetrieverListener.onRetrieverUpdate(flagName, flagValue, this)
            }
        }
    }

    /**
     * Get string value of flag from the [DataSource], caching the result
     */
    override fun getValue(flagName: String): String {
        return getAndCacheValue(flagName)
    }

    /**
     * Check whether the flag was provided in the [DataSource]
     */
    override fun supportsFlag(flagName: String) =
        mDataSource.supportsFlag(flagName)
}
