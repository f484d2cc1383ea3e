package com.amazon.alexaclientsdk.avscommon.sdkinterfaces;

import com.amazon.alexaclientsdk.avscommon.avs.ContentType;
import com.amazon.alexaclientsdk.internal.NativeLibrary;
import com.amazon.alexaclientsdk.internal.PlatformInterface;

/**
 * Grants channels to activities. Native capability agents acquire and release channels through
 * it; a subclass decides the focus and tells each activity through notifyObserver. The defaults
 * grant nothing.
 */
public class FocusManagerInterface extends PlatformInterface {
    static {
        NativeLibrary.load("AVSCommon_jni");
    }

    /**
     * Creates the native peer through which native code calls this object.
     */
    public FocusManagerInterface() {
        // Native agents call acquireChannel and releaseChannel through this peer.
        setNativeObject(nCreate());
    }

    @Override
    public void destroyNativeObject(long nativeObject) {
        nDestroy(nativeObject);
    }

    /**
     * Asks for the named channel on behalf of the activity.
     *
     * @return whether the request was accepted; false here
     */
    public boolean acquireChannel(String channelName, FocusManagerActivity channelActivity) {
        // With these defaults no activity gets focus; a subclass must override both channel
        // methods and call notifyObserver.
        return false;
    }

    /**
     * Gives the named channel up on behalf of the activity.
     *
     * @return whether the channel was released; false here
     */
    public boolean releaseChannel(String channelName, FocusManagerActivity channelActivity) {
        // Returns false even for a channel the activity holds, since the default grants none.
        return false;
    }

    /**
     * Tells the manager that the activity's content changed its type. Ignored here.
     */
    public void modifyContentType(String channelName, String interfaceName, ContentType contentType) {
    }

    private native long nCreate();
    private native void nDestroy(long nativeObject);
}
