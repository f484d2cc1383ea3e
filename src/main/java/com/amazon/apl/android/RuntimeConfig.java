/*
 * Declares the settings APL starts with as abstract getters and a matching abstract Builder whose
 * concrete type is AutoValue_RuntimeConfig.Builder. builder() fills in every property except the
 * package cache, so build() can be called at once and each setter only overrides one default.
 */
package com.amazon.apl.android;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amazon.apl.android.bitmap.GlideCachingBitmapPool;
import com.amazon.apl.android.bitmap.IBitmapCache;
import com.amazon.apl.android.bitmap.IBitmapPool;
import com.amazon.apl.android.bitmap.LruBitmapCache;
import com.amazon.apl.android.dependencies.IPackageCache;
import com.amazon.apl.android.font.IFontResolver;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;

/**
 * Settings that APL is initialized with; see {@link APLController#initializeAPL}.
 */
public abstract class RuntimeConfig {
    /**
     * One resolver instance shared by every builder; the anonymous class overrides nothing, so it
     * behaves exactly as IFontResolver's own declared methods do.
     */
    private static final IFontResolver DEFAULT_FONT_RESOLVER = new IFontResolver() {
    };

    @NonNull
    public abstract IFontResolver getFontResolver();

    public abstract boolean isPreloadingFontsEnabled();

    @NonNull
    public abstract IBitmapPool getBitmapPool();

    @NonNull
    public abstract IBitmapCache getBitmapCache();

    /**
     * The only property builder() leaves unset, so it stays null unless the caller supplies a
     * cache.
     */
    @Nullable
    public abstract IPackageCache getPackageCache();

    public abstract boolean isClearViewsOnFinish();

    public abstract boolean isEmbeddedFontResolverEnabled();

    /**
     * A builder holding a default for every required property; callers set only what they change.
     */
    public static Builder builder() {
        // The cache size is one eighth of Runtime.maxMemory(), for example 268435456 / 8 =
        // 33554432 for a 256 MiB heap limit. Each call makes a new pool and cache, so configs from
        // separate builder() calls do not share them.
        return new AutoValue_RuntimeConfig.Builder()
                .fontResolver(DEFAULT_FONT_RESOLVER)
                .preloadingFontsEnabled(true)
                .bitmapPool(new GlideCachingBitmapPool(new BitmapPoolAdapter()))
                .bitmapCache(new LruBitmapCache((int) (Runtime.getRuntime().maxMemory() / 8)))
                .clearViewsOnFinish(false)
                .embeddedFontResolverEnabled(false);
    }

    public abstract static class Builder {
        @NonNull
        public abstract Builder fontResolver(@NonNull IFontResolver fontResolver);

        @NonNull
        public abstract Builder preloadingFontsEnabled(boolean preloadingFontsEnabled);

        @NonNull
        public abstract Builder bitmapPool(@NonNull IBitmapPool bitmapPool);

        @NonNull
        public abstract Builder bitmapCache(@NonNull IBitmapCache bitmapCache);

        @NonNull
        public abstract Builder packageCache(@Nullable IPackageCache packageCache);

        @NonNull
        public abstract Builder clearViewsOnFinish(boolean clearViewsOnFinish);

        @NonNull
        public abstract Builder embeddedFontResolverEnabled(boolean embeddedFontResolverEnabled);

        @NonNull
        public abstract RuntimeConfig build();
    }
}
