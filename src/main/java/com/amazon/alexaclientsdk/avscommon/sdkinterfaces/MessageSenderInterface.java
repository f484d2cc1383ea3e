package com.amazon.alexaclientsdk.avscommon.sdkinterfaces;

import com.amazon.alexaclientsdk.avscommon.avs.MessageRequest;
import com.amazon.alexaclientsdk.internal.NativeLibrary;
import com.amazon.alexaclientsdk.internal.PlatformInterface;

/**
 * Sends the messages that native components produce. Subclasses implement sendMessage.
 */
public abstract class MessageSenderInterface extends PlatformInterface {
    static {
        NativeLibrary.load("AVSCommon_jni");
    }

    /**
     * Creates the native peer through which native code calls this object.
     */
    public MessageSenderInterface() {
        // Native components hand their messages to sendMessage through this peer.
        setNativeObject(nCreate());
    }

    @Override
    public void destroyNativeObject(long nativeObject) {
        nDestroy(nativeObject);
    }

    /**
     * request may be native-backed; closing it frees the native object, but jsonContent stays
     * readable.
     */
    public abstract void sendMessage(MessageRequest request);

    private native long nCreate();
    private native void nDestroy(long nativeObject);
}
