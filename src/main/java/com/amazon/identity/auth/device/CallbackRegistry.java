/*
 * Groups callbacks by a string id so that requests for the same id share one result. The first
 * registration for an id receives a PendingCallback, and later ones only join that id's list. When
 * the PendingCallback fires, it detaches the id's list under the registry lock and then forwards
 * the Bundle to every queued callback, including the first.
 */
package com.amazon.identity.auth.device;

import android.os.Bundle;

import com.amazon.identity.auth.device.api.Callback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CallbackRegistry
{
    private final Map<String, List<Callback>> callbacks;
    
    public CallbackRegistry() {
        this.callbacks = new HashMap<String, List<Callback>>();
    }
    
    /**
     * Overwrites any existing mapping, so a caller already holding the old list keeps it detached
     * from the map.
     */
    private synchronized List<Callback> createCallbacks(final String s) {
        final LinkedList<Callback> value = new LinkedList<Callback>();
        this.callbacks.put(s, value);
        return value;
    }
    
    private synchronized List<Callback> getOrCreateCallbacks(final String s) {
        List<Callback> list;
        if ((list = this.callbacks.get(s)) == null) {
            list = this.createCallbacks(s);
        }
        return list;
    }
    
    /**
     * If the list has entries, a fresh empty list is mapped, so registrations made during dispatch
     * start a new round with their own PendingCallback; an empty list stays mapped.
     */
    synchronized List<Callback> drainCallbacks(final String s) {
        final List<Callback> orCreateCallbacks = this.getOrCreateCallbacks(s);
        if (orCreateCallbacks.size() > 0) {
            this.createCallbacks(s);
        }
        return orCreateCallbacks;
    }
    
    // Returns null when a callback for this id is already pending; only the first caller gets the dispatching callback.
    public synchronized Callback registerCallback(final String s, final Callback callback) {
        final List<Callback> orCreateCallbacks = this.getOrCreateCallbacks(s);
        orCreateCallbacks.add(callback);
        // Example: a second registration for "x" makes the size 2, so it gets null and is served
        // by the first caller's dispatch.
        if (orCreateCallbacks.size() > 1) {
            return null;
        }
        return new PendingCallback(s);
    }
    
    class PendingCallback implements Callback
    {
        private final String mId;
        
        public PendingCallback(final String mId) {
            this.mId = mId;
        }
        
        @Override
        public void onError(final Bundle bundle) {
            // Callbacks run after the lock is released, on a list the map no longer references.
            final List<Callback> drainCallbacks = CallbackRegistry.this.drainCallbacks(this.mId);
            final Iterator<Callback> iterator = drainCallbacks.iterator();
            while (iterator.hasNext()) {
                iterator.next().onError(bundle);
            }
            drainCallbacks.clear();
        }
        
        @Override
        public void onSuccess(final Bundle bundle) {
            final List<Callback> drainCallbacks = CallbackRegistry.this.drainCallbacks(this.mId);
            final Iterator<Callback> iterator = drainCallbacks.iterator();
            while (iterator.hasNext()) {
                iterator.next().onSuccess(bundle);
            }
            drainCallbacks.clear();
        }
    }
}
