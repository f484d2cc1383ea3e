package com.amazon.floggle

/**
 * Abstract factory for providing specific concrete [DataSource] appropriate for
 * the platform. Takes an [DataSourceInvalidationListener] used by the source to
 * notify the caller when data has been changed externally so that the caller
 * can invalidate its cache and fetch a fresh value of the flags
 */
interface DataSourceFactory {
    /**
     * The factory receives the listener before the source exists, so a source must not call
     * invalidate during creation if its caller is still being constructed.
     */
    fun create(listener: DataSourceInvalidationListener): DataSource
}
