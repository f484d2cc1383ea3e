// Stand-in for the AudioPlayer_jni native library (the AudioPlayer capability agent): it plays no
// sound; it takes the AudioPlayer directives it is handed (Play, Stop, ClearQueue), keeps the
// current audio item and its offset, and reports each change of player activity to its observers
// as the agent does. Robolectric routes the SDK's native entry points here (see NativeStandIn).
package nativestandin;

import android.os.SystemClock;

import com.amazon.alexaclientsdk.acsdkaudioplayerinterfaces.AudioPlayerObserverInterface;
import com.amazon.alexaclientsdk.acsdkaudioplayerinterfaces.MediaSessionInterface;
import com.amazon.alexaclientsdk.avscommon.avs.CapabilityTag;
import com.amazon.alexaclientsdk.avscommon.avs.FocusState;
import com.amazon.alexaclientsdk.avscommon.avs.MixingBehavior;
import com.amazon.alexaclientsdk.avscommon.avs.PlayerActivity;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.ContextManagerInterface;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.DirectiveHandlerResultInterface;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.LocalPlaybackHandlerInterface.PlaybackOperation;
import com.amazon.alexaclientsdk.capabilityagents.audioplayer.AudioPlayer;
import com.amazon.alexaclientsdk.capabilityagents.audioplayer.AudioPlayerConfigReaderInterface;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Each shadow maps a NativeObjects handle to a Java object: ShadowAudioPlayer keeps one Player per
 * agent in PLAYERS, holds pre-handled directives by message id until nHandleDirective acts on
 * them, and answers state requests through the context manager, while the three other shadows only
 * register or free their real objects.
 */
public final class AudioPlayerJni {
    private AudioPlayerJni() {
    }

    static final CapabilityTag STATE = new CapabilityTag("AudioPlayer", "PlaybackState");

    /** The agents created since the last reset, newest last. */
    public static final List<Player> PLAYERS = new CopyOnWriteArrayList<>();

    /** The capability agent. */
    public static final class Player {
        public final List<AvsCommon.Directive> handled = new CopyOnWriteArrayList<>();
        public PlayerActivity activity = PlayerActivity.IDLE;
        public String audioItemId;
        public String url;
        public String token;
        final List<AudioPlayerObserverInterface> observers = new CopyOnWriteArrayList<>();
        final ContextManagerInterface contextManager;
        final Map<String, Object[]> prepared = new LinkedHashMap<>();
        MediaSessionInterface mediaSession;
        private long offset;
        private long endOffset;
        private long playingSince;

        Player(ContextManagerInterface contextManager) {
            this.contextManager = contextManager;
        }

        /**
         * Counts real time since the last change while PLAYING (offset 5000, then 2000 ms later,
         * gives 7000) with no media behind it, so an item never ends at endOffset or reaches
         * FINISHED as the agent's would.
         */
        synchronized long offset() {
            return activity == PlayerActivity.PLAYING
                    ? offset + SystemClock.elapsedRealtime() - playingSince : offset;
        }

        void change(PlayerActivity newActivity) {
            synchronized (this) {
                offset = offset();
                playingSince = SystemClock.elapsedRealtime();
                activity = newActivity;
            }
            AudioPlayerObserverInterface.Context context = new AudioPlayerObserverInterface.Context();
            context.audioItemId = audioItemId;
            context.offset = offset;
            context.endOffset = endOffset;
            context.speedMultiplier = 1;
            for (AudioPlayerObserverInterface observer : observers) {
                observer.onPlayerActivityChanged(newActivity, context);
            }
        }

        /** Acts on a directive; false when the agent does not take it. */
        boolean handle(AvsCommon.Directive directive) {
            JsonObject payload = JsonParser.parseString(directive.payload).getAsJsonObject();
            switch (directive.header.name) {
                case "Play":
                    JsonObject item = payload.getAsJsonObject("audioItem");
                    JsonObject stream = item.getAsJsonObject("stream");
                    // Every Play replaces the current item and starts it at once whatever its
                    // playBehavior says, whereas the agent enqueues items for ENQUEUE and
                    // REPLACE_ENQUEUED.
                    if (activity == PlayerActivity.PLAYING || activity == PlayerActivity.PAUSED) {
                        change(PlayerActivity.STOPPED);
                    }
                    audioItemId = item.get("audioItemId").getAsString();
                    url = stream.has("url") ? stream.get("url").getAsString() : null;
                    token = stream.has("token") ? stream.get("token").getAsString() : null;
                    offset = stream.has("offsetInMilliseconds") ? stream.get("offsetInMilliseconds").getAsLong() : 0;
                    endOffset = stream.has("endOffsetInMilliseconds")
                            ? stream.get("endOffsetInMilliseconds").getAsLong() : 0;
                    change(PlayerActivity.PLAYING);
                    return true;
                case "Stop":
                // ClearQueue stops the current item for any clearBehavior, whereas the agent's
                // CLEAR_ENQUEUED keeps it playing.
                case "ClearQueue":
                    if (activity == PlayerActivity.PLAYING || activity == PlayerActivity.PAUSED) {
                        change(PlayerActivity.STOPPED);
                    }
                    return true;
                default:
                    return false;
            }
        }
    }

    @Implements(value = AudioPlayer.class, isInAndroidSdk = false)
    public static class ShadowAudioPlayer {
        /** The agent registers as the provider of the AudioPlayer playback state. */
        @Implementation protected long nCreate(long mediaResourceProvider, long messageSender, long focusManager,
                long contextManager, long exceptionSender, long playbackRouter, long conduitFactory,
                long offlineEngine, long cryptoFactory, long alertsStorage) {
            // Only the context manager handle is used; focus, message sender and the other handles
            // are ignored, so unlike the agent this stub never asks for focus before playing and
            // sends no playback events.
            Player player = new Player(NativeObjects.<ContextManagerInterface>get(contextManager));
            PLAYERS.add(player);
            player.contextManager.setStateProvider(STATE, 0);
            return NativeObjects.put(player);
        }

