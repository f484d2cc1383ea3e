package com.amazon.alexaclientsdk.avscommon.sdkinterfaces;

import com.amazon.alexaclientsdk.internal.NativeLibrary;
import com.amazon.alexaclientsdk.internal.PlatformInterface;

/**
 * Volume control of the stream behind one channel. Native speaker code drives it; the defaults
 * change nothing and report failure.
 */
public class ChannelVolumeInterface extends PlatformInterface {
    static {
        NativeLibrary.load("AVSCommon_jni");
    }

    /** The channel a volume interface controls. */
    public enum Type {
        AVS_SPEAKER_VOLUME,
        AVS_SPEAKER_ALERTS
    }

    /**
     * Creates the native peer through which native code calls this object.
     */
    public ChannelVolumeInterface() {
        // nCreate is an instance native, so it receives this object and the peer can call back
        // into its overrides.
        setNativeObject(nCreate());
    }

    @Override
    public void destroyNativeObject(long nativeObject) {
        nDestroy(nativeObject);
    }

    public boolean startDucking() {
        // Each default returns false, so native callers see failure until a subclass overrides.
        return false;
    }

    public boolean stopDucking() {
        return false;
    }

    /**
     * Sets the volume the channel returns to when not ducked.
     */
    public boolean setUnduckedVolume(byte volume) {
        return false;
    }

    public boolean setMute(boolean mute) {
        return false;
    }

    /**
     * Fills the given settings with the channel's current volume and mute state.
     *
     * @return whether the settings were filled
     */
    public boolean getSpeakerSettings(SpeakerInterface.SpeakerSettings settings) {
        // The default leaves settings untouched, so callers must check the result before reading
        // it.
        return false;
    }

    /**
     * @return the channel this interface controls, or null if it controls none
     */
    public Type getSpeakerType() {
        return null;
    }

    private native long nCreate();
    private native void nDestroy(long nativeObject);
}
