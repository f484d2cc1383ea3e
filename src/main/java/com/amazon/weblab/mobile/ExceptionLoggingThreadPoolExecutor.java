/*
 * Extends ThreadPoolExecutor so that its afterExecute hook logs failures from finished tasks under
 * the "MWAC" tag. Tasks passed to submit are wrapped in futures that capture their exceptions, so
 * such failures arrive with thrown set to null. The hook recovers them by calling get on completed
 * futures that were not cancelled.
 */
package com.amazon.weblab.mobile;

import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A ThreadPoolExecutor which logs any exceptions or errors
 * thrown by the jobs it executes
 */
class ExceptionLoggingThreadPoolExecutor extends ThreadPoolExecutor {
    private final String mClientId;

    public ExceptionLoggingThreadPoolExecutor( int corePoolSize,
                                               int maximumPoolSize,
                                               long keepAliveTime,
                                               TimeUnit timeUnit,
                                               BlockingQueue<Runnable> poolQueue,
                                               String clientId) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, timeUnit, poolQueue);
        mClientId = clientId;
    }

    @Override
    protected void afterExecute(Runnable r, Throwable thrown) {
        // Stays null unless a failure is found; nothing is logged while it is null, so a throwable
        // whose message is null is not logged either.
        String errorMessage = null;
        if (thrown != null) {
            errorMessage = thrown.getMessage();
        }
        else if (r instanceof Future<?>) {
            Future<?> future = (Future<?>) r;
            // Checking isDone first means get cannot block the worker thread. Cancelled futures
            // are skipped.
            if (future.isDone() && !future.isCancelled()) {
                try {
                    // On a done future, get either returns at once or throws an ExecutionException
                    // that wraps the task's exception.
                    future.get();
                } catch (CancellationException e) {
                    thrown = e;
                    errorMessage = e.getMessage();
                }
                catch (InterruptedException e) {
                    // The execution thread was interrupted
                    // We must set the interrupt flag again, so that
                    // other code can read it and handle appropriately
                    Thread.currentThread().interrupt();
                }
                catch (ExecutionException e) {
                    // The runnable threw an exception - get the root cause
                    Throwable source = e.getCause();
                    // Only unchecked causes are logged. A checked exception thrown by a Callable
                    // leaves errorMessage null.
                    if (source instanceof RuntimeException || source instanceof Error) {
                        thrown = source;
                        errorMessage = thrown.getMessage();
                    }
                }
            }
        }

        if (errorMessage != null) {
            // Safe to dereference, because every branch that sets errorMessage also has a non-null
            // thrown.
            Log.e("MWAC", thrown.getClass().getSimpleName() + " message: " + errorMessage);
        }
    }
}
