/*
 * Reads the device's audio capabilities and output sample rate once, when an instance is created,
 * and returns those same values afterwards. The sample rate comes from an AudioManager property
 * and falls back to 48000 Hz. A static AudioManager can be set beforehand so that it is used in
 * place of the system service.
 */
package com.amazon.alexamediaplayer.playback;

import android.content.Context;
import android.media.AudioManager;

import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.common.annotations.VisibleForTesting;

public class AudioCapabilitiesProvider {
    private final AudioCapabilities audioCapabilities;

    private final int outputSampleRate;

    private static final int DEFAULT_OUTPUT_SAMPLE_RATE = 48000;
    /**
     * Shared by every instance; once set through setAudioManager it overrides the system service
     * for all instances built afterwards.
     */
    private static AudioManager audioManager = null;

    public AudioCapabilitiesProvider(Context context) {
        audioCapabilities = AudioCapabilities.getCapabilities(context);
        outputSampleRate = getOutputSampleRate(context);
    }

    public AudioCapabilities getAudioCapabilities() {
        return audioCapabilities;
    }

    public int getOutputSampleRate() {
        return outputSampleRate;
    }

    @VisibleForTesting
    public static void setAudioManager(AudioManager audioManager) {
        AudioCapabilitiesProvider.audioManager = audioManager;
    }

    // Falls back to DEFAULT_OUTPUT_SAMPLE_RATE when the property is missing, invalid or not positive.
    private static int getOutputSampleRate(Context context) {
        AudioManager manager;
        if (audioManager == null) {
            manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        } else {
            manager = audioManager;
        }

        // With no manager the empty string fails to parse, so the default is used.
        String sampleRateString = manager != null ?
                manager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE) : "";

        int sampleRate;

        try {
            // "44100" gives 44100. A null property also throws NumberFormatException and yields
            // 48000, and "0" parses but is replaced by 48000 below.
            sampleRate =  Integer.parseInt(sampleRateString);
        } catch (NumberFormatException e) {
            sampleRate = DEFAULT_OUTPUT_SAMPLE_RATE;
        }

        return sampleRate > 0 ? sampleRate : DEFAULT_OUTPUT_SAMPLE_RATE;
    }
}
