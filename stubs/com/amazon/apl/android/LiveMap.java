// Stand-in for the APL view host's live data map, which a document reads as it changes.
package com.amazon.apl.android;

import java.util.HashMap;
import java.util.Map;

public final class LiveMap {
    private final Map<String, Object> mValues = new HashMap<>();

    private LiveMap() {
    }

    public static LiveMap create() {
        return new LiveMap();
    }

    public synchronized void put(String key, Object value) {
        mValues.put(key, value);
    }
}
