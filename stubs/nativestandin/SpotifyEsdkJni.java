// Stand-in for the SpotifyESDKAdapter_jni native library (the Spotify embedded SDK adapter): it
// keeps the aliases (the singleton device and the registered clusters) with their player factories,
// and runs the guest-connect (zeroconf) HTTP server while discoverable, on the port the SDK's
// configuration gives (0: any free port); its getInfo answer describes the device from that
// configuration. It plays nothing. Robolectric routes the SDK's native entry points here (see
// NativeStandIn).
package nativestandin;

import com.amazon.alexaclientsdk.acsdkaliasmanagerinterfaces.AliasType;
import com.amazon.alexaclientsdk.acsdkaliasmanagerinterfaces.EventSenderInterface;
import com.amazon.alexaclientsdk.capabilityagents.externalmediaplayer.spotify.SpotifyESDKAdapter;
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
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SpotifyEsdkJni {
    private SpotifyEsdkJni() {
    }

    /** The adapter: its aliases, each with its player factory, and the guest-connect server. */
    static final class Adapter {
        final Map<String, Object> aliases = new ConcurrentHashMap<>();
        final JsonObject config;
        final int port;
        boolean singletonEnabled;
        GuestConnectServer server;

        Adapter(String singletonAlias, Object mediaPlayer) {
            JsonObject players = JsonParser.parseString(AvsCommon.configuration).getAsJsonObject()
                    .getAsJsonObject("externalMediaPlayer").getAsJsonObject("players");
            config = players.getAsJsonObject("Spotify:ESDK");
            aliases.put(singletonAlias, mediaPlayer == null ? new Object() : mediaPlayer);
            port = config.get("zeroConfPort").getAsInt() != 0 ? config.get("zeroConfPort").getAsInt() : freePort();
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
            return NativeObjects.put(new Adapter(eventJson, NativeObjects.get(mediaPlayer)));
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
            return self.aliases.putIfAbsent(aliasName, NativeObjects.get(mediaPlayerFactory)) == null;
        }

        @Implementation protected boolean nDeregisterAlias(long adapter, String aliasName) {
            return NativeObjects.<Adapter>get(adapter).aliases.remove(aliasName) != null;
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
