/*
 * Builds the client SDK's config, logging and time delegates through one lazily created provider,
 * so callers get them from instance methods instead of calling the constructors. Both config
 * methods pass the same six settings straight through. The longer one adds codec configuration
 * only when one is given. Each call builds a new delegate, and only the provider itself is kept.
 */
package com.amazon.alexa.mediabrowserservice.playerfactory.nativeprovider;

import com.amazon.alexaclientsdk.mediaplayer.AvsClientConfigDelegate;
import com.amazon.alexaclientsdk.mediaplayer.AvsLoggingDelegate;
import com.amazon.alexaclientsdk.reggae.AvsTimeDelegate;
import com.amazon.alexaclientsdk.reggae.CodecConfig;
import com.amazon.alexaclientsdk.reggae.DecoderDelegateFactory;
import com.amazon.alexaclientsdk.reggae.DrmConfig;
import com.amazon.alexaclientsdk.reggae.LogLevel;
import com.amazon.alexaclientsdk.reggae.TrackConfig;

public class AVSDelegateProvider {

    /**
     * Holds the one provider, and stays null until the first getInstance call.
     */
    private static AVSDelegateProvider INSTANCE;

    /**
     * Private, so instances come only from getInstance.
     */
    private AVSDelegateProvider() {}

    /**
     * Creates the provider on the first call and returns that same object on every later call.
     */
    public static AVSDelegateProvider getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AVSDelegateProvider();
        }
        return INSTANCE;
    }

    /**
     * Builds a config delegate from the six settings in the order received, with no codec
     * configuration.
     */
    public AvsClientConfigDelegate createAvsClientConfigDelegate(
            String sharedDataDirectory,
            DrmConfig drmConfig,
            DecoderDelegateFactory decoderDelegateFactory,
            TrackConfig trackConfig,
            boolean softwareSpeakerEnabled,
            boolean maintainRemoteGapless) {
        return new AvsClientConfigDelegate(
                sharedDataDirectory,
                drmConfig,
                decoderDelegateFactory,
                trackConfig,
                softwareSpeakerEnabled,
                maintainRemoteGapless);
    }

    public AvsClientConfigDelegate createAvsClientConfigDelegate(
            String sharedDataDirectory,
            DrmConfig drmConfig,
            DecoderDelegateFactory decoderDelegateFactory,
            TrackConfig trackConfig,
            boolean softwareSpeakerEnabled,
            boolean maintainRemoteGapless,
            CodecConfig codecConfig) {
        // A null codecConfig selects the six-argument constructor, so the result is the same as
        // the shorter overload gives. Any other value is passed as the seventh argument.
        if (codecConfig == null) {
            // Omit codec parameter instead of passing in null
            return new AvsClientConfigDelegate(
                    sharedDataDirectory,
                    drmConfig,
                    decoderDelegateFactory,
                    trackConfig,
                    softwareSpeakerEnabled,
                    maintainRemoteGapless);
        }
        return new AvsClientConfigDelegate(
                sharedDataDirectory,
                drmConfig,
                decoderDelegateFactory,
                trackConfig,
                softwareSpeakerEnabled,
                maintainRemoteGapless,
                codecConfig);
    }

    /**
     * Builds a new logging delegate at the given level on each call.
     */
    public AvsLoggingDelegate createAvsLoggingDelegate(LogLevel logLevel) {
        return new AvsLoggingDelegate(logLevel);
    }

    /**
     * Builds a new time delegate on each call.
     */
    public AvsTimeDelegate createAvsTimeDelegate() {
        return new AvsTimeDelegate();
    }
}
