/*
 * Creates the playback delegates for the player pipeline through one lazily created provider: a
 * filtering delegate, the Android audio output delegate, recorder and gapless delegates, and a
 * gapless adjuster. The filtering, recorder and gapless methods each take an existing
 * PlaybackDelegate and build a new delegate from it. The gapless adjuster needs the
 * GaplessPlaybackDelegate that createGaplessPlaybackDelegate returns. For the Android output
 * delegate, the constructor is chosen by the running Android version.
 */
package com.amazon.alexa.mediabrowserservice.playerfactory.nativeprovider;

import android.os.Build;

import com.amazon.alexaclientsdk.mediaplayer.AvsLoggingDelegate;
import com.amazon.alexaclientsdk.mediaplayer.GaplessAdjuster;
import com.amazon.alexaclientsdk.reggae.AndroidESAudioPlaybackDelegate;
import com.amazon.alexaclientsdk.reggae.FilteringPlaybackDelegate;
import com.amazon.alexaclientsdk.reggae.GaplessPlaybackDelegate;
import com.amazon.alexaclientsdk.reggae.LoggingDelegate;
import com.amazon.alexaclientsdk.reggae.PlaybackDelegate;
import com.amazon.alexaclientsdk.reggae.RecorderPlaybackDelegate;
import com.amazon.alexaclientsdk.reggae.TimeDelegate;

public class PlaybackDelegateProvider {
    /**
     * Stays null until getInstance first creates the provider.
     */
    private static PlaybackDelegateProvider INSTANCE;

    private PlaybackDelegateProvider() {
    }

    /**
     * Creates the provider on the first call, then returns that same object.
     */
    public static PlaybackDelegateProvider getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PlaybackDelegateProvider();
        }
        return INSTANCE;
    }

    public FilteringPlaybackDelegate createFilteringPlaybackDelegate(PlaybackDelegate playbackDelegate) {
        return new FilteringPlaybackDelegate(playbackDelegate);
    }

    /**
     * The audioAttributes argument is used only below Android 14.
     */
    public AndroidESAudioPlaybackDelegate createAndroidESAudioPlaybackDelegate(
            int audioSessionId,
            TimeDelegate timeDelegate,
            LoggingDelegate loggingDelegate,
            AndroidESAudioPlaybackDelegate.AudioAttributes audioAttributes
    ) {
        // UPSIDE_DOWN_CAKE is API level 34. On 34 and above, the three-argument constructor is
        // used and audioAttributes is ignored. On API 33, for example, the attributes go to the
        // four-argument constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return new AndroidESAudioPlaybackDelegate(audioSessionId, timeDelegate, loggingDelegate);
        }
        return new AndroidESAudioPlaybackDelegate(
                audioSessionId, timeDelegate, loggingDelegate, audioAttributes);
    }

    /**
     * Packs the content type and usage into the attributes object that
     * createAndroidESAudioPlaybackDelegate uses below Android 14.
     */
    public AndroidESAudioPlaybackDelegate.AudioAttributes createAndroidESAudioPlaybackDelegateAudioAttributes(
            int contentType,
            int usage
    ) {
        return new AndroidESAudioPlaybackDelegate.AudioAttributes(contentType, usage);
    }

    public RecorderPlaybackDelegate createRecorderPlaybackDelegate(
            PlaybackDelegate playbackDelegate,
            LoggingDelegate loggingDelegate
    ) {
        // Builds the recorder delegate from the given playback delegate and logging delegate
        // through the SDK's static factory.
        return RecorderPlaybackDelegate.create(playbackDelegate, loggingDelegate);
    }

    public GaplessPlaybackDelegate createGaplessPlaybackDelegate(
            PlaybackDelegate playbackDelegate,
            LoggingDelegate loggingDelegate
    ) {
        return GaplessPlaybackDelegate.create(playbackDelegate, loggingDelegate);
    }

    /**
     * Takes the gapless delegate made by createGaplessPlaybackDelegate and an AVS logging
     * delegate, such as the one AVSDelegateProvider.createAvsLoggingDelegate returns.
     */
    public GaplessAdjuster createGaplessAdjuster(
            GaplessPlaybackDelegate gaplessPlaybackDelegate,
            AvsLoggingDelegate avsLoggingDelegate
    ) {
        return GaplessAdjuster.create(gaplessPlaybackDelegate, avsLoggingDelegate);
    }

}
