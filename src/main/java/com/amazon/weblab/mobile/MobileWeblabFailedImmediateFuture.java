/*
 * A future that is already done with a failure: it cannot be cancelled, and every get wraps the
 * stored cause in a new ExecutionException.
 */
package com.amazon.weblab.mobile;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * A future that has already failed with the given cause.
 */
class MobileWeblabFailedImmediateFuture<T> implements Future<T> {
    private final Throwable mCause;

    MobileWeblabFailedImmediateFuture(Throwable cause) {
        mCause = cause;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return true;
    }

    @Override
    public T get() throws ExecutionException {
        throw new ExecutionException(mCause);
    }

    @Override
    public T get(long timeout, TimeUnit unit) throws ExecutionException {
        // Never waits; timeout and unit are ignored.
        return get();
    }
}
