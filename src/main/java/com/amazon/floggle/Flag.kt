package com.amazon.floggle

/**
 * A class representing a single flag and its value
 */
class Flag<T>(
    private val mFlagRetrieverCoordinator: FlagRetrieverCoordinator,
    private val mFlagName: String,
    private val mFlagValueConverter: FlagValueConverter<T>
) {
    /**
     * This map is never read or written by the methods of this class.
     */
    private val mListenerMap =
        mutableMapOf<Any, FlagRetrieverCoordinator.FlagRetrieverCoordinatorListener>()

    /**
     * Get the value of this flag
     *
     * @param defaultFlagValue value to be returned if flag is not found in data source
     * @return value of the flag
     */
    fun getValue(defaultFlagValue: T): T {
        // Each read goes through the coordinator, so the value always reflects the current highest
        // priority retriever rather than one fixed when the flag was created.
        return mFlagRetrieverCoordinator.getFlagValue(
            mFlagName,
            mFlagValueConverter,
            defaultFlagValue
        )
    }
}
