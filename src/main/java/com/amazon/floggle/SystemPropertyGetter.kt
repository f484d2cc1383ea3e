/*
 * Reads a system property by running getprop and returning its trimmed output, or an empty string
 * after logging any IOException.
 */
package com.amazon.floggle

import java.io.IOException

class SystemPropertyGetter(private val mRuntime: Runtime, private val mReader: InputStreamReader) {

    constructor() : this(Runtime.getRuntime(), InputStreamReader())

    fun getSystemProperty(property: String): String {
        try {
            // The name is passed as its own argument, with no shell parsing.
            val proc = mRuntime.exec(arrayOf<String>("/system/bin/getprop", property))
            val value = mReader.read(proc.inputStream).trim ()
            logD(SYSTEM_PROPERTY_GETTER_TAG, "getSystemProperty($property) -> $value")
            return value
        } catch (e: IOException) {
            logE(SYSTEM_PROPERTY_GETTER_TAG, "Error getting property: $property", e)
            return ""
        }

    }

}
