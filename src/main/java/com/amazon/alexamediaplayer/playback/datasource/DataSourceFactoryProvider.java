/*
 * Holds one data-source factory for each player kind: audio, media, Spotify and WHA. getInstance
 * fills all four with the default implementations. getTestInstance tries, for each kind, to load a
 * class with the same simple name from a fixed test package, and falls back to the default when
 * none can be built. getOrDefault does the loading, preferring a public constructor that takes a
 * Context over the no-argument one. The getters only return the fields set by whichever static
 * method built the provider.
 */
package com.amazon.alexamediaplayer.playback.datasource;

import android.content.Context;

import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Provides {@link DataSourceFactory} for each player implementation.
 * Instances are created to allow for unit/integration testing with mock components
 *
 */
public class DataSourceFactoryProvider {

    private static final NiceLogger LOGGER = AMPLogger.loggerForClass(DataSourceFactoryProvider.class);

    // to produces full class names of the form com.amazon.alexamediaplayer.test.datasource.MediaPlayerDataSourceFactory
    private static final String TEST_FACTORY_PACKAGE = "com.amazon.alexamediaplayer.test.datasource.";
    /**
     * The looked-up test class names come from these interface names, so renaming an interface
     * also changes which test class is searched for.
     */
    private static final String AUDIO_NAME = AudioPlayerDataSourceFactory.class.getSimpleName();
    private static final String MEDIA_NAME = MediaPlayerDataSourceFactory.class.getSimpleName();
    private static final String SPOTIFY_NAME = SpotifyPlayerDataSourceFactory.class.getSimpleName();
    private static final String WHA_NAME = WhaPlayerDataSourceFactory.class.getSimpleName();

    private AudioPlayerDataSourceFactory audioPlayerDataSourceFactory;
    private MediaPlayerDataSourceFactory mediaPlayerDataSourceFactory;
    private SpotifyPlayerDataSourceFactory spotifyPlayerDataSourceFactory;
    private WhaPlayerDataSourceFactory whaPlayerDataSourceFactory;

    /**
     * Private, so every instance comes from getInstance or getTestInstance, and both set all four
     * fields.
     */
    private DataSourceFactoryProvider() {}

    /**
     * Each call builds a new provider with fresh default factories; nothing is cached between
     * calls. Unlike the other three defaults, the Spotify default is not given the metrics
     * recorder.
     */
    public static final DataSourceFactoryProvider getInstance(IMetricsRecorder metrics) {

        DataSourceFactoryProvider provider = new DataSourceFactoryProvider();
        provider.audioPlayerDataSourceFactory = new DefaultAudioPlayerDataSourceFactory(metrics);
        provider.mediaPlayerDataSourceFactory = new DefaultMediaPlayerDataSourceFactory(metrics);
        provider.spotifyPlayerDataSourceFactory = new DefaultSpotifyPlayerDataSourceFactory();
        provider.whaPlayerDataSourceFactory = new DefaultWhaPlayerDataSourceFactory(metrics);
        return provider;
    }

    /**
     * Creates a DataSourceFactoryProvider instance suitable for testing.
     * @param context used to load the test factory instances (if they exist)
     * @return a DataSourceFactoryProvider instance
     */
    public static final DataSourceFactoryProvider getTestInstance(Context context, IMetricsRecorder metrics) {
        DataSourceFactoryProvider provider = new DataSourceFactoryProvider();
        // The loader, and any Context handed to a test factory's constructor, come from the
        // application context rather than the caller's.
        context = context.getApplicationContext();
        ClassLoader loader = context.getClassLoader();

        // check if a test instance exists.  If not, use the default factory
        provider.audioPlayerDataSourceFactory = getOrDefault(TEST_FACTORY_PACKAGE + AUDIO_NAME, context, loader,
                new DefaultAudioPlayerDataSourceFactory(metrics));

        // Each default argument is built before the lookup runs, so every default factory is
        // created even when a test class replaces it.
        provider.mediaPlayerDataSourceFactory = getOrDefault(TEST_FACTORY_PACKAGE + MEDIA_NAME, context, loader,
                new DefaultMediaPlayerDataSourceFactory(metrics));

        provider.spotifyPlayerDataSourceFactory = getOrDefault(TEST_FACTORY_PACKAGE + SPOTIFY_NAME, context, loader,
                new DefaultSpotifyPlayerDataSourceFactory());

        provider.whaPlayerDataSourceFactory = getOrDefault(TEST_FACTORY_PACKAGE +WHA_NAME, context, loader,
                new DefaultWhaPlayerDataSourceFactory(metrics));

        return provider;
    }

    /**
     * Every caught exception is logged and leaves factory null, so the caller gets defaultFactory.
     * For example, with no test MediaPlayerDataSourceFactory class present, loadClass throws
     * ClassNotFoundException and the default media factory is returned.
     */
    private static <T extends DataSourceFactory> T getOrDefault(final String factoryName, final Context context, final ClassLoader loader, T defaultFactory) {
        T factory = null;

        try {
            Class<?> factoryClass = loader.loadClass(factoryName);
            // first try to pull out single parameter constructor with context
            try {
                // getConstructor finds only public constructors, so a non-public Context
                // constructor falls through to the no-argument path.
                Constructor<?> ctor = factoryClass.getConstructor(Context.class);
                factory = (T) ctor.newInstance(context);

            } catch (NoSuchMethodException e) {
                // pull out default ctor
                factory = (T) factoryClass.newInstance();
            }
        } catch (java.lang.ClassNotFoundException e) {
            // A missing test class is the expected case outside tests, so it is logged only at
            // debug level.
            LOGGER.d("Text factory %s not found", factoryName);

        } catch (IllegalAccessException e) {
            LOGGER.e(e,"Access exception loading test factory ", factoryName);

        } catch (InvocationTargetException e) {
            LOGGER.w("Exception creating %s", factoryName);

        } catch (InstantiationException ie) {
            LOGGER.e(ie, "exception creating test factory %s", factoryName);

        }
        if (null != factory) return factory;

        return defaultFactory;
    }

    public AudioPlayerDataSourceFactory getAudioPlayerFactory() {
        return audioPlayerDataSourceFactory;
    }

    public MediaPlayerDataSourceFactory getMediaPlayerFactory() {
        return mediaPlayerDataSourceFactory;
    }

    public SpotifyPlayerDataSourceFactory getSpotifyFactory() {
        return spotifyPlayerDataSourceFactory;
    }

    public WhaPlayerDataSourceFactory getWhaFactory() {
        return whaPlayerDataSourceFactory;
    }
}
