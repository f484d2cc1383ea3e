package com.amazon.floggle

/**
 * Convert a string flag value to a more specific (Type Safe) type
 */
interface FlagValueConverter<T> {

    /**
     * Input is always the raw string form of the flag value.
     */
    fun convert(value: String): T
}
