package com.amazon.alexaclientsdk.avscommon.sdkinterfaces;

import com.amazon.alexaclientsdk.internal.NativeLibrary;
import com.amazon.alexaclientsdk.internal.PlatformInterface;

/**
 * Keeps the channel volume interfaces and applies volume and mute changes to them. Native code
 * calls it for changes that arrive from the cloud.
 */
public abstract class SpeakerManagerInterface extends PlatformInterface {
    static {
        NativeLibrary.load("AVSCommon_jni");
    }

    /** How a change is reported. */
    public static class NotificationProperties {
        /**
         * source tells observers where the change came from; notifyObservers chooses whether they
         * hear of it.
         */
        public SpeakerManagerObserverInterface.Source source;
        public boolean notifyObservers;
    }

    /**
     * Creates the native peer through which native code calls this object.
     */
    public SpeakerManagerInterface() {
        // Native code reaches the abstract methods below through this peer.
        setNativeObject(nCreate());
    }

    @Override
    public void destroyNativeObject(long nativeObject) {
        nDestroy(nativeObject);
    }

    /**
     * volume is a Java byte, so values above 127 cannot be passed.
     */
    public abstract boolean setVolume(ChannelVolumeInterface.Type type, byte volume, NotificationProperties properties);

    /**
     * Changes the volume by a signed delta.
     */
    public abstract boolean adjustVolume(ChannelVolumeInterface.Type type, byte delta, NotificationProperties properties);

    public abstract boolean setMute(ChannelVolumeInterface.Type type, boolean mute, NotificationProperties properties);

    /**
     * Fills settings with the current settings of the channel of the given type.
     */
    public abstract boolean getSpeakerSettings(ChannelVolumeInterface.Type type, SpeakerInterface.SpeakerSettings settings);

    /**
     * Observers may wrap native observers; find one on removal with isEqualTo rather than equals.
     */
    public abstract void addSpeakerManagerObserver(SpeakerManagerObserverInterface observer);

    public abstract void removeSpeakerManagerObserver(SpeakerManagerObserverInterface observer);

    public abstract void addChannelVolumeInterface(ChannelVolumeInterface channel);

    private native long nCreate();
    private native void nDestroy(long nativeObject);
}
