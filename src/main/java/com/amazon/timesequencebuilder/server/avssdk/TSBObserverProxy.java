/*
 * Forwards the SDK observer's onCanBecomeIdle callback straight to the JavaTSBObserver passed in,
 * and adds no state or logic of its own.
 */
package com.amazon.timesequencebuilder.server.avssdk;

import com.amazon.alexaclientsdk.timesequencebuilder.TimeSequenceBuilderObserver;

public class TSBObserverProxy extends TimeSequenceBuilderObserver {
    private final JavaTSBObserver javaTSBObserver;

    public TSBObserverProxy(JavaTSBObserver javaTSBObserver) {
        this.javaTSBObserver = javaTSBObserver;
    }

    @Override
    public void onCanBecomeIdle() {
        javaTSBObserver.onCanBecomeIdle();
    }

    public interface JavaTSBObserver {
        void onCanBecomeIdle();
    }
}
