package com.amazon.alexa.mediabrowserservice.playerfactory.nativeprovider;

import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.ChannelVolumeInterface;
import com.amazon.alexaclientsdk.avscommon.utils.mediaplayer.DeviceConfigReaderInterface;
import com.amazon.alexaclientsdk.avscommon.utils.mediaplayer.DynamicMediaPlayerFactory;
import com.amazon.alexaclientsdk.avscommon.utils.mediaplayer.FactoryCreatorInterface;
import com.amazon.alexaclientsdk.avscommon.utils.mediaplayer.Fingerprint;
import com.amazon.alexaclientsdk.avscommon.utils.mediaplayer.MediaPlayerFactoryInterface;
import com.amazon.alexaclientsdk.avscommon.utils.mediaplayer.MediaPlayerInterface;
import com.amazon.alexaclientsdk.avscommon.utils.mediaplayer.PooledMediaResourceProviderInterface;
import com.amazon.alexaclientsdk.avscommon.utils.metrics.MetricRecorderInterface;
import com.amazon.alexaclientsdk.mediaplayer.PooledMediaPlayerFactory;
import com.amazon.alexaclientsdk.mediaplayer.PooledMediaResourceProvider;

import java.util.List;

/**
 * Wraps the SDK's player factories behind one instance so callers can substitute them.
 */
public class MediaPlayerFactoryProvider {

    private static MediaPlayerFactoryProvider INSTANCE;

    private MediaPlayerFactoryProvider() {}

    /**
     * Lazy init without locking; concurrent first calls may each create an instance.
     */
    public static MediaPlayerFactoryProvider getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new MediaPlayerFactoryProvider();
        }
        return INSTANCE;
    }

    public DynamicMediaPlayerFactory createDynamicMediaPlayerFactory(
            MetricRecorderInterface metricRecorder,
            FactoryCreatorInterface factoryCreatorInterface,
            DeviceConfigReaderInterface deviceConfigReaderInterface) {
        // The device config reader passed here is the one ConfigProvider may build around a null
        // weblab flag.
        return DynamicMediaPlayerFactory.create(
                metricRecorder, factoryCreatorInterface, deviceConfigReaderInterface);
    }

    /**
     * Creates a pooled media player factory from existing media players.
     *
     * @param mediaPlayers Array of media players to pool.
     * @param fingerprint Fingerprint to be used
     * @return The created pooled media player factory.
     */
    public PooledMediaPlayerFactory createPooledMediaPlayerFactory(
            MediaPlayerInterface[] mediaPlayers, Fingerprint fingerprint) {
        // The pool is made only from the players given in the array.
        return PooledMediaPlayerFactory.create(mediaPlayers, fingerprint);
    }

    /**
     * Wraps an existing factory in a pooled media resource provider.
     *
     * @param wrappedFactory Factory to wrap.
     * @param wrappedChannelVolumeInterfaces channel volume interfaces to wrap
     * @return The created pooled media resource provider.
     */
    public PooledMediaResourceProviderInterface createPooledMediaResourceProvider(
            MediaPlayerFactoryInterface wrappedFactory,
            List<ChannelVolumeInterface> wrappedChannelVolumeInterfaces) {
        // Adapts a plain factory into the pooled resource interface, pairing it with the given
        // channel volume interfaces.
        return PooledMediaResourceProvider.adaptMediaPlayerFactoryInterface(
                wrappedFactory, wrappedChannelVolumeInterfaces);
    }
}
