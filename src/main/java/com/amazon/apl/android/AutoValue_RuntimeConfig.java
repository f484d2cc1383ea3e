/*
 * Immutable runtime settings: a font resolver, a bitmap pool and a bitmap cache, an optional
 * package cache, and flags for font preloading, clearing views on finish and the embedded font
 * resolver. The nested Builder collects the values, and its build() requires everything except the
 * package cache before calling the private constructor. Because only the package cache can be
 * null, equals, hashCode and toString null-check that one field alone.
 */
package com.amazon.apl.android;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amazon.apl.android.bitmap.IBitmapCache;
import com.amazon.apl.android.bitmap.IBitmapPool;
import com.amazon.apl.android.dependencies.IPackageCache;
import com.amazon.apl.android.font.IFontResolver;

final class AutoValue_RuntimeConfig extends RuntimeConfig {

    private final IFontResolver fontResolver;
    private final boolean preloadingFontsEnabled;
    private final IBitmapPool bitmapPool;
    private final IBitmapCache bitmapCache;
    private final IPackageCache packageCache;
    private final boolean clearViewsOnFinish;
    private final boolean embeddedFontResolverEnabled;

    /**
     * Private and reached only from Builder.build(), which has already verified that every
     * argument except packageCache is present.
     */
    private AutoValue_RuntimeConfig(
            IFontResolver fontResolver,
            boolean preloadingFontsEnabled,
            IBitmapPool bitmapPool,
            IBitmapCache bitmapCache,
            IPackageCache packageCache,
            boolean clearViewsOnFinish,
            boolean embeddedFontResolverEnabled) {
        this.fontResolver = fontResolver;
        this.preloadingFontsEnabled = preloadingFontsEnabled;
        this.bitmapPool = bitmapPool;
        this.bitmapCache = bitmapCache;
        this.packageCache = packageCache;
        this.clearViewsOnFinish = clearViewsOnFinish;
        this.embeddedFontResolverEnabled = embeddedFontResolverEnabled;
    }

    @NonNull
    @Override
    public IFontResolver getFontResolver() {
        return fontResolver;
    }

    @Override
    public boolean isPreloadingFontsEnabled() {
        return preloadingFontsEnabled;
    }

    @NonNull
    @Override
    public IBitmapPool getBitmapPool() {
        return bitmapPool;
    }

    @NonNull
    @Override
    public IBitmapCache getBitmapCache() {
        return bitmapCache;
    }

    /**
     * The only property that may be null. It stays null when the builder's packageCache setter is
     * never called or is given null.
     */
    @Nullable
    @Override
    public IPackageCache getPackageCache() {
        return packageCache;
    }

    @Override
    public boolean isClearViewsOnFinish() {
        return clearViewsOnFinish;
    }

    @Override
    public boolean isEmbeddedFontResolverEnabled() {
        return embeddedFontResolverEnabled;
    }

