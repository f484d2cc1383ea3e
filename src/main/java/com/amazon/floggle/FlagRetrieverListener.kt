package com.amazon.floggle

/**
 * Listen to notification that a flag has been updated
 */
interface FlagRetrieverListener {

    /**
     * The retriever is passed so the listener can tell which source produced the new value.
     */
    fun onRetrieverUpdate(
        flagName: String,
        newValue: String,
        retriever: FlagRetriever)
}
