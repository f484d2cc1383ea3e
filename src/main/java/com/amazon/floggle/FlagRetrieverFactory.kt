package com.amazon.floggle

import android.content.Context

/**
 * Create retrievers.
 * This factory interface allows the coordinator to wire up
 * listeners without being exposed to it
 */
interface FlagRetrieverFactory {
    /**
     * May return null; the coordinator must handle a factory that yields no retriever.
     */
    fun create(context: Context, listener: FlagRetrieverListener): FlagRetriever?
}
