package com.amazon.floggle

/** Notify caller that data from the data source is stale */
interface DataSourceInvalidationListener {
    /**
     * Notify caller that data from the data source is stale
     */
    fun invalidate()
}
