// Replacement for the call-throttling library: a call that reports how much it did (e.g. bytes).
package com.amazon.androidcallthrottler;

public interface QuantifiedCallable<E extends Exception> {
    Double call() throws E;
}
