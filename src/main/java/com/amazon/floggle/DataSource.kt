package com.amazon.floggle

/**
 * [DataSource] abstracts the details of the flag retrieval mechanism from
 * the rest of the flag manager.  Sub-classes can use whatever flag delivery
 * mechanism they want (e.g. config file, calling webservice, etc)
 */
interface DataSource {
    /**
     * Call the underlying data source to get the value of the requested flag
     *
     * @param flagName string with the name of flag whose value is requested
     * @return Flag value as a string
     */
    fun getValue(flagName: String): String

    /**
     * Call the underlying data source to record that a flag was used/fetched
     *
     * @param flagName string with the name of flag used/fetched
     */
    fun recordFlagUsed(flagName: String)

    /**
     * Check whether a flag is supported by the data source
     *
     * @param flagName string with the name of flag
     * @return true if underlying data source provides a value for the flag
     */
    fun supportsFlag(flagName: String): Boolean

    /**
     * Get the list of the names of all flags provided by this data source
     *
     * @return Collection of flag names, empty if none provided by source
     */
    fun getAllFlagNames(): Collection<String>
}
