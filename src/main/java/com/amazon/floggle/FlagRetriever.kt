package com.amazon.floggle

/**
 * Interface for all classes that retrieve values of flags from their sources
 */
interface FlagRetriever {
    /**
     * Whether the retriever supports the flag
     *
     * @param flagName name of flag
     * @return true if retriever supports flag (whether or not underlying flag value is on)
     */
    fun supportsFlag(flagName: String): Boolean

    /**
     * Get the value of the specified flag from the retriever
     *
     * @param flagName name of flag
     * @return string value of flag
     */
    fun getValue(flagName: String): String
}