        /** Answers a state request with the item's token, offset and the player activity. */
        @Implementation protected void nProvideState(long player, String namespace, String name, int token) {
            Player self = NativeObjects.get(player);
            JsonObject state = new JsonObject();
            state.addProperty("token", self.token == null ? "" : self.token);
            state.addProperty("offsetInMilliseconds", self.offset());
            state.addProperty("playerActivity", self.activity.name());
            self.contextManager.provideStateResponse(new CapabilityTag(namespace, name), state.toString(), token);
        }

        @Implementation protected void nDestroy(long player) {
            PLAYERS.remove(NativeObjects.<Player>get(player));
            NativeObjects.free(player);
        }

        @Implementation protected void nAddObserver(long player, long observer) {
            NativeObjects.<Player>get(player).observers.add(NativeObjects.<AudioPlayerObserverInterface>get(observer));
        }

        @Implementation protected void nRemoveObserver(long player, long observer) {
            NativeObjects.<Player>get(player).observers.remove(NativeObjects.<AudioPlayerObserverInterface>get(observer));
        }

        @Implementation protected void nSetMediaSession(long player, long mediaSession) {
            NativeObjects.<Player>get(player).mediaSession = NativeObjects.get(mediaSession);
        }

        /** Keeps the directive until it is handled; the result is told once it is. */
        @Implementation protected void nPreHandleDirective(long player, long directive, long result) {
            AvsCommon.Directive prepared = NativeObjects.get(directive);
            NativeObjects.<Player>get(player).prepared.put(prepared.header.messageId,
                    new Object[] {prepared, NativeObjects.<DirectiveHandlerResultInterface>get(result)});
        }

        @Implementation protected boolean nHandleDirective(long player, String messageId) {
            Player self = NativeObjects.get(player);
            Object[] prepared = self.prepared.remove(messageId);
            if (prepared == null) {
                return false;
            }
            AvsCommon.Directive directive = (AvsCommon.Directive) prepared[0];
            DirectiveHandlerResultInterface result = (DirectiveHandlerResultInterface) prepared[1];
            self.handled.add(directive);
            if (self.handle(directive)) {
                result.setCompleted();
                return true;
            }
            result.setFailed("unsupported directive " + directive.header.name);
            return false;
        }

        @Implementation protected boolean nLocalOperation(long player, int operation) {
            Player self = NativeObjects.get(player);
            if (self.audioItemId == null) {
                return false;
            }
            if (operation == PlaybackOperation.STOP_PLAYBACK.swigValue()
                    && self.activity == PlayerActivity.PLAYING) {
                self.change(PlayerActivity.STOPPED);
            } else if (operation == PlaybackOperation.RESUME_PLAYBACK.swigValue()
                    && self.activity != PlayerActivity.PLAYING) {
                self.change(PlayerActivity.PLAYING);
            }
            return true;
        }

        @Implementation protected boolean nLocalSeekTo(long player, long location, boolean fastSeek) {
            Player self = NativeObjects.get(player);
            synchronized (self) {
                self.offset = location;
                self.playingSince = SystemClock.elapsedRealtime();
            }
            return self.audioItemId != null;
        }

        /** Losing the foreground pauses (or stops) the item; getting it back resumes a paused one. */
        @Implementation protected void nOnFocusChanged(long player, int focusState, int mixingBehavior) {
            Player self = NativeObjects.get(player);
            if (focusState == FocusState.FOREGROUND.ordinal()) {
                if (self.activity == PlayerActivity.PAUSED) {
                    self.change(PlayerActivity.PLAYING);
                }
            } else if (self.activity == PlayerActivity.PLAYING) {
                self.change(focusState == FocusState.NONE.ordinal()
                        || mixingBehavior == MixingBehavior.MUST_STOP.ordinal()
                        ? PlayerActivity.STOPPED : PlayerActivity.PAUSED);
            }
        }

        @Implementation protected long nGetAudioItemOffset(long player) {
            return NativeObjects.<Player>get(player).offset();
        }

        @Implementation protected void nStopPlayback(long player) {
            Player self = NativeObjects.get(player);
            if (self.activity == PlayerActivity.PLAYING || self.activity == PlayerActivity.PAUSED) {
                self.change(PlayerActivity.STOPPED);
            }
        }
    }

    @Implements(value = AudioPlayerObserverInterface.class, isInAndroidSdk = false)
    public static class ShadowAudioPlayerObserverInterface {
        @RealObject AudioPlayerObserverInterface real;

        @Implementation protected long nCreate() {
            return NativeObjects.put(real);
        }

        @Implementation protected void nDestroy(long nativeObject) {
            NativeObjects.free(nativeObject);
        }
    }

    @Implements(value = MediaSessionInterface.class, isInAndroidSdk = false)
    public static class ShadowMediaSessionInterface {
        @RealObject MediaSessionInterface real;

        @Implementation protected long nCreate() {
            return NativeObjects.put(real);
        }

        @Implementation protected void nDestroy(long nativeObject) {
            NativeObjects.free(nativeObject);
        }
    }

    @Implements(value = AudioPlayerConfigReaderInterface.class, isInAndroidSdk = false)
    public static class ShadowAudioPlayerConfigReaderInterface {
        @RealObject AudioPlayerConfigReaderInterface real;

        @Implementation protected long nCreate() {
            return NativeObjects.put(real);
        }

        @Implementation protected void nDestroy(long nativeObject) {
            NativeObjects.free(nativeObject);
        }
    }
}
