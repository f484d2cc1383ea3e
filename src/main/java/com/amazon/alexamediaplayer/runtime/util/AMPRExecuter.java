package com.amazon.alexamediaplayer.runtime.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Create Global Executor to run sequential tasks.
 *
 */
public class AMPRExecuter {

    private static ExecutorService mExecutorService;

    static {
        // A single worker thread means submitted tasks run one at a time in submission order;
        // raising the count would let them overlap.
        mExecutorService = Executors.newFixedThreadPool(1);
    }

    /**
     * Returns executorService instance
     *
     * @return {@link ExecutorService}
     */
    public static ExecutorService getExecuterInstance() {
        return mExecutorService;
    }

}
