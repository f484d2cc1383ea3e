/*
 * Gathers the creation of the client SDK's utility objects behind one lazily created provider:
 * fingerprint, attachment manager, speechmark demuxer, software speaker and custom decoder
 * factory. Each method returns what the matching constructor or static create method gives back,
 * with its arguments passed through unchanged.
 */
package com.amazon.alexa.mediabrowserservice.playerfactory.nativeprovider;

import com.amazon.alexaclientsdk.avscommon.avs.attachment.AttachmentManager;
import com.amazon.alexaclientsdk.avscommon.utils.mediaplayer.Fingerprint;
import com.amazon.alexaclientsdk.customdecoder.CustomDecoderFactory;
import com.amazon.alexaclientsdk.mediaplayer.SoftwareSpeaker;
import com.amazon.alexaclientsdk.reggae.FilteringPlaybackDelegate;
import com.amazon.alexaclientsdk.reggae.LoggingDelegate;
import com.amazon.alexaclientsdk.reggae.SpeechmarkDemuxer;

public class AVSUtilProvider {

    /**
     * Stays null until getInstance first creates the provider.
     */
    private static AVSUtilProvider INSTANCE;

    private AVSUtilProvider() {}

    /**
     * Creates the provider on the first call, then returns that same object.
     */
    public static AVSUtilProvider getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AVSUtilProvider();
        }
        return INSTANCE;
    }

    public Fingerprint createFingerprint() {
        return new Fingerprint();
    }

    public AttachmentManager createAttachmentManager() {
        return new AttachmentManager();
    }

    public SpeechmarkDemuxer createSpeechmarkDemuxer(LoggingDelegate loggingDelegate) {
        return new SpeechmarkDemuxer(loggingDelegate);
    }

    /**
     * Hands the name and filtering playback delegate to the SDK's static factory, in that order.
     */
    public SoftwareSpeaker createSoftwareSpeaker(
            String name, FilteringPlaybackDelegate filteringPlaybackDelegate) {
        return SoftwareSpeaker.create(name, filteringPlaybackDelegate);
    }

    public CustomDecoderFactory createCustomDecoderFactory() {
        return CustomDecoderFactory.create();
    }
}
