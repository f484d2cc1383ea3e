package com.amazon.alexaclientsdk.avscommon.sdkinterfaces;

import com.amazon.alexaclientsdk.internal.NativeLibrary;
import com.amazon.alexaclientsdk.internal.PlatformInterface;

/**
 * Told when the settings of a speaker channel change. Native code hands its observers over
 * wrapped in this class, whose calls go to the native observer; a Java observer passes 0 as its
 * handle and overrides onSpeakerSettingsChanged.
 */
public class SpeakerManagerObserverInterface extends PlatformInterface {
    static {
        NativeLibrary.load("AVSCommon_jni");
    }

    /** Where a settings change came from. */
    public enum Source {
        LOCAL_API,
        EXTERNAL_CLIENT
    }

    /**
     * @param nativeObject the native observer this object stands for, or 0 for none
     */
    public SpeakerManagerObserverInterface(long nativeObject) {
        // A Java observer passes 0 and must override onSpeakerSettingsChanged, since the default
        // forwards to this handle.
        setNativeObject(nativeObject);
    }

    @Override
    public void destroyNativeObject(long nativeObject) {
        nDestroy(nativeObject);
    }

    public void onSpeakerSettingsChanged(
            Source source, ChannelVolumeInterface.Type type, SpeakerInterface.SpeakerSettings settings) {
        // Forwards to the wrapped native observer; a subclass without one must override this.
        nOnSpeakerSettingsChanged(getNativeObject(), source, type, settings);
    }

    /**
     * Native code may wrap one native observer in several objects, so two wrappers are compared
     * by the native observer they stand for. An observer without a native one equals no other.
     */
    public boolean isEqualTo(SpeakerManagerObserverInterface other) {
        // Both must have a native observer before nIsEqualTo is asked, and other is checked for
        // null first.
        return other != null && isInitialized() && other.isInitialized()
                && nIsEqualTo(getNativeObject(), other.getNativeObject());
    }

    private static native void nDestroy(long nativeObject);
    private static native void nOnSpeakerSettingsChanged(
            long nativeObject, Source source, ChannelVolumeInterface.Type type, SpeakerInterface.SpeakerSettings settings);
    private static native boolean nIsEqualTo(long nativeObject, long otherNativeObject);
}
