// Stand-in for the SDK's native media player layer (the media player factories and pools of
// AVSCommon_jni and MRMMediaPlayer_jni): players are records of what they were told to play and
// factories are pools of them; no sound is made. Robolectric routes the SDK's native entry points
// here (see NativeStandIn).
package nativestandin;

import com.amazon.alexaclientsdk.avscommon.utils.mediaplayer.DynamicMediaPlayerFactory;
import com.amazon.alexaclientsdk.avscommon.utils.mediaplayer.alexaClientSDK_avsCommon_utils_mediaPlayerJNI;
import com.amazon.alexaclientsdk.mediaplayer.PooledMediaPlayerFactory;
import com.amazon.alexaclientsdk.mediaplayer.PooledMediaResourceProvider;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MediaPlayerJni {
    private MediaPlayerJni() {
    }

    /** The players created since the last reset, oldest first. */
    public static final List<Player> PLAYERS = new CopyOnWriteArrayList<>();

    /** A media player: the source it was given, whether it plays, and its volume. */
    public static final class Player {
        public final String name;
        public String source;
        public boolean playing;
        public float volume = 1;

        Player(String name) {
            this.name = name;
            PLAYERS.add(this);
        }
    }

    /**
     * A factory: the players it hands out, and its owner: the factory creator a dynamic factory asks
     * for players, or the name of the group an MRM factory's players play for.
     */
    static final class Factory {
        final List<Player> players = new ArrayList<>();
        final Object owner;

        Factory(Object owner) {
            this.owner = owner;
        }
    }

    @Implements(value = DynamicMediaPlayerFactory.class, isInAndroidSdk = false)
    public static class ShadowDynamicMediaPlayerFactory {
        @Implementation protected static long nCreate(long metricRecorder, long factoryCreator, long deviceConfig) {
            return NativeObjects.put(new Factory(NativeObjects.get(factoryCreator)));
        }

        @Implementation protected void nDestroy(long factory) {
            NativeObjects.free(factory);
        }
    }

    @Implements(value = PooledMediaPlayerFactory.class, isInAndroidSdk = false)
    public static class ShadowPooledMediaPlayerFactory {
        @Implementation protected static long nCreate(long[] mediaPlayers, long fingerprint) {
            Factory factory = new Factory(null);
            for (long player : mediaPlayers) {
                factory.players.add(NativeObjects.<Player>get(player));
            }
            return NativeObjects.put(factory);
        }

        @Implementation protected static void nDestroy(long factory) {
            NativeObjects.free(factory);
        }
    }

    @Implements(value = PooledMediaResourceProvider.class, isInAndroidSdk = false)
    public static class ShadowPooledMediaResourceProvider {
        /** The resource provider hands out the players of the factory it adapts. */
        @Implementation protected static long nAdaptMediaPlayerFactoryInterface(long factory,
                long[] audioChannelVolumeInterfaces) {
            return NativeObjects.put(NativeObjects.get(factory));
        }
    }

    @Implements(value = alexaClientSDK_avsCommon_utils_mediaPlayerJNI.class, isInAndroidSdk = false)
    public static class ShadowMediaPlayerJNI {
        @Implementation protected static long new_Fingerprint() {
            return NativeObjects.put(new Object());
        }

        @Implementation protected static void delete_Fingerprint(long fingerprint) {
            NativeObjects.free(fingerprint);
        }

        @Implementation protected static long PooledMediaResourceProviderInterface_SWIGSmartPtrUpcast(long provider) {
            return NativeObjects.put(NativeObjects.get(provider));
        }

        @Implementation protected static void delete_PooledMediaResourceProviderInterface(long provider) {
            NativeObjects.free(provider);
        }

        @Implementation protected static void delete_MediaPlayerFactoryInterface(long factory) {
            NativeObjects.free(factory);
        }

        @Implementation protected static void delete_MediaPlayerInterface(long player) {
            NativeObjects.free(player);
        }
    }
}
