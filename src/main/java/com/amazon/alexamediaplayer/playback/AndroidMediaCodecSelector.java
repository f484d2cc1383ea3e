/*
 * Answers ExoPlayer's decoder queries by asking MediaCodecUtil for the decoders that can handle a
 * mime type and keeping the first whose name begins with either preferred prefix. A Guava
 * LoadingCache sits in front of that lookup: getDecoderInfo builds a CodecKey, the cache runs
 * GoogleDecoderInfoLoader on a miss, and that loader filters the wrapped list from
 * DecoderInfoListLoader. A lookup that finds nothing reaches the caller as null rather than as an
 * exception. One shared instance is handed out by get().
 */
package com.amazon.alexamediaplayer.playback;

import android.util.Log;

import com.amazon.alexamediaplayer.util.AMPLogger;
import com.google.android.exoplayer.DecoderInfo;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.MediaCodecUtil;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import java.util.Collection;
import java.util.concurrent.ExecutionException;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Selects an OMX.google or OMX.dolby decoder for a given mime type, caching the result per
 * mime type and secure-decoder requirement. Passthrough selection is left to the default selector.
 */
public class AndroidMediaCodecSelector implements MediaCodecSelector {
    private final static String TAG = AMPLogger.tagForClass(AndroidMediaCodecSelector.class);

    @VisibleForTesting
    static final String GOOGLE_DECODER_NAME_PREFIX = "OMX.google";

    @VisibleForTesting
    static final String DOLBY_DECODER_NAME_PREFIX = "OMX.dolby";

    // Lazily created in get(), which synchronizes the entire method.
    private static AndroidMediaCodecSelector INSTANCE;

    /**
     * Maps each mime type and secure flag pair to the first matching decoder; it is set once from
     * a constructor and only read afterwards.
     */
    private LoadingCache<CodecKey, AMPDecoderInfo> mDecoderCache;

    /**
     * Wires the list loader into the filtering loader and builds a cache of at most 100 entries
     * tuned for about four concurrent writers.
     */
    private AndroidMediaCodecSelector() {
        DecoderInfoListLoader mDecoderInfoListLoader = new DecoderInfoListLoader();
        GoogleDecoderInfoLoader decoderCacheLoader = new GoogleDecoderInfoLoader(mDecoderInfoListLoader);
        LoadingCache<CodecKey, AMPDecoderInfo> decoderCache = CacheBuilder.newBuilder()
                .concurrencyLevel(4)
                .maximumSize(100)
                .build(decoderCacheLoader);

        initializeDecoderCache(decoderCache);
    }

    /**
     * Lets tests supply a prepared cache so no device codec query is made.
     */
    @VisibleForTesting
    AndroidMediaCodecSelector(LoadingCache<CodecKey, AMPDecoderInfo> decoderCache) {
        initializeDecoderCache(decoderCache);
    }

    private void initializeDecoderCache(LoadingCache<CodecKey, AMPDecoderInfo> decoderCache) {
        mDecoderCache = decoderCache;
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized AndroidMediaCodecSelector get() {
        if (INSTANCE == null) {
            INSTANCE = new AndroidMediaCodecSelector();
        }

        return INSTANCE;
    }

    /**
     * Returns the cached decoder for the pair, or null when none matches. Because the loader
     * returns null for no match, Guava throws InvalidCacheLoadException and stores nothing, so an
     * unmatched pair is queried again on every call.
     */
    @Override
    public DecoderInfo getDecoderInfo(
            String mimeType, boolean requiresSecureDecoder
    ) throws MediaCodecUtil.DecoderQueryException {
        DecoderInfo result = null;

        try {
            // CodecKey equality covers both fields, so the same mime type with a different secure
            // flag is a separate cache entry.
            CodecKey codecKey = new CodecKey(mimeType, requiresSecureDecoder);
            AMPDecoderInfo decoderInfo = mDecoderCache.get(codecKey);
            result = decoderInfo.getDecoderInfo();
        } catch (ExecutionException | CacheLoader.InvalidCacheLoadException e) {
            // no Google or Dolby decoder was found; return null.
        }

        return result;
    }

    /**
     * Always delegates to the default selector's behavior.
     */
    @Override
    public DecoderInfo getPassthroughDecoderInfo() throws MediaCodecUtil.DecoderQueryException {
        return MediaCodecSelector.DEFAULT.getPassthroughDecoderInfo();
    }

    /**
     * Wraps the platform decoder list for a key and turns a failed query into an empty list after
     * logging it.
     */
    static class DecoderInfoListLoader {
        Collection<AMPDecoderInfo> getDecoderInfos(CodecKey codecKey) {
            Collection<AMPDecoderInfo> decoderInfos;

            try {
                // Collections2.transform gives a lazy view, so each DecoderInfo is wrapped only as
                // the caller iterates.
                decoderInfos = Collections2.transform(
                        MediaCodecUtil.getDecoderInfos(codecKey.mimeType, codecKey.requiresSecureDecoder),
                        new Function<DecoderInfo, AMPDecoderInfo>() {
                            @Override
                            public AMPDecoderInfo apply(DecoderInfo input) {
                                return new AMPDecoderInfo(input);
                            }
                        });
            } catch (MediaCodecUtil.DecoderQueryException e) {
                Log.e(TAG, String.format("DecoderQuery exception occurred trying to query for codecKey={%s}", codecKey), e);
                // An empty list makes the loader find no match, so the caller gets null.
                decoderInfos = ImmutableList.of();
            }

            return decoderInfos;
        }
    }

    /**
     * Picks the first decoder, in the platform's list order, whose name starts with either prefix.
     * With "OMX.other.aac" followed by "OMX.google.aac.decoder", the second is chosen.
     */
    static class GoogleDecoderInfoLoader extends CacheLoader<CodecKey, AMPDecoderInfo> {
        private final DecoderInfoListLoader mDecoderInfoListLoader;

        public GoogleDecoderInfoLoader(DecoderInfoListLoader decoderInfoListLoader) {
            mDecoderInfoListLoader = decoderInfoListLoader;
        }

        @Override
        public AMPDecoderInfo load(CodecKey key) {
            Optional<AMPDecoderInfo> ampDecoderinfo =
                    Iterables.tryFind(mDecoderInfoListLoader.getDecoderInfos(key), new Predicate<AMPDecoderInfo>() {
                        @Override
                        public boolean apply(AMPDecoderInfo input) {
                            return  input.getName().startsWith(GOOGLE_DECODER_NAME_PREFIX) ||
                                    input.getName().startsWith(DOLBY_DECODER_NAME_PREFIX);
                        }
                    });

            // Null here reaches getDecoderInfo as InvalidCacheLoadException.
            return ampDecoderinfo.orNull();
        }
    }

    /**
     * Keeps the decoder's name beside it so the prefix check can read it through a getter.
     */
    static class AMPDecoderInfo {
        @Getter
        private final DecoderInfo decoderInfo;
        @Getter
        private final String name;

        AMPDecoderInfo(DecoderInfo decoderInfo) {
            this.decoderInfo = decoderInfo;
            name = decoderInfo.name;
        }
    }

    /**
     * Lombok supplies the constructor, the equals and hashCode the cache key needs, and the
     * toString used in the query-failure log.
     */
    @AllArgsConstructor
    @EqualsAndHashCode
    @ToString
    static class CodecKey {
        private final String mimeType;
        private final boolean requiresSecureDecoder;
    }
}
