/*
 * Builds the SDK's two kinds of media player through one lazily created provider, so callers get
 * players from instance methods instead of the static SDK factories. The MRM player needs only a
 * metric recorder, while the Reggae player is assembled from logging, playback, fading, tag-strip,
 * power and client-config delegates. Each method passes its arguments unchanged to the matching
 * static create method.
 */
package com.amazon.alexa.mediabrowserservice.playerfactory.nativeprovider;

import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.PowerResourceManagerInterface;
import com.amazon.alexaclientsdk.avscommon.utils.metrics.MetricRecorderInterface;
import com.amazon.alexaclientsdk.capabilityagents.mrm.mrmmediaplayer.MRMMediaPlayer;
import com.amazon.alexaclientsdk.mediaplayer.FadingInterface;
import com.amazon.alexaclientsdk.mediaplayer.ReggaeMediaPlayer;
import com.amazon.alexaclientsdk.reggae.ClientConfigDelegate;
import com.amazon.alexaclientsdk.reggae.LoggingDelegate;
import com.amazon.alexaclientsdk.reggae.PlaybackDelegate;
import com.amazon.alexaclientsdk.reggae.TagStripDelegate;

public class MediaPlayerProvider {

    /**
     * Stays null until the first getInstance call creates the provider.
     */
    private static MediaPlayerProvider INSTANCE;

    private MediaPlayerProvider() {}

    /**
     * Creates the provider on the first call and returns that same object on later calls.
     */
    public static MediaPlayerProvider getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new MediaPlayerProvider();
        }
        return INSTANCE;
    }

    /**
     * Returns whatever MRMMediaPlayer.create builds from the given metric recorder.
     */
    public MRMMediaPlayer createMRMMediaPlayer(MetricRecorderInterface metricRecorderInterface) {
        return MRMMediaPlayer.create(metricRecorderInterface);
    }

    /**
     * The eight arguments go to ReggaeMediaPlayer.create in the order they arrive. The tag is
     * passed through as given and is not checked here.
     */
    public ReggaeMediaPlayer createReggaeMediaPlayer(
            LoggingDelegate loggingDelegate,
            PlaybackDelegate playbackDelegate,
            MetricRecorderInterface metricRecorderInterface,
            String tag,
            FadingInterface fadingInterface,
            TagStripDelegate tagStripDelegate,
            PowerResourceManagerInterface powerResourceManagerInterface, ClientConfigDelegate clientConfigDelegate) {

        return ReggaeMediaPlayer.create(
                loggingDelegate,
                playbackDelegate,
                metricRecorderInterface,
                tag,
                fadingInterface,
                tagStripDelegate,
                powerResourceManagerInterface,
                clientConfigDelegate);
    }
}
