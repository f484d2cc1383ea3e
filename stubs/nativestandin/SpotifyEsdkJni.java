// Stand-in for the SpotifyESDKAdapter_jni native library (the Spotify embedded SDK adapter): it
// keeps the aliases (the singleton device and the registered clusters) with their player factories
// and event senders, and runs the guest-connect (zeroconf) HTTP server while discoverable, on the
// port the SDK's configuration gives (0: any free port); its getInfo answer describes the device
// from that configuration. Its engine plays nothing (no sound, no stream, no account check): it
// keeps the login and the playback of the alias it plays on (the context's track at an index, its
// position, which runs with device time while playing, and whether it plays, is paused or stopped),
// and reports each change through the alias's event sender with the state it then holds. Every
// track lasts TRACK_MS. From play to stop it holds the content channel of the focus manager it was
// given, and follows that focus. Robolectric routes the SDK's native entry points here (see
// NativeStandIn).
package nativestandin;

import android.os.SystemClock;

import com.amazon.alexaclientsdk.acsdkaliasmanagerinterfaces.AliasType;
import com.amazon.alexaclientsdk.acsdkaliasmanagerinterfaces.Event;
import com.amazon.alexaclientsdk.acsdkaliasmanagerinterfaces.EventSenderInterface;
import com.amazon.alexaclientsdk.acssdkexternalmediaplayerinterfaces.AdapterEvent;
import com.amazon.alexaclientsdk.acssdkexternalmediaplayerinterfaces.AdapterPlaybackState;
import com.amazon.alexaclientsdk.acssdkexternalmediaplayerinterfaces.AdapterSessionState;
import com.amazon.alexaclientsdk.acssdkexternalmediaplayerinterfaces.AdapterState;
import com.amazon.alexaclientsdk.acssdkexternalmediaplayerinterfaces.RequestType;
import com.amazon.alexaclientsdk.acssdkexternalmediaplayerinterfaces.SupportedPlaybackOperation;
import com.amazon.alexaclientsdk.avscommon.avs.ContentType;
import com.amazon.alexaclientsdk.avscommon.avs.FocusState;
import com.amazon.alexaclientsdk.avscommon.avs.MixingBehavior;
import com.amazon.alexaclientsdk.avscommon.avs.PlayRequestor;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.FocusManagerActivity;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.FocusManagerInterface;
import com.amazon.alexaclientsdk.capabilityagents.externalmediaplayer.spotify.SpotifyESDKAdapter;
import com.amazon.alexaclientsdk.capabilityagents.externalmediaplayer.spotify.SpotifyPlaybackState;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.nanohttpd.protocols.http.IHTTPSession;
import org.nanohttpd.protocols.http.NanoHTTPD;
import org.nanohttpd.protocols.http.request.Method;
import org.nanohttpd.protocols.http.response.Response;
import org.nanohttpd.protocols.http.response.Status;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SpotifyEsdkJni {
    private SpotifyEsdkJni() {
    }

    /** The length of every track. */
    static final long TRACK_MS = 180_000;

    /**
     * The adapter: its aliases, each with its player factory and event sender, the guest-connect
     * server, and the engine: the login, and the playback of the alias it plays on.
     */
    static final class Adapter {
        final Map<String, Object> aliases = new ConcurrentHashMap<>();
        final Map<String, EventSenderInterface> senders = new ConcurrentHashMap<>();
        final EventSenderInterface eventSender;
        final FocusManagerInterface focusManager;
        final FocusManagerActivity activity;
        FocusState focus = FocusState.NONE;
        final JsonObject config;
        final int port;
        boolean singletonEnabled;
        GuestConnectServer server;
        boolean loggedIn;
        String alias;
        /** The context loaded (null: nothing), the track's index in it, and the playback session. */
        String context;
        long index;
        String playbackSessionId;
        SpotifyPlaybackState state = SpotifyPlaybackState.IDLE;
        boolean shuffle;
        boolean repeat;
        private long position;
        private long since;

        Adapter(String singletonAlias, Object mediaPlayer, EventSenderInterface eventSender,
                FocusManagerInterface focusManager) {
            JsonObject players = JsonParser.parseString(AvsCommon.configuration).getAsJsonObject()
                    .getAsJsonObject("externalMediaPlayer").getAsJsonObject("players");
            config = players.getAsJsonObject("Spotify:ESDK");
            aliases.put(singletonAlias, mediaPlayer == null ? new Object() : mediaPlayer);
            this.eventSender = eventSender;
            this.focusManager = focusManager;
            activity = new FocusManagerActivity(NativeObjects.put(new AvsCommon.Activity("ExternalMediaPlayer",
                    ContentType.MIXABLE, this::onFocus)), true) {
            };
            alias = singletonAlias;
            port = config.get("zeroConfPort").getAsInt() != 0 ? config.get("zeroConfPort").getAsInt() : freePort();
        }

        /** The alias a call names; an empty name (or none) is the one it plays on. */
        String alias(String name) {
            return name == null || name.isEmpty() ? alias : name;
        }

        long offset() {
            return state == SpotifyPlaybackState.PLAYING
                    ? Math.min(TRACK_MS, position + SystemClock.uptimeMillis() - since) : position;
        }

        /**
         * Moves to the state, at the position: playing asks the focus manager for the content
         * channel, stopping gives it up.
         */
        void to(SpotifyPlaybackState newState, long newPosition) {
            position = Math.max(0, Math.min(TRACK_MS, newPosition));
            since = SystemClock.uptimeMillis();
            state = newState;
            if (newState == SpotifyPlaybackState.PLAYING && focus == FocusState.NONE) {
                focusManager.acquireChannel("Content", activity);
            } else if (newState == SpotifyPlaybackState.STOPPED && focus != FocusState.NONE) {
                focusManager.releaseChannel("Content", activity);
            }
        }

        /** Losing the foreground pauses (or stops) the playback; getting it back resumes a paused one. */
        void onFocus(FocusState newFocus, MixingBehavior mixingBehavior) {
            focus = newFocus;
            if (newFocus == FocusState.FOREGROUND && state == SpotifyPlaybackState.PAUSED) {
                to(SpotifyPlaybackState.PLAYING, offset());
                report(alias, AdapterEvent.PLAYER_EVENT, "PlaybackStarted", null);
            } else if (newFocus != FocusState.FOREGROUND && state == SpotifyPlaybackState.PLAYING) {
                to(newFocus == FocusState.NONE || mixingBehavior == MixingBehavior.MUST_STOP
                        ? SpotifyPlaybackState.STOPPED : SpotifyPlaybackState.PAUSED, offset());
                report(alias, AdapterEvent.PLAYER_EVENT, "PlaybackStopped", null);
            }
        }

        AdapterState state() {
            AdapterState held = new AdapterState();
            held.sessionState = new AdapterSessionState();
            held.sessionState.active = context != null && state != SpotifyPlaybackState.STOPPED;
            held.sessionState.playbackSessionId = playbackSessionId;
            held.playbackState = new AdapterPlaybackState();
            held.playbackState.state = state;
            held.playbackState.trackOffset = offset();
            held.playbackState.shuffleEnabled = shuffle;
            held.playbackState.repeatEnabled = repeat;
            if (context != null) {
                held.playbackState.playbackSourceId = context;
                held.playbackState.trackId = context + "#" + index;
                held.playbackState.duration = TRACK_MS;
                held.playbackState.supportedOperations = state == SpotifyPlaybackState.PLAYING
                        ? EnumSet.of(SupportedPlaybackOperation.PAUSE, SupportedPlaybackOperation.STOP,
                                SupportedPlaybackOperation.NEXT, SupportedPlaybackOperation.PREVIOUS, SupportedPlaybackOperation.SEEK)
                        : EnumSet.of(SupportedPlaybackOperation.PLAY, SupportedPlaybackOperation.NEXT,
                                SupportedPlaybackOperation.PREVIOUS, SupportedPlaybackOperation.SEEK);
            }
            return held;
        }

        /**
         * Reports the event for the alias through its event sender (the singleton device, or an
         * alias not registered: the adapter's own), with the state it now holds; an error's code
         * is its EventName.
         */
        void report(String to, AdapterEvent type, String eventName, String description) {
            Event event = new Event();
            event.adapterEvent = type;
            event.payload = new Event.Payload();
            event.payload.eventName = eventName;
            if (type == AdapterEvent.PLAYER_ERROR_EVENT) {
                event.payload.errorCode = eventName;
                event.payload.description = description;
            }
            senders.getOrDefault(to, eventSender).send(to, event, state());
        }

        private static int freePort() {
            try (ServerSocket socket = new ServerSocket(0)) {
                return socket.getLocalPort();
            } catch (IOException e) {
                throw new IllegalStateException("no free port for the guest-connect server", e);
            }
        }
    }

    /** The zeroconf server of guest connect: GET /spotifyConnect?action=getInfo describes the device. */
    static final class GuestConnectServer extends NanoHTTPD {
        private final JsonObject config;

        GuestConnectServer(int port, JsonObject config) {
            super(port);
            this.config = config;
        }

        @Override
        public Response serve(IHTTPSession session) {
            Map<String, List<String>> query = decodeParameters(session.getQueryParameterString());
            List<String> action = query.get("action");
            // Only getInfo is answered here. The Spotify Connect zeroconf API also takes
            // action=addUser, which logs a user in from a POST, but this stub answers it, like any
            // other request, with the bad-request error.
            if (!"/spotifyConnect".equals(session.getUri()) || session.getMethod() != Method.GET
                    || action == null || !action.contains("getInfo")) {
                return Response.newFixedLengthResponse(Status.BAD_REQUEST, "application/json",
                        "{\"status\":102,\"statusString\":\"ERROR-BAD-REQUEST\",\"spotifyError\":0}");
            }
            JsonObject info = new JsonObject();
            info.addProperty("status", 101);
            info.addProperty("statusString", "OK");
            info.addProperty("spotifyError", 0);
            info.addProperty("deviceID", config.get("uniqueId").getAsString());
            info.addProperty("remoteName", config.get("displayName").getAsString());
            info.addProperty("brandDisplayName", config.get("brandName").getAsString());
            info.addProperty("modelDisplayName", config.get("modelName").getAsString());
            info.addProperty("productID", config.get("productId").getAsInt());
            info.addProperty("deviceType", "SPEAKER");
            // This is always empty here, even after a login. A real Spotify Connect device reports
            // the name of the logged-in user in activeUser.
            info.addProperty("activeUser", "");
            return Response.newFixedLengthResponse(Status.OK, "application/json", info.toString());
        }
    }

    @Implements(value = SpotifyESDKAdapter.class, isInAndroidSdk = false)
    public static class ShadowSpotifyESDKAdapter {
        /** The last argument names the singleton device's alias. */
        @Implementation protected long nCreate(long metricRecorder, long mediaPlayer, long spotifyVolume,
                long speakerManager, long messageSender, long focusManager, long contextManager, long eventSender,
                String eventJson) {
            return NativeObjects.put(new Adapter(eventJson, NativeObjects.get(mediaPlayer), NativeObjects.get(eventSender),
                    NativeObjects.get(focusManager)));
        }

        @Implementation protected void nDestroy(long adapter) {
            Adapter self = NativeObjects.get(adapter);
            if (self.server != null) {
                self.server.stop();
            }
            NativeObjects.free(adapter);
        }

        @Implementation protected boolean nRegisterAlias(long adapter, String aliasName, long eventSender,
                long mediaPlayerFactory, AliasType aliasType) {
            Adapter self = NativeObjects.get(adapter);
            if (self.aliases.putIfAbsent(aliasName, NativeObjects.get(mediaPlayerFactory)) != null) {
                return false;
            }
            self.senders.put(aliasName, NativeObjects.get(eventSender));
            return true;
        }

        @Implementation protected boolean nDeregisterAlias(long adapter, String aliasName) {
            Adapter self = NativeObjects.get(adapter);
            self.senders.remove(aliasName);
            return self.aliases.remove(aliasName) != null;
        }

        @Implementation protected boolean nIsAliasRegistered(long adapter, String aliasName) {
            return NativeObjects.<Adapter>get(adapter).aliases.containsKey(aliasName);
        }

        @Implementation protected boolean nUpdateAliasName(long adapter, String aliasName, String newName) {
            Adapter self = NativeObjects.get(adapter);
            Object factory = self.aliases.remove(aliasName);
            if (factory == null) {
                return false;
            }
            self.aliases.put(newName, factory);
            EventSenderInterface sender = self.senders.remove(aliasName);
            if (sender != null) {
                self.senders.put(newName, sender);
            }
            if (aliasName.equals(self.alias)) {
                self.alias = newName;
            }
            return true;
        }

        /** Gives the alias the new factory and hands back the one it had, under a new handle. */
        @Implementation protected long nUpdateAliasMediaPlayerFactory(long adapter, String aliasName,
                long mediaPlayerFactory) {
            Object previous = NativeObjects.<Adapter>get(adapter).aliases.put(aliasName,
                    NativeObjects.get(mediaPlayerFactory));
            return previous == null ? 0 : NativeObjects.put(previous);
        }

        @Implementation protected void nEnableSingletonSpotify(long adapter) {
            NativeObjects.<Adapter>get(adapter).singletonEnabled = true;
        }

        @Implementation protected void nDisableSingletonSpotify(long adapter) {
            NativeObjects.<Adapter>get(adapter).singletonEnabled = false;
        }

        @Implementation protected void nHandleSetDiscoverable(long adapter, boolean discoverable, long lastKnownVolume) {
            Adapter self = NativeObjects.get(adapter);
            synchronized (self) {
                if (discoverable && self.server == null) {
                    GuestConnectServer server = new GuestConnectServer(self.port, self.config);
                    try {
                        server.start();
                        self.server = server;
                    } catch (IOException e) {
                        // Not discoverable: the port is taken.
                    }
                } else if (!discoverable && self.server != null) {
                    self.server.stop();
                    self.server = null;
                }
            }
        }

        @Implementation protected int nGetServerPort(long adapter) {
            return NativeObjects.<Adapter>get(adapter).port;
        }

        /** A login without a token asks for one; the account is not checked. */
        @Implementation protected void nHandleLogin(long adapter, String token, String accountId, boolean isPremiumAccount,
                long expiresInSeconds, String refreshToken) {
            Adapter self = NativeObjects.get(adapter);
            self.loggedIn = token != null && !token.isEmpty();
            self.report(self.alias, self.loggedIn ? AdapterEvent.LOGIN : AdapterEvent.REQUEST_TOKEN, null, null);
        }

        /** Logging out stops what it plays. */
        @Implementation protected void nHandleLogout(long adapter) {
            Adapter self = NativeObjects.get(adapter);
            self.loggedIn = false;
            if (self.context != null && self.state != SpotifyPlaybackState.STOPPED) {
                self.to(SpotifyPlaybackState.STOPPED, self.offset());
                self.report(self.alias, AdapterEvent.PLAYER_EVENT, "PlaybackStopped", null);
            }
            self.context = null;
            self.report(self.alias, AdapterEvent.LOGOUT, null, null);
        }

        /**
         * Loads the context's track at the index, from the offset, on the alias, and plays it
         * (preload: only loads it, paused). The program passes, after the context, index and offset:
         * its request id, the playback session id, the navigation, whether to preload only, the play
         * requestor, the alias (empty: the one it plays on) and the segment id.
         */
        @Implementation protected void nHandlePlay(long adapter, String contextUri, long index, long offset,
                String requestId, String playbackSessionId, String navigation, boolean preload,
                PlayRequestor playRequestor, String aliasName, String segmentId) {
            Adapter self = NativeObjects.get(adapter);
            String to = self.alias(aliasName);
            if (!self.loggedIn || !self.aliases.containsKey(to)) {
                self.report(to, AdapterEvent.PLAYER_ERROR_EVENT, "PlayerError",
                        self.loggedIn ? "no such alias: " + to : "not logged in");
                return;
            }
            self.alias = to;
            self.context = contextUri;
            self.index = index;
            self.playbackSessionId = playbackSessionId == null || playbackSessionId.isEmpty() ? null : playbackSessionId;
            self.to(preload ? SpotifyPlaybackState.PAUSED : SpotifyPlaybackState.PLAYING, offset);
            self.report(to, AdapterEvent.PLAYER_EVENT, preload ? "TrackChanged" : "PlaybackStarted", null);
        }

        /** The program passes the alias (empty: the one it plays on) and its request id. */
        @Implementation protected void nHandlePlayControl(long adapter, RequestType requestType, String aliasName,
                String requestId) {
            Adapter self = NativeObjects.get(adapter);
            String to = self.alias(aliasName);
            if (self.context == null || !self.aliases.containsKey(to)) {
                self.report(to, AdapterEvent.PLAYER_ERROR_EVENT, "OperationNotSupported",
                        self.context == null ? "nothing is loaded" : "no such alias: " + to);
                return;
            }
            String eventName;
            switch (requestType) {
                case PLAY:
                    self.alias = to;
                    self.to(SpotifyPlaybackState.PLAYING, self.offset());
                    eventName = "PlaybackStarted";
                    break;
                case PAUSE:
                case STOP:
                    self.to(requestType == RequestType.PAUSE ? SpotifyPlaybackState.PAUSED : SpotifyPlaybackState.STOPPED,
                            self.offset());
                    eventName = "PlaybackStopped";
                    break;
                case NEXT:
                case PREVIOUS:
                    self.index = Math.max(0, self.index + (requestType == RequestType.NEXT ? 1 : -1));
                    self.to(self.state, 0);
                    eventName = "TrackChanged";
                    break;
                case ENABLE_SHUFFLE:
                case DISABLE_SHUFFLE:
                    self.shuffle = requestType == RequestType.ENABLE_SHUFFLE;
                    eventName = "PlayModeChanged";
                    break;
                default:
                    self.repeat = requestType != RequestType.DISABLE_REPEAT;
                    eventName = "PlayModeChanged";
            }
            self.report(self.alias, AdapterEvent.PLAYER_EVENT, eventName, null);
        }

        @Implementation protected void nHandleSeek(long adapter, long offset, String requestId) {
            Adapter self = NativeObjects.get(adapter);
            if (self.context == null) {
                self.report(self.alias, AdapterEvent.PLAYER_ERROR_EVENT, "OperationNotSupported", "nothing is loaded");
                return;
            }
            self.to(self.state, offset);
            self.report(self.alias, AdapterEvent.PLAYER_EVENT, "PlaybackSeek", null);
        }

        /** Stops the playback if it is on that alias (empty: the one it plays on). */
        @Implementation protected void nStopPlayback(long adapter, String aliasName) {
            Adapter self = NativeObjects.get(adapter);
            if (self.context != null && self.alias.equals(self.alias(aliasName))) {
                self.to(SpotifyPlaybackState.STOPPED, self.offset());
                self.report(self.alias, AdapterEvent.PLAYER_EVENT, "PlaybackStopped", null);
            }
        }

        @Implementation protected AdapterState nGetState(long adapter) {
            return NativeObjects.<Adapter>get(adapter).state();
        }

        @Implementation protected long nGetOffset(long adapter) {
            return NativeObjects.<Adapter>get(adapter).offset();
        }
    }

    @Implements(value = EventSenderInterface.class, isInAndroidSdk = false)
    public static class ShadowEventSenderInterface {
        @RealObject EventSenderInterface real;

        @Implementation protected long nCreate() {
            return NativeObjects.put(real);
        }

        @Implementation protected void nDestroy(long nativeObject) {
            NativeObjects.free(nativeObject);
        }
    }
}
