/*
 * A lazily created singleton that builds the SDK AudioPlayer capability agent from the platform
 * interface handles the caller supplies.
 */
package com.amazon.audioplayer.mediabrowserservice.nativeprovider;

import com.amazon.alexaclientsdk.capabilityagents.audioplayer.AudioPlayer;
import com.amazon.alexaclientsdk.internal.PlatformInterface;

public class AudioPlayerProvider {

    private static AudioPlayerProvider INSTANCE;

    private AudioPlayerProvider() {
    }

    public static AudioPlayerProvider getInstance() {
        // Created on first use; later calls return the same provider.
        if (INSTANCE == null) {
            INSTANCE = new AudioPlayerProvider();
        }
        return INSTANCE;
    }

    public AudioPlayer createAudioPlayer(
        PlatformInterface mediaPlayer,
        PlatformInterface speakerManager,
        PlatformInterface messageSender,
        PlatformInterface focusManager,
        PlatformInterface exceptionEncounteredSender,
        PlatformInterface contextManager,
        PlatformInterface taskExecutor,
        PlatformInterface userInactivity,
        PlatformInterface messageRequestObserver) {

        // The nine arguments are forwarded in order, except that null is passed in the ninth of
        // the ten constructor positions, between userInactivity and messageRequestObserver.
        // Callers of this method cannot supply a value for that position.
        return new AudioPlayer(
            mediaPlayer,
            speakerManager,
            messageSender,
            focusManager,
            exceptionEncounteredSender,
            contextManager,
            taskExecutor,
            userInactivity,
            null,
            messageRequestObserver);
    }
}
