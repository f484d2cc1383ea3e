package com.amazon.alexamediaplayer.configuration;

import android.content.Context;
import android.media.AudioAttributes;

import com.amazon.alexa.flexiblemetrics.api.IMetricsPublisher;
import com.amazon.alexa.flexiblemetrics.dcm.DCMMetricsPublisherProvider;
import com.amazon.alexa.flexiblemetrics.minerva.MinervaMetricsPublisherProvider;
import com.amazon.alexamediaplayer.ILocalContentManager;
import com.amazon.alexamediaplayer.VolumeController;
import com.amazon.alexamediaplayer.api.communicator.ICommunicatorProvider;
import com.amazon.alexamediaplayer.mediasession.MediaSessionHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * What an AlexaMediaPlayer is made with: the communicators it reports through, its volume and media
 * session, Spotify, metrics and audio attributes. Built by the configuration builder providers;
 * anything they leave out stays null, empty, 0 or false.
 */
public class Configuration {
    /** Source name of the first party metrics, which are given only a program name. */
    static final String FIRST_PARTY_METRICS_SOURCE_NAME = "AMP";

    /**
     * All fields are final. Only the publisher list stays mutable, through the list its getter
     * returns.
     */
    private final ICommunicatorProvider alexaServiceCommunicator;
    private final VolumeController volumeController;
    private final MediaSessionHandler mediaSessionHandler;
    private final ILocalContentManager localContentManager;
    private final SpotifyConfiguration spotifyConfiguration;
    private final List<IMetricsPublisher> metricsPublishers;
    private final AudioAttributes audioAttributes;
    private final long progressPollFrequency;
    private final boolean allowFetchingPlayerInfoOnMetadataAvailable;

    private Configuration(Builder builder) {
        alexaServiceCommunicator = builder.alexaServiceCommunicator;
        volumeController = builder.volumeController;
        mediaSessionHandler = builder.mediaSessionHandler;
        localContentManager = builder.localContentManager;
        spotifyConfiguration = builder.spotifyConfiguration;
        // Copied so that publishers added to the builder after build do not reach an existing
        // configuration.
        metricsPublishers = new ArrayList<>(builder.metricsPublishers);
        audioAttributes = builder.audioAttributes;
        progressPollFrequency = builder.progressPollFrequency;
        allowFetchingPlayerInfoOnMetadataAvailable = builder.allowFetchingPlayerInfoOnMetadataAvailable;
    }

    /**
     * The only way in from outside the package, since the Builder constructor is package-private.
     */
    public static Builder builder() {
        return new Builder();
    }

    public ICommunicatorProvider getAlexaServiceCommunicator() {
        return alexaServiceCommunicator;
    }

    public VolumeController getVolumeController() {
        return volumeController;
    }

    public MediaSessionHandler getMediaSessionHandler() {
        return mediaSessionHandler;
    }

    public ILocalContentManager getLocalContentManager() {
        return localContentManager;
    }

    /**
     * @return the Spotify configuration, or null when Spotify is not used
     */
    public SpotifyConfiguration getSpotifyConfiguration() {
        return spotifyConfiguration;
    }

    /**
     * @return the metrics publishers, a list of this configuration's own that the player may add to
     */
    public List<IMetricsPublisher> getMetricsPublishers() {
        return metricsPublishers;
    }

    /**
     * @return the audio attributes of the player's tracks, or null for the default ones
     */
    public AudioAttributes getAudioAttributes() {
        return audioAttributes;
    }

    /**
     * @return how often, in milliseconds, the playback progress is polled and reported; 0 for never
     */
    public long getProgressPollFrequency() {
        return progressPollFrequency;
    }

    public boolean allowFetchingPlayerInfoOnMetadataAvailable() {
        return allowFetchingPlayerInfoOnMetadataAvailable;
    }

    /**
     * Builds a {@link Configuration}.
     */
    public static class Builder {
        private ICommunicatorProvider alexaServiceCommunicator;
        private VolumeController volumeController;
        private MediaSessionHandler mediaSessionHandler;
        private ILocalContentManager localContentManager;
        private SpotifyConfiguration spotifyConfiguration;
        /**
         * Final and filled only through addPublisher. Publishers accumulate across calls, in the
         * order the calls were made.
         */
        private final List<IMetricsPublisher> metricsPublishers = new ArrayList<>();
        private AudioAttributes audioAttributes;
        private long progressPollFrequency;
        private boolean allowFetchingPlayerInfoOnMetadataAvailable;

        /**
         * Package-private, so outside code must start from Configuration.builder().
         */
        Builder() {}

        public Builder alexaServiceCommunicator(ICommunicatorProvider alexaServiceCommunicator) {
            this.alexaServiceCommunicator = alexaServiceCommunicator;
            return this;
        }

        public Builder volumeController(VolumeController volumeController) {
            this.volumeController = volumeController;
            return this;
        }

        public Builder mediaSessionHandler(MediaSessionHandler mediaSessionHandler) {
            this.mediaSessionHandler = mediaSessionHandler;
            return this;
        }

        public Builder spotifyConfiguration(SpotifyConfiguration spotifyConfiguration) {
            this.spotifyConfiguration = spotifyConfiguration;
            return this;
        }

        public Builder audioAttributes(AudioAttributes audioAttributes) {
            this.audioAttributes = audioAttributes;
            return this;
        }

        /**
         * Adds a publisher of the metrics owned by first party software, when one can be made.
         */
        public Builder withFirstPartyMetricsPublisher(Context context, String programName) {
            // First party publishers get the fixed source name. The caller supplies only the
            // program name.
            addPublisher(new DCMMetricsPublisherProvider()
                    .getFirstPartyMetricsPublisher(context, programName, FIRST_PARTY_METRICS_SOURCE_NAME));
            return this;
        }

        /**
         * Adds a publisher of the metrics owned by third party software, when one can be made.
         */
        public Builder withThirdPartyMetricsPublisher(Context context, String programName, String sourceName) {
            // For third party publishers, the caller supplies both the program name and the source
            // name.
            addPublisher(new MinervaMetricsPublisherProvider().getMetricsPublisher(context, programName, sourceName));
            return this;
        }

        private void addPublisher(IMetricsPublisher publisher) {
            // A provider may return null when it cannot make a publisher. Such nulls are skipped,
            // so the list never holds null.
            if (publisher != null) {
                metricsPublishers.add(publisher);
            }
        }

        /**
         * Each build copies the current publishers, so one builder can yield several independent
         * configurations.
         */
        public Configuration build() {
            return new Configuration(this);
        }
    }
}
