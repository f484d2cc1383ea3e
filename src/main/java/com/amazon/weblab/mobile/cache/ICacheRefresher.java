package com.amazon.weblab.mobile.cache;

/**
 * Refreshes the cached treatments from the service.
 */
public interface ICacheRefresher {
    /**
     * Runs on the reading thread, after the repository has released its lock.
     */
    void refresh();
}