    @Override
    public String toString() {
        return "RuntimeConfig{"
                + "fontResolver=" + fontResolver + ", "
                + "preloadingFontsEnabled=" + preloadingFontsEnabled + ", "
                + "bitmapPool=" + bitmapPool + ", "
                + "bitmapCache=" + bitmapCache + ", "
                + "packageCache=" + packageCache + ", "
                + "clearViewsOnFinish=" + clearViewsOnFinish + ", "
                + "embeddedFontResolverEnabled=" + embeddedFontResolverEnabled
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any RuntimeConfig and reads the other side through its accessors. Arguments that
        // are not a RuntimeConfig, including null, yield false.
        if (o instanceof RuntimeConfig) {
            RuntimeConfig that = (RuntimeConfig) o;
            // The resolver, the pool and the caches compare with their own equals, so the result
            // depends on how those implementations define equality. The package cache counts as
            // equal when both sides are null.
            if(this.fontResolver.equals(that.getFontResolver())&& this.preloadingFontsEnabled == that.isPreloadingFontsEnabled()
                    && this.bitmapPool.equals(that.getBitmapPool()) && this.bitmapCache.equals(that.getBitmapCache())
                    && (this.packageCache == null ? that.getPackageCache() == null : this.packageCache.equals(that.getPackageCache())) && this.clearViewsOnFinish ==
                    that.isClearViewsOnFinish() && this.embeddedFontResolverEnabled == that.isEmbeddedFontResolverEnabled()) {
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Starts at 1, then for each property multiplies by 1000003 and XORs in its hash. Each
        // boolean contributes 1231 for true or 1237 for false.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= fontResolver.hashCode();
        h$ *= 1000003;
        h$ ^= preloadingFontsEnabled ? 1231 : 1237;
        h$ *= 1000003;
        h$ ^= bitmapPool.hashCode();
        h$ *= 1000003;
        h$ ^= bitmapCache.hashCode();
        h$ *= 1000003;
        // A missing package cache contributes 0. This keeps hashCode consistent with equals, which
        // treats two null caches as equal.
        h$ ^= (packageCache == null) ? 0 : this.packageCache.hashCode();
        h$ *= 1000003;
        h$ ^= clearViewsOnFinish ? 1231 : 1237;
        h$ *= 1000003;
        h$ ^= embeddedFontResolverEnabled ? 1231 : 1237;
        return h$;
    }

    static final class Builder extends RuntimeConfig.Builder {
        private IFontResolver fontResolver;
        /**
         * Boxed so that null means the flag was never set. build() then reports it as missing
         * instead of defaulting it to false.
         */
        private Boolean preloadingFontsEnabled;
        private IBitmapPool bitmapPool;
        private IBitmapCache bitmapCache;
        /**
         * Plain field with no null check in its setter or in build(), because this property is
         * optional.
         */
        private IPackageCache packageCache;
        private Boolean clearViewsOnFinish;
        private Boolean embeddedFontResolverEnabled;

        @NonNull
        @Override
        public RuntimeConfig.Builder fontResolver(@NonNull IFontResolver fontResolver) {
            // Fails at the setter rather than at build(), so the stack trace points at the call
            // that passed null.
            if (fontResolver == null) {
                throw new NullPointerException("Null fontResolver");
            }
            this.fontResolver = fontResolver;
            return this;
        }

        @NonNull
        @Override
        public RuntimeConfig.Builder preloadingFontsEnabled(boolean preloadingFontsEnabled) {
            this.preloadingFontsEnabled = preloadingFontsEnabled;
            return this;
        }

        @NonNull
        @Override
        public RuntimeConfig.Builder bitmapPool(@NonNull IBitmapPool bitmapPool) {
            if (bitmapPool == null) {
                throw new NullPointerException("Null bitmapPool");
            }
            this.bitmapPool = bitmapPool;
            return this;
        }

        @NonNull
        @Override
        public RuntimeConfig.Builder bitmapCache(@NonNull IBitmapCache bitmapCache) {
            if (bitmapCache == null) {
                throw new NullPointerException("Null bitmapCache");
            }
            this.bitmapCache = bitmapCache;
            return this;
        }

        @NonNull
        @Override
        public RuntimeConfig.Builder packageCache(@Nullable IPackageCache packageCache) {
            // Accepts null, which also clears a cache set by an earlier call.
            this.packageCache = packageCache;
            return this;
        }

        @NonNull
        @Override
        public RuntimeConfig.Builder clearViewsOnFinish(boolean clearViewsOnFinish) {
            this.clearViewsOnFinish = clearViewsOnFinish;
            return this;
        }

        @NonNull
        @Override
        public RuntimeConfig.Builder embeddedFontResolverEnabled(boolean embeddedFontResolverEnabled) {
            this.embeddedFontResolverEnabled = embeddedFontResolverEnabled;
            return this;
        }

        @NonNull
        @Override
        public RuntimeConfig build() {

            // Lists every unset required property in one message, and packageCache is absent from
            // these checks. A builder given only fontResolver and bitmapPool fails with "Missing
            // required properties: preloadingFontsEnabled bitmapCache clearViewsOnFinish
            // embeddedFontResolverEnabled".
            String missing = "";
            if (this.fontResolver == null) {
                missing += " fontResolver";
            }
            if (this.preloadingFontsEnabled == null) {
                missing += " preloadingFontsEnabled";
            }
            if (this.bitmapPool == null) {
                missing += " bitmapPool";
            }
            if (this.bitmapCache == null) {
                missing += " bitmapCache";
            }
            if (this.clearViewsOnFinish == null) {
                missing += " clearViewsOnFinish";
            }
            if (this.embeddedFontResolverEnabled == null) {
                missing += " embeddedFontResolverEnabled";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // The Boolean fields unbox into the constructor's boolean parameters. The checks above
            // ensure none is null, so unboxing cannot throw.
            return new AutoValue_RuntimeConfig(
                    this.fontResolver,
                    this.preloadingFontsEnabled,
                    this.bitmapPool,
                    this.bitmapCache,
                    this.packageCache,
                    this.clearViewsOnFinish,
                    this.embeddedFontResolverEnabled);
        }
    }

}
