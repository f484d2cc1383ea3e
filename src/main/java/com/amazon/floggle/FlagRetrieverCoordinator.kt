package com.amazon.floggle

import android.content.Context

/**
 * The tag is shared with the listener created in init.
 */
private val TAG = FlagRetrieverCoordinator::class.java.simpleName

/**
 * This class aggregates multiple FlagRetriever instances into a simple
 * interface that hides the details of coordinating between multiple
 * flag sources, including prioritising the sources.
 *
 * @param[context] needed by the [FlagRetrieverFactory]s
 * @param[retrieverFactories] list of [FlagRetrieverFactory]s in descending order of priority
 * @param[externalFlags] list of string representing names of external flags
 */
class FlagRetrieverCoordinator(
    context: Context,
    retrieverFactories: List<FlagRetrieverFactory>,
    private val mExternalFlags: Set<String>,
    private val mFlagFactory: FlagFactory
) {
    /** List of all retrievers containing flag values from all sources  */
    private val mRetrievers: List<FlagRetriever>

    /** Listeners mapped by flag names */
    private val mListeners = mutableMapOf<String, MutableCollection<FlagRetrieverCoordinatorListener>>()
    /**
     * Guards only mListeners; the retriever list is fixed after construction and needs no lock.
     */
    private val mListenersLock = Any()
    private val mLifecycleLock = Any()

    /**
     * Listener that is notified when a flag's value changes
     */
    interface FlagRetrieverCoordinatorListener {
        // The value is passed as the raw string from the retriever, before any converter is
        // applied.
        fun onFlagChange(flagName: String, mFlagValue: String)
    }

    /** Unify steps to construct a [Flag] and any method injection */
    class FlagFactory {
        fun <T> create(
            flagRetrieverCoordinator: FlagRetrieverCoordinator,
            flagName: String,
            flagValueConverter: FlagValueConverter<T>
        ) = Flag(flagRetrieverCoordinator, flagName, flagValueConverter)
    }

    constructor(
        context: Context,
        retrieverFactories: List<FlagRetrieverFactory>,
        externalFlags: Set<String>
    ) : this(context, retrieverFactories, externalFlags, FlagFactory())

    /**
     * Retrievers get the listener while being created and may call it before mRetrievers is
     * assigned; highestPriorityRetriever would then find no usable list.
     */
    init {

        /**
         * Listener to be notified when one of the flag retrievers is updated
         */
        val retrieverListener = object : FlagRetrieverListener {
            override fun onRetrieverUpdate(
                flagName: String,
                flagValue: String,
                retriever: FlagRetriever
            ) {
                logD(TAG, "onRetrieverUpdate() <- $flagName, $flagValue, $retriever")
                // only notify listeners if the retriever that just got updated
                // is the one that determines the value of the flag
                val r = highestPriorityRetriever(flagName)
                when {
                    r == null -> logE(
                        TAG, "onRetrieverUpdate(), not sending update because no " +
                                "retriever for this flagName"
                    )
                    // Identity comparison, since two retrievers may be equal by value yet be
                    // different sources.
                    r !== retriever -> logI(
                        TAG, "onRetrieverUpdate(), not sending update because " +
                                "not highest priority retriever"
                    )
                    else -> {
                        // Listeners are called while mListenersLock is held, so a listener that
                        // adds or removes listeners for any flag on another thread waits until
                        // this loop ends.
                        withListenersForFlag(flagName) { listenerList ->
                            for (listener in listenerList) {
                                listener.onFlagChange(flagName, flagValue)
                            }
                        }
                    }
                }
            }
        }

        // List order is priority order: the first factory in the list gives the retriever
        // consulted first.
        mRetrievers = retrieverFactories.mapNotNull { it.create(context, retrieverListener) }
    }

    /**
     * Get a flag whose value is a plain string
     *
     * @param flagName name of flag
     * @return the flag
     */
    fun getFlag(flagName: String): Flag<String> {

        val stringFlagValueConverter =
            object : FlagValueConverter<String> {
                override fun convert(flagValue: String): String {
                    return flagValue
                }
            }
        // A new identity converter and a new Flag are made on each call; flags are not cached per
        // name.
        return getFlag(flagName, stringFlagValueConverter)
    }

    /**
     * Get a flag whose value is converted by the given converter
     *
     * @param flagName         name of flag
     * @param flagValueConverter instance of a converter that will convert string values to flag type
     * @return the flag
     */
    fun <T> getFlag(
        flagName: String,
        flagValueConverter: FlagValueConverter<T>
    ): Flag<T> {

        return mFlagFactory.create(this, flagName, flagValueConverter)
    }

    /**
     * Returns the flag value for the requested flag name from the highest priority
     * retriever that supports it
     *
     * @param flagName         name of flag
     * @param flagValueConverter instance of a converter that will convert string values to flag type
     * @param defaultFlagValue   value to be returned if flag is not found in any retriever
     * @return value of flag
     */
    internal fun <T> getFlagValue(
        flagName: String,
        flagValueConverter: FlagValueConverter<T>,
        defaultFlagValue: T
    ): T {
        val flagValue: String
        val finalValue: T
        val retriever = highestPriorityRetriever(flagName)
        // With no supporting retriever the default is returned without conversion; with one, the
        // default is ignored even if the converter cannot use the stored string.
        if (retriever != null) {
            logI(TAG, "getFlagValue(), retrieving $flagName from $retriever")
            flagValue = retriever.getValue(flagName)
            finalValue = flagValueConverter.convert(flagValue)
        } else {
            logI(TAG, "getFlagValue(), no retriever for $flagName, so returning defaultFlagValue")
            finalValue = defaultFlagValue
        }
        return finalValue
    }

    /**
     * Get the list of listeners under lock for a particular flag
     *
     * @param flagName       to get listeners for
     * @param function           to run with the listener list
     */
    private fun withListenersForFlag(
        flagName: String,
        function: (MutableCollection<FlagRetrieverCoordinatorListener>) -> Unit
    ) {
        synchronized(mListenersLock) {
            // Looking up a flag with no listeners inserts an empty list for it, so the map gains
            // an entry for each flag ever notified.
            mListeners.getOrPut(flagName) { mutableListOf() }.apply(function)
        }
    }

    /**
     * Returns the first (highest priority) retriever that supports the specified flag
     *
     * @param flagName name of flag to get value of
     * @return [FlagRetriever] that supports the specified flag, if any; otherwise null
     */
    private fun highestPriorityRetriever(flagName: String): FlagRetriever? {
        // Linear scan in priority order; a flag supported by several retrievers always resolves to
        // the earliest one, e.g. with retrievers A and B both supporting "x", only A is used.
        for (retriever in mRetrievers) {
            if (retriever.supportsFlag(flagName)) {
                return retriever
            }
        }
        return null
    }
}
