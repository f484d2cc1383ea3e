// Stand-in for the native heap of the client SDK's libraries: a native handle is a number that
// stands for one Java object held here until the library's delete/destroy entry point frees it.
package nativestandin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class NativeObjects {
    private static final AtomicLong NEXT = new AtomicLong(0x1000);
    private static final Map<Long, Object> OBJECTS = new ConcurrentHashMap<>();

    private NativeObjects() {
    }

    /** Holds the object and returns its new handle (never 0). */
    public static long put(Object object) {
        long handle = NEXT.getAndIncrement();
        OBJECTS.put(handle, object);
        return handle;
    }

    /** The object behind a handle, or null for 0 or a freed handle. */
    @SuppressWarnings("unchecked")
    public static <T> T get(long handle) {
        return (T) OBJECTS.get(handle);
    }

    /**
     * Repeat frees do nothing here; native double deletes are undefined.
     */
    public static void free(long handle) {
        OBJECTS.remove(handle);
    }

    static void clear() {
        OBJECTS.clear();
    }
}
