// Stand-in for the MRMMediaPlayer_jni and MRMReceiverPlaybackHandler_jni native libraries (whole-home
// audio playback): the receiver playback handler plays a URI on a player of its MRM media player
// factory and reports the player activity to its media session; players only record what they play.
// Robolectric routes the SDK's native entry points here (see NativeStandIn).
package nativestandin;

import com.amazon.alexaclientsdk.avscommon.avs.PlayerActivity;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.MediaSessionInterface;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.mediasession.PlayerContext;
import com.amazon.alexaclientsdk.capabilityagents.mrm.mrmmediaplayer.MRMMediaPlayer;
import com.amazon.alexaclientsdk.capabilityagents.mrm.mrmmediaplayer.MRMMediaPlayerFactory;
import com.amazon.alexaclientsdk.mrm.mrmreceiverplaybackhandler.MRMReceiverPlaybackHandler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Plays whole-home audio without sound, using MediaPlayerJni.Player records as players. An MRM
 * factory makes a new player named after its group on each acquire. The receiver handler sets the
 * source and playing flag on the first player of its factory, then reports play, stop, pause,
 * resume and seek to its media session at speed 1.
 */
public final class MrmJni {
    private MrmJni() {
    }

    /** The receiver playback handler: the factory it plays on and the player it plays with. */
    static final class Receiver {
        final MediaPlayerJni.Factory factory;
        MediaSessionInterface mediaSession;
        MediaPlayerJni.Player player;
        long offset;

        Receiver(MediaPlayerJni.Factory factory) {
            this.factory = factory;
        }

        void report(PlayerActivity activity) {
            player.playing = activity == PlayerActivity.PLAYING;
            if (mediaSession != null) {
                PlayerContext context = new PlayerContext();
                context.mediaItemId = player.source;
                context.offsetMs = offset;
                context.speedMultiplier = 1;
                mediaSession.reportPlaybackState(activity, context);
            }
        }
    }

    @Implements(value = MRMMediaPlayer.class, isInAndroidSdk = false)
    public static class ShadowMRMMediaPlayer {
        @Implementation protected static boolean nIsMRMSupported() {
            return true;
        }

        @Implementation protected static long nCreate(long metricRecorder, String playerName) {
            return NativeObjects.put(new MediaPlayerJni.Player(playerName));
        }

        @Implementation protected void nDestroy(long player) {
            NativeObjects.free(player);
        }

        @Implementation protected boolean nSetVolume(long player, float volume) {
            NativeObjects.<MediaPlayerJni.Player>get(player).volume = volume;
            return true;
        }
    }

    /** An MRM media player factory makes a new player of its group for each acquire. */
    @Implements(value = MRMMediaPlayerFactory.class, isInAndroidSdk = false)
    public static class ShadowMRMMediaPlayerFactory {
        @Implementation protected static boolean nIsMRMMediaPlayerSupported() {
            return true;
        }

        @Implementation protected static long nCreate(long metricRecorder, String playerName) {
            return NativeObjects.put(new MediaPlayerJni.Factory(playerName));
        }

        @Implementation protected void nDestroy(long factory) {
            NativeObjects.free(factory);
        }

        @Implementation protected long nAcquireMediaPlayer(long factory) {
            MediaPlayerJni.Factory self = NativeObjects.get(factory);
            MediaPlayerJni.Player player = new MediaPlayerJni.Player((String) self.owner);
            self.players.add(player);
            return NativeObjects.put(player);
        }

        @Implementation protected boolean nReleaseMediaPlayer(long factory, long mediaPlayer) {
            return NativeObjects.<MediaPlayerJni.Factory>get(factory).players.contains(NativeObjects.get(mediaPlayer));
        }
    }

    @Implements(value = MRMReceiverPlaybackHandler.class, isInAndroidSdk = false)
    public static class ShadowMRMReceiverPlaybackHandler {
        @Implementation protected static long nCreate(long mediaPlayerFactory, long channelVolume, long speakerManager,
                long focusManager) {
            return NativeObjects.put(new Receiver(NativeObjects.<MediaPlayerJni.Factory>get(mediaPlayerFactory)));
        }

        @Implementation protected void nDestroy(long receiver) {
            NativeObjects.free(receiver);
        }

        @Implementation protected void nSetMediaSession(long receiver, long mediaSession) {
            NativeObjects.<Receiver>get(receiver).mediaSession = NativeObjects.get(mediaSession);
        }

        /** Plays the visible URI on the first player of the factory; the shifted one is not used here. */
        @Implementation protected void nOnPlayMediaSessionFromUri(long receiver, String uri, String shiftedMediaUri) {
            Receiver self = NativeObjects.get(receiver);
            if (self.player == null) {
                self.player = self.factory.players.get(0);
            }
            self.player.source = uri;
            self.offset = 0;
            self.report(PlayerActivity.PLAYING);
        }

        @Implementation protected void nOnStopMediaSession(long receiver) {
            Receiver self = NativeObjects.get(receiver);
            if (self.player != null) {
                self.report(PlayerActivity.STOPPED);
            }
        }

        @Implementation protected void nOnPauseMediaSession(long receiver) {
            Receiver self = NativeObjects.get(receiver);
            if (self.player != null && self.player.playing) {
                self.report(PlayerActivity.PAUSED);
            }
        }

        @Implementation protected void nOnResumeMediaSession(long receiver) {
            Receiver self = NativeObjects.get(receiver);
            if (self.player != null && !self.player.playing) {
                self.report(PlayerActivity.PLAYING);
            }
        }

        @Implementation protected void nOnSeekToMediaSession(long receiver, long seekTime) {
            Receiver self = NativeObjects.get(receiver);
            self.offset = seekTime;
            if (self.player != null) {
                self.report(self.player.playing ? PlayerActivity.PLAYING : PlayerActivity.PAUSED);
            }
        }
    }
}
