package amazon.speech.simclient.common;

import android.os.HandlerThread;
import android.util.Log;
import android.util.Pair;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Reference-counted manager of shared HandlerThreads.
 */
final class HandlerThreadManager {
    private static final String TAG = "SPCH-" + HandlerThreadManager.class.getSimpleName();

    // Maps thread names to a pair of the actual thread that gets used as well as the weak
    // references to the objects that the thread is being shared with.
    private static final HashMap<String, Pair<HandlerThread, Set<WeakReference<Object>>>> THREAD_REFERENCE_MAP =
            new HashMap<>();

    // Reference queue that receives the references to objects sharing a thread once those
    // objects have been garbage collected.
    private static final ReferenceQueue<Object> THREAD_REF_QUEUE = new ReferenceQueue<>();

    // Thread whose sole purpose is to clean up threads whose referent objects have been garbage
    // collected.
    private static final Thread CLEANUP_THREAD = new Thread(TAG) {
        @Override
        public void run() {
            try {
                while (true) {
                    // Obtain the reference-counted object that has had its referent GC'd.
                    // This call will block until such an object is available.
                    ThreadAssociatedReference referenceToCleanUp =
                            (ThreadAssociatedReference) THREAD_REF_QUEUE.remove();

                    // The reference map tells us which thread it no longer needs.
                    String threadNameToCleanUp = referenceToCleanUp.getAssociatedThreadName();
                    // Held across lookup, removal and reaping so a concurrent getThreadNamed
                    // cannot add a reference to a thread that is about to be quit.
                    synchronized (THREAD_REFERENCE_MAP) {
                        // Drop the collected reference; the thread is reaped once no references remain.
                        Pair<HandlerThread, Set<WeakReference<Object>>> threadPair =
                                THREAD_REFERENCE_MAP.get(threadNameToCleanUp);
                        if (threadPair == null) {
                            // An enqueued reference whose name has no map entry breaks the
                            // invariant that every tracked reference belongs to a live entry; this
                            // exception ends the cleanup loop for good.
                            throw new IllegalStateException(
                                    "Instructed to clean up reference to unknown thread named "
                                            + threadNameToCleanUp);
                        }

                        // WeakReference does not override equals or hashCode, so this removal
                        // matches the exact instance that was added and enqueued.
                        threadPair.second.remove(referenceToCleanUp);

                        // No more references held to the thread, remove it from the map and reap it.
                        if (threadPair.second.isEmpty()) {
                            // quitSafely lets messages already due run before the looper stops;
                            // later posts to this handler are dropped.
                            threadPair.first.quitSafely();

                            // Removal happens under the same lock as lookup, so a later
                            // getThreadNamed with this name creates a fresh thread instead of
                            // returning the quitting one.
                            THREAD_REFERENCE_MAP.remove(threadNameToCleanUp);
                        }
                    }
                }
            } catch (InterruptedException e) {
                // Interruption is the only exit from the loop; after it no more threads are
                // reaped.
                Log.w(TAG, "Cleanup thread interrupted - is the process being stopped?");

                // Restore the interrupt flag.
                Thread.currentThread().interrupt();
                return;
            }
        }
    };

    /**
     * Obtains the thread for use by a particular process referenced by a particular object.
     * If the thread name is available, a new thread with the specified name will be created and
     * started.
     * If the thread name is not available, the existing thread with that name will be returned.
     *
     * In either case, the given reference object is added to the thread's tracking reference
     * set (that is, the set of objects that are referencing it). When all objects referencing that
     * thread are released, it is reaped.
     *
     * @param threadName the name of the thread to obtain.
     * @param priority the priority to give to a new thread. If this thread name already exists, the
     *                 priority is ignored.
     * @param ref the object to hold a reference to the thread.
     * @return the thread referenced by the object.
     */
    public static HandlerThread getThreadNamed(String threadName, int priority, Object ref) {
        synchronized (THREAD_REFERENCE_MAP) {
            // The null check keeps a null-valued entry from being treated as an existing thread; a
            // new thread then replaces it.
            if (THREAD_REFERENCE_MAP.containsKey(threadName)
                    && THREAD_REFERENCE_MAP.get(threadName) != null) {
                Log.i(TAG, "Thread named " + threadName +
                        " already exists, not creating new thread with priority " + priority);
                Pair<HandlerThread, Set<WeakReference<Object>>> thread =
                        THREAD_REFERENCE_MAP.get(threadName);

                // Identity-based equality on WeakReference means the same ref passed twice adds a
                // second entry, so the thread survives until both entries are enqueued.
                thread.second.add(new ThreadAssociatedReference(ref, THREAD_REF_QUEUE, threadName));

                return thread.first;
            } else {
                // The cleanup thread starts lazily on first creation and runs for the life of the
                // process.
                if (!CLEANUP_THREAD.isAlive()) {
                    // Daemon status must be set before start, otherwise setDaemon throws
                    // IllegalThreadStateException.
                    CLEANUP_THREAD.setDaemon(true);
                    CLEANUP_THREAD.start();
                }

                HandlerThread newThread = new HandlerThread(threadName, priority);

                // Record the new thread, along with a weak reference to the given object.
                HashSet<WeakReference<Object>> refs = new HashSet<>();
                // Only a weak reference is kept, so the caller's object alone decides when the
                // thread may be reaped.
                refs.add(new ThreadAssociatedReference(ref, THREAD_REF_QUEUE, threadName));
                THREAD_REFERENCE_MAP.put(
                        threadName,
                        new Pair<>(newThread, refs));

                // The thread is started while the lock is held, so another caller never sees an
                // unstarted thread in the map.
                newThread.start();

                return newThread;
            }
        }
    }

    private HandlerThreadManager() {}

    /**
     * Weak reference class that can also tell you what thread a reference corresponds to.
     */
    private static class ThreadAssociatedReference extends WeakReference<Object> {
        private final String mAssociatedThreadName;

        /**
         * Creates a new reference, which will be added to a referent queue upon GC.
         *
         * @param obj the object to hold a weak reference to.
         * @param referenceQueue the queue that will receive this wrapper when obj is GC'd.
         * @param threadName the name of the thread that obj cares about.
         *
         * @see WeakReference
         * @see ReferenceQueue
         */
        ThreadAssociatedReference(
                Object obj,
                ReferenceQueue<Object> referenceQueue,
                String threadName) {
            // Registering with the shared queue is what lets the cleanup thread learn this
            // referent was collected.
            super(obj, referenceQueue);
            mAssociatedThreadName = threadName;
        }

        /**
         * Queries the thread name that the referenced object cares about.
         *
         * @return the name of the thread associated with the referenced object.
         */
        String getAssociatedThreadName() {
            return mAssociatedThreadName;
        }
    }
}
