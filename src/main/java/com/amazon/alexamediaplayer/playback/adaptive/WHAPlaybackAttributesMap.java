/*
 * Keeps one WHAPlaybackReportProvider per request id in a static, insertion-ordered map that holds
 * at most ten entries. Lookups create and store a provider the first time an id is seen. Lookup
 * and removal lock on the map itself.
 */
package com.amazon.alexamediaplayer.playback.adaptive;

import com.amazon.alexamediaplayer.TrackInfo;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Provides a centralized, size-bounded map of {@link WHAPlaybackReportProvider}s keyed by request id
 */
public class WHAPlaybackAttributesMap {
    private final static NiceLogger LOGGER = AMPLogger.loggerForClass(WHAPlaybackAttributesMap.class);

    /**
     * LinkedHashMap calls removeEldestEntry after each put, and returning true drops the
     * first-inserted entry; for example, the eleventh distinct id pushes out the first. The
     * default constructor keeps insertion order, so reading an entry does not protect it from
     * eviction.
     */
    private static Map<String, WHAPlaybackReportProvider> whaPlaybackReportProviderMap = new LinkedHashMap<String, WHAPlaybackReportProvider>() {
        int max = 10;

        @Override
        protected boolean removeEldestEntry(Map.Entry eldest) {
            LOGGER.i("remove eldest entry exceeding whaPlaybackReportProviderMap max size: " + max);
            return (this.size() > max);
        }
    };

    static Map<String,WHAPlaybackReportProvider> getWHAPlaybackAttributesMap() {
        return whaPlaybackReportProviderMap;
    }

    public static WHAPlaybackReportProvider getPlaybackReportProvider(String requestId) {
        synchronized (whaPlaybackReportProviderMap) {
            WHAPlaybackReportProvider whaPlaybackReportProvider = whaPlaybackReportProviderMap.get(requestId);
            if (whaPlaybackReportProvider == null) {
                whaPlaybackReportProvider = new WHAPlaybackReportProvider();
                // Creating and storing the provider inside the lock means that concurrent callers
                // asking for the same new id get the same instance.
                setWhaPlaybackReportProviderMap(requestId, whaPlaybackReportProvider);
            }

            return whaPlaybackReportProvider;
        }
    }

    public static WHAPlaybackReportProvider getPlaybackReportProvider(TrackInfo trackInfo) {
        // The start offset is applied on every call, including when the provider already existed.
        WHAPlaybackReportProvider whaPlaybackReportProvider = getPlaybackReportProvider(trackInfo.getRequestId());

        //Set the start offset
        whaPlaybackReportProvider.setStartOffset(trackInfo);

        return whaPlaybackReportProvider;
    }

    public static void removeMapping(TrackInfo trackInfo) {
        // A null trackInfo is ignored.
        if (trackInfo != null) {
            synchronized (whaPlaybackReportProviderMap) {
                whaPlaybackReportProviderMap.remove(trackInfo.getRequestId());
            }
        }
    }

    /**
     * Does not lock by itself, so callers must already hold the map's monitor.
     */
    private static void setWhaPlaybackReportProviderMap(String requestId,
                                                        WHAPlaybackReportProvider whaPlaybackReportProvider) {
        whaPlaybackReportProviderMap.put(requestId, whaPlaybackReportProvider);
    }
}
