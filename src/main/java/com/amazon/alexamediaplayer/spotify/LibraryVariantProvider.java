/*
 * Process-wide singleton that reports which ESDK variant is loaded. The first
 * getCurrentLibraryVariant call reads ESDKUpgradeFlag and caches the variant. Later calls return
 * the cached value even if the flag changes afterwards.
 */
package com.amazon.alexamediaplayer.spotify;

import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.flagdefinitions.FlagLoader;
import com.google.common.annotations.VisibleForTesting;

public class LibraryVariantProvider {
    private static final NiceLogger LOGGER = AMPLogger.loggerForClass(LibraryVariantProvider.class);
    private LibraryVariant libraryVariant;

    public static LibraryVariantProvider getInstance() {
        return Holder.INSTANCE;
    }

    LibraryVariantProvider() {}

    /**
     * Synchronized with a null check so that the flag is read only on the first call, even when
     * threads call at once.
     */
    private synchronized void init() {
        if (null == libraryVariant) {
            init(FlagLoader.getInstance().getFlag(ESDKUpgradeFlag.class));
        }
    }

    @VisibleForTesting
    void init(final ESDKUpgradeFlag flag) {
        // Overwrites any cached variant unconditionally, unlike the private init().
        libraryVariant = flag.getLibraryVariantValue();
        LOGGER.d("loading esdk [%s]", libraryVariant);
    }

    public LibraryVariant getCurrentLibraryVariant() {
        init();
        return libraryVariant;
    }

    /**
     * The JVM creates INSTANCE when getInstance first touches Holder.
     */
    private static class Holder {
        private static LibraryVariantProvider INSTANCE = new LibraryVariantProvider();
    }
}
