/*
 * Lets native playback code report focus, metadata, playback state, play queue, session events and
 * supported operations to a Java media session, and add or remove observers there. The static
 * block loads AVSCommon_jni before the constructor calls nCreate. The new peer's handle goes to
 * setNativeObject, and destroyNativeObject frees a given handle with nDestroy. Subclasses decide
 * what each report does.
 */
package com.amazon.alexaclientsdk.avscommon.sdkinterfaces;

import com.amazon.alexaclientsdk.avscommon.avs.ContentType;
import com.amazon.alexaclientsdk.avscommon.avs.FocusState;
import com.amazon.alexaclientsdk.avscommon.avs.PlayerActivity;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.mediasession.PlayerContext;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.mediasession.PlayerQueueContext;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.mediasession.SupportedMediaOperations;

import java.util.Map;
import com.amazon.alexaclientsdk.internal.NativeLibrary;
import com.amazon.alexaclientsdk.internal.PlatformInterface;

/**
 * The media session that a native playback handler reports to.
 */
public abstract class MediaSessionInterface extends PlatformInterface {
    static {
        NativeLibrary.load("AVSCommon_jni");
    }

    /**
     * Creates the native peer through which native code calls this object.
     */
    public MediaSessionInterface() {
        setNativeObject(nCreate());
    }

    @Override
    public void destroyNativeObject(long nativeObject) {
        nDestroy(nativeObject);
    }

    /**
     * Observers arrive wrapped in MediaSessionObserverInterface, which frees its native object
     * only if that wrapper owns it.
     */
    public abstract void addObserver(MediaSessionObserverInterface observer);

    public abstract void removeObserver(MediaSessionObserverInterface observer);

    public abstract void reportMediaFocus(FocusState focusState, ContentType contentType);

    public abstract void reportMediaMetadata(Map<String, String> extractedMetadata);

    /**
     * playerContext gives the media item id, the offset in milliseconds and the speed multiplier
     * at the time of the report.
     */
    public abstract void reportPlaybackState(PlayerActivity playerActivity, PlayerContext playerContext);

    public abstract void reportPlayQueueContext(PlayerQueueContext playerQueueContext);

    public abstract void reportSessionEvent(String eventType, String eventPayload);

    public abstract void reportSupportedMediaOperations(SupportedMediaOperations supportedOperations);

    private native long nCreate();
    private native void nDestroy(long nativeObject);
}
