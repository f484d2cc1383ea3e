package com.amazon.alexaclientsdk.mediaplayer;

import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.ChannelVolumeInterface;
import com.amazon.alexaclientsdk.avscommon.utils.mediaplayer.MediaPlayerFactoryInterface;
import com.amazon.alexaclientsdk.avscommon.utils.mediaplayer.PooledMediaResourceProviderInterface;

import java.util.List;

/**
 * Static helpers only, with no instances or state.
 */
public class PooledMediaResourceProvider {
    /**
     * Adapt a MediaPlayerFactoryInterface to a PooledMediaResourceProviderInterface.
     * @param mediaPlayerFactory The MediaPlayerFactory that will provide the MediaPlayers
     * @param audioChannelVolumeInterfaces The channel volume interfaces; must not be null or empty
     * @return the PooledMediaResourceProviderInterface wrapping the adapted native object
     */
    public static PooledMediaResourceProviderInterface adaptMediaPlayerFactoryInterface(
            MediaPlayerFactoryInterface mediaPlayerFactory,
            List<ChannelVolumeInterface> audioChannelVolumeInterfaces) {
        // The check runs before any native call, so the native adapter always gets at least one
        // volume interface pointer.
        if(audioChannelVolumeInterfaces == null || audioChannelVolumeInterfaces.size() == 0) {
            throw new IllegalArgumentException("AudioChannel Volume Interfaces must not be null or empty");
        }
        // The pointer array is the same size as the list, and entry i holds the pointer of list
        // element i.
        long[] rawChannelVolumeInterfacePointers = new long[audioChannelVolumeInterfaces.size()];
        for(int i = 0; i < audioChannelVolumeInterfaces.size(); ++i) {
            // A null element throws NullPointerException here, before the native adapter is
            // created.
            rawChannelVolumeInterfacePointers[i] = audioChannelVolumeInterfaces.get(i).getNativeObject();
        }
        return new PooledMediaResourceProviderInterface(
                nAdaptMediaPlayerFactoryInterface(MediaPlayerFactoryInterface.getCPtr(mediaPlayerFactory),
                rawChannelVolumeInterfacePointers));
    }

    private static native long nAdaptMediaPlayerFactoryInterface(long factory,
                                                                 long[] audioChannelVolumeInterfaces);
}
