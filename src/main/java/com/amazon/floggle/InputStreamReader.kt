/*
 * Reads a whole input stream as UTF-8 text, closing the stream once read.
 */
package com.amazon.floggle

import java.io.IOException
import java.io.InputStream

class InputStreamReader {

    @Throws(IOException::class)
    internal fun read(stream: InputStream): String {
        return stream.bufferedReader(Charsets.UTF_8).use { it.readText() }
    }
}
