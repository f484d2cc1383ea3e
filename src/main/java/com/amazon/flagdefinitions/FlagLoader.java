package com.amazon.flagdefinitions;

import android.util.Log;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;

/**
 * Uses the Service Provider interface to determine the set of FlagDefinitions in the app
 */
public class FlagLoader {
    /**
     * Add a file to this project called "com.amazon.flagdefinitions.FlagDefinition" with the
     * complete path of each FlagDefinition in your app, for example:
     * com.amazon.hello.flags.HelloMessageFlag
     * You probably want to call FlagLoader.getInstance to get this object since it only ever
     * exists in one place in the app. Creation of a new FlagLoader would be used only for testing.
     */

    private static final String TAG = "FlagLoader";

    public static FlagLoader getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Stays null until first use; after that it holds an unmodifiable map keyed by each
     * definition's concrete class.
     */
    private Map<Class<? extends FlagDefinition>, FlagDefinition> flags;

    private final Iterable<FlagDefinition> serviceLoader;

    private FlagLoader() {
        this(ServiceLoader.load(FlagDefinition.class));
    }

    /**
     * Takes any iterable of definitions so a test can supply its own list in place of the service
     * loader.
     */
    FlagLoader(Iterable<FlagDefinition> serviceLoader) {
        this.serviceLoader = serviceLoader;
    }

    public Collection<FlagDefinition> getAllFlags() {
        ensureLoaded();
        return flags.values();
    }

    public <T extends FlagDefinition> T getFlag(Class<T> flagName) {
        ensureLoaded();
        return flagName.cast(flags.get(flagName));
    }

    /**
     * Synchronized so concurrent first callers build the map only once. Callers that arrive later
     * wait here and see the finished map.
     */
    private synchronized void ensureLoaded() {
        if (flags != null) {
            return;
        }

        final Map<Class<? extends FlagDefinition>, FlagDefinition> localFlags =  new HashMap<>();

        // If two entries share a class, the later one replaces the earlier, so each class maps to
        // one instance.
        for (final FlagDefinition flagDefinition : serviceLoader) {
            Log.i(TAG, "loading " + flagDefinition.getClass().getCanonicalName() + " from service loader");
            localFlags.put(flagDefinition.getClass(), flagDefinition);
        }

        // The map is built locally and assigned only when complete, so a caller that sees flags
        // set never sees it half filled.
        flags = Collections.unmodifiableMap(localFlags);
    }

    private static class Holder {
        private static FlagLoader INSTANCE = new FlagLoader();
    }
}
