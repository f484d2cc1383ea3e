package com.amazon.alexaclientsdk.acsdkaliasmanagerinterfaces;

import com.amazon.alexaclientsdk.acssdkexternalmediaplayerinterfaces.AdapterState;
import com.amazon.alexaclientsdk.internal.NativeLibrary;
import com.amazon.alexaclientsdk.internal.PlatformInterface;

/**
 * Receives what an adapter reports for its aliases: events, cluster volume changes and
 * user-perceived fatals.
 */
public abstract class EventSenderInterface extends PlatformInterface {
    static {
        NativeLibrary.load("SpotifyESDKAdapter_jni");
    }

    /**
     * Creates the native peer through which the adapter calls this sender.
     */
    public EventSenderInterface() {
        setNativeObject(nCreate());
    }

    @Override
    public void destroyNativeObject(long nativeObject) {
        nDestroy(nativeObject);
    }

    /**
     * @return whether the event was taken
     */
    public abstract boolean send(String aliasName, Event event, AdapterState state);

    public abstract void changeClusterVolume(String aliasName, int volume);

    public abstract void sendUpfEvent(String aliasName);

    private native long nCreate();
    private native void nDestroy(long nativeObject);
}
