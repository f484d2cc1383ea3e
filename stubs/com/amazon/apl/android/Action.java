// Stand-in for the APL view host's action: the pending run of commands, which ends resolved or
// terminated and then runs the callbacks registered for that end.
package com.amazon.apl.android;

import java.util.ArrayList;
import java.util.List;

public class Action {
    private final List<Runnable> mThen = new ArrayList<>();
    private final List<Runnable> mTerminate = new ArrayList<>();
    private Boolean mResolved;

    public synchronized void then(Runnable callback) {
        if (mResolved == null) {
            mThen.add(callback);
        } else if (mResolved) {
            callback.run();
        }
    }

    public synchronized void addTerminateCallback(Runnable callback) {
        if (mResolved == null) {
            mTerminate.add(callback);
        } else if (!mResolved) {
            callback.run();
        }
    }

    synchronized void end(boolean resolved) {
        if (mResolved == null) {
            mResolved = resolved;
            for (Runnable callback : resolved ? mThen : mTerminate) {
                callback.run();
            }
        }
    }

    public interface ActionStateCallback {
        void process(Action action);
    }
}
