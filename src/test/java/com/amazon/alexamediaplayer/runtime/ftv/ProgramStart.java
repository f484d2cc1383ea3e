package com.amazon.alexamediaplayer.runtime.ftv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Rect;
import android.media.MediaFormat;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.os.RemoteException;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.media.MediaBrowserServiceCompat;

import amazon.speech.sim.VoiceService;

import com.amazon.alexa.android.extension.discovery.L2_IRemoteClient;
import com.amazon.alexa.android.extension.discovery.L2_IRemoteService;
import com.amazon.alexa.timeoutmanager.TimeoutService;
import com.amazon.alexaext.ActivityDescriptor;
import com.amazon.alexaext.SessionDescriptor;
import com.amazon.whad.WhadService;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The host's part of the program's start, under Robolectric: the manifest's Application is
 * created, BOOT_COMPLETED is broadcast, then each intent of the input file
 * ({@code -Dstart.input=<file>}), one a line: the action, then {@code key=value} string extras.
 * A line "@Class action ..." goes to that component of the app, as a notification's intent does;
 * a line "extension Class message" is sent by an APL runtime client bound to that extension
 * service; a line "session Service call [argument] [key=value ...]" is made by the external media
 * player's controller of that service's media session. The host plays the device: it starts and binds the app's services, shows its
 * activities, connects media controllers to sessions, serves the input file's folder on
 * http://localhost:8642/, lets each intent play out for two seconds of device time
 * ({@code -Dstart.settle=<ms>}) and prints what happened. It is not part of the plain test run
 * (its name does not end in Test), and runs the real Application class. Tests run the program
 * through the same host, quietly.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AMPRuntimeFTV.class, shadows = {ProgramStart.DeviceBinding.class,
        ProgramStart.DeviceMediaSession.class, ProgramStart.DeviceMediaController.class,
        ProgramStart.DeviceTransportControls.class})
public class ProgramStart {

    // A key starts with a letter or underscore, then word characters or dots, with whitespace
    // before it and "=" after it. In "Play a=1 2 b=x=y" the keys are a ("1 2") and b ("x=y"); the
    // second "=" has no whitespace before it.
    private static final Pattern EXTRA = Pattern.compile("\\s+([A-Za-z_][\\w.]*)=");
    /** Device time each intent is given to play out ({@code -Dstart.settle=<ms>}), in steps of real time. */
    private static final long SETTLE_MS = Long.getLong("start.settle", 2000);
    // Each step sleeps this much real time, then advances the main looper's clock by the same
    // amount. The default 2000 ms settle is 100 steps.
    private static final long STEP_MS = 20;
    /** The input file's folder is served here while the app runs, as the device's network. */
    static final int PORT = 8642;

    // Keyed by class name, in creation order; shutdown and the running-services report follow that
    // order.
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    /** The intent each bound service was bound with. */
    private final Map<String, Intent> bindings = new LinkedHashMap<>();
    private final Map<String, ActivityController<? extends Activity>> activities = new LinkedHashMap<>();
    // The texts last reported for each activity; a change against these is printed.
    private final Map<String, List<String>> activityTexts = new LinkedHashMap<>();
    // How many ShadowLog entries are already printed; each entry is printed once, in order.
    private int logIndex = 0;
    // Start ids grow by one per start, across all services, beginning at 1.
    private int startId = 0;
    private boolean verbose;
    // The notification lines last reported.
    private List<String> notifications = new ArrayList<>();
    /** The APL runtime's connection to each extension service named, by its class name. */
    private final Map<String, ExtensionClient> extensionClients = new LinkedHashMap<>();
    private int extensionTag = 0;
    // Static, because the shadows are created by Robolectric and can reach the host only this way.
    // Set by boot and cleared by shutdown.
    private static ProgramStart host;

    /**
     * The device's service binding: a service of this app that the manifest declares, or of
     * another app on the device, is created once (shared with starts) and bound for real; a bind
     * to a service the device lacks fails.
     */
    @Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
    public static class DeviceBinding extends ShadowContextImpl {
        @Implementation
        @Override
        protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
            // A bind made before boot or after shutdown fails, as one to a service the device
            // lacks.
            return host != null && host.bind(intent, connection);
        }

        /** A broadcast to a component of an app that the device lacks reaches no receiver. */
        @Implementation
        @Override
        protected void sendBroadcast(Intent intent, String permission) {
            ComponentName component = intent.getComponent();
            try {
                // Only an explicit component is checked; an implicit broadcast always goes out.
                // getPackageInfo throws for a package that is not installed, which skips the send.
                if (component != null) {
                    RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(component.getPackageName(), 0);
                }
                super.sendBroadcast(intent, permission);
            } catch (PackageManager.NameNotFoundException e) {
                if (host != null) {
                    host.print("broadcast to an app the device lacks: " + component.flattenToShortString());
                }
            }
        }
    }

    /** The device's media sessions, so controllers can reach them. */
    private static final List<MediaSession> SESSIONS = new ArrayList<>();
    /** What each session shows, by its token: Robolectric's controllers do not read it back. */
    public static final Map<MediaSession.Token, MediaMetadata> SHOWN = new HashMap<>();

    @Implements(MediaSession.class)
    public static class DeviceMediaSession extends ShadowMediaSession {
        @RealObject
        private MediaSession session;

        @Implementation
        @Override
        protected void __constructor__(Context context, String tag) {
            super.__constructor__(context, tag);
            // Every session constructed since the last boot is kept; controllers find theirs by
            // token.
            SESSIONS.add(session);
        }

        @Implementation
        protected void setMetadata(MediaMetadata metadata) {
            // Replaces the shadow's own handling. The metadata is kept by token, which is where
            // session() reads the track from.
            SHOWN.put(session.getSessionToken(), metadata);
        }
    }

    /**
     * The device's media session service: a controller's media keys reach the session's callback
     * through the session's own dispatch, which tells the callback the controller's app (its package,
     * pid and uid) for the time of the call.
     */
    @Implements(MediaController.class)
    public static class DeviceMediaController extends ShadowMediaController {
        @RealObject
        private MediaController controller;

        @Implementation
        protected boolean dispatchMediaButtonEvent(KeyEvent event) {
            MediaSession session = session(ReflectionHelpers.getField(controller, "mToken"));
            // A controller whose token matches no recorded session reports the key as not handled.
            if (session == null) {
                return false;
            }
            Context context = ReflectionHelpers.getField(controller, "mContext");
            // The package comes from the controller's context. The pid and uid are this process's,
            // since app and controller run in one process here.
            ReflectionHelpers.callInstanceMethod(session, "dispatchMediaButton",
                    ClassParameter.from(MediaSessionManager.RemoteUserInfo.class, new MediaSessionManager.RemoteUserInfo(
                            context.getPackageName(), Process.myPid(), Process.myUid())),
                    ClassParameter.from(Intent.class, new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, event)));
            return true;
        }
    }

    /** A controller's transport controls reach the session's callback, on the session's thread. */
    @Implements(MediaController.TransportControls.class)
    public static class DeviceTransportControls {
        @RealObject
        private MediaController.TransportControls controls;

        private void call(Consumer<MediaSession.Callback> call) {
            // this$0 is the enclosing MediaController of this inner TransportControls instance;
            // that controller holds the token.
            MediaController controller = ReflectionHelpers.getField(controls, "this$0");
            toSession(ReflectionHelpers.getField(controller, "mToken"), call);
        }

        @Implementation protected void play() { call(MediaSession.Callback::onPlay); }
        @Implementation protected void pause() { call(MediaSession.Callback::onPause); }
        @Implementation protected void stop() { call(MediaSession.Callback::onStop); }
        @Implementation protected void seekTo(long position) { call(callback -> callback.onSeekTo(position)); }
        @Implementation protected void skipToNext() { call(MediaSession.Callback::onSkipToNext); }
        @Implementation protected void skipToPrevious() { call(MediaSession.Callback::onSkipToPrevious); }
        @Implementation protected void fastForward() { call(MediaSession.Callback::onFastForward); }
        @Implementation protected void rewind() { call(MediaSession.Callback::onRewind); }
        @Implementation protected void sendCustomAction(String action, Bundle args) {
            call(callback -> callback.onCustomAction(action, args));
        }
        @Implementation protected void playFromUri(Uri uri, Bundle extras) { call(callback -> callback.onPlayFromUri(uri, extras)); }
        @Implementation protected void prepareFromUri(Uri uri, Bundle extras) { call(callback -> callback.onPrepareFromUri(uri, extras)); }
    }

    private static MediaSession session(MediaSession.Token token) {
        for (MediaSession session : new ArrayList<>(SESSIONS)) {
            if (session.getSessionToken().equals(token)) {
                return session;
            }
        }
        return null;
    }

    private static boolean toSession(MediaSession.Token token, Consumer<MediaSession.Callback> call) {
        MediaSession session = session(token);
        // The handler is null until the session has a callback; the call is then dropped and
        // reported as not delivered.
        Handler handler = session == null ? null : ReflectionHelpers.getField(session, "mCallback");
        if (handler == null) {
            return false;
        }
        MediaSession.Callback callback = ReflectionHelpers.getField(handler, "mCallback");
        // Posted rather than called, so the callback runs only when that handler's looper is next
        // run.
        handler.post(() -> call.accept(callback));
        return true;
    }

    @Test
    public void start() throws IOException, InterruptedException, RemoteException {
        verbose = true;
        boot();
        String input = System.getProperty("start.input");
        // Without an input file, only the boot runs.
        if (input != null && !input.isEmpty()) {
            run(new File(input), PORT);
        }
        print("running services: " + services.keySet());
    }

    /**
     * Delivers each line of the input file, its folder served on http://localhost:port/. The app
     * ending its process (System.exit) ends the run, as on a device: the host reports the exit
     * status and delivers no further line. Returns that status, or null if the app did not exit.
     */
    public Integer run(File input, int port) throws IOException, InterruptedException, RemoteException {
        // Served before the first line, so URIs in the file can name files in its folder.
        HttpServer server = serve(input.getAbsoluteFile().getParentFile(), port);
        // From here on, System.exit in the app throws AppExit instead of ending the JVM.
        System.setSecurityManager(new AppProcess());
        try (BufferedReader reader = new BufferedReader(new FileReader(input))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                // These prefixes are tested before the blank and "#" tests, so such lines are
                // never parsed as intents.
                if (line.startsWith("extension ")) {
                    // Limit 3 keeps the message whole, spaces included. A line with no message
                    // throws.
                    String[] parts = line.split("\\s+", 3);
                    extension(parts[1], parts[2]);
                } else if (line.startsWith("session ")) {
                    // Limit 4 keeps the argument and the extras in one string, parsed later; both
                    // may be absent.
                    String[] parts = line.split("\\s+", 4);
                    session(parts[1], parts[2], parts.length > 3 ? parts[3] : "");
                } else if (!line.isEmpty() && !line.startsWith("#")) {
                    deliver(parse(line));
                }
            }
            // The whole file was read without the app exiting.
            return null;
        } catch (AppExit e) {
            // The process is gone, and with it what its main thread still had to do.
            shadowOf(Looper.getMainLooper().getQueue()).reset();
            printLogs();
            print("app process exited: " + e.status);
            return e.status;
        } finally {
            // Removed in every case, so System.exit ends the JVM again after the run.
            System.setSecurityManager(null);
            // A delay of 0 closes open exchanges at once.
            server.stop(0);
        }
    }

    /** The app's System.exit, thrown to the host where it runs the app (the main looper). */
    static class AppExit extends SecurityException {
        final int status;

        AppExit(int status) {
            // A SecurityException, the kind checkExit throws to refuse an exit. It unwinds out of
            // System.exit, through the looper, up to run.
            super("app process exited: " + status);
            this.status = status;
        }
    }

    /** While the host runs the app: all is allowed but ending the JVM, which ends the app's run. */
    private static class AppProcess extends SecurityManager {
        /**
         * Both checkPermission forms are empty, so every action other than exit is allowed.
         */
        @Override
        public void checkPermission(Permission permission) {
        }

        @Override
        public void checkPermission(Permission permission, Object context) {
        }

        @Override
        public void checkExit(int status) {
            // Thrown on the thread that called System.exit. When that is the main looper, it
            // reaches run through the host's idle calls.
            throw new AppExit(status);
        }
    }

    /**
     * Creates the app's device: a decoder for plain PCM audio, the whole-home-audio service's, the
     * timeout manager's and the voice service's apps, service binding, then BOOT_COMPLETED. Tests
     * that run the program through this host name {@link DeviceBinding} in their shadows.
     */
    public void boot() throws InterruptedException {
        // Set first: the app's binds during this boot go through DeviceBinding to this host.
        host = this;
        // Static lists outlive a host; clearing them keeps the last run's sessions out of this
        // one.
        SESSIONS.clear();
        SHOWN.clear();
        // Lets the app find a decoder for 44100 Hz stereo raw audio.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName("OMX.google.raw.decoder")
                .setIsEncoder(false)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createAudioFormat("audio/raw", 44100, 2))
                        .build())
                .build());
        // Installed: the permissions the app asks for are granted.
        Application app = RuntimeEnvironment.getApplication();
        try {
            String[] requested = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
            // requestedPermissions is null when the manifest asks for none.
            if (requested != null) {
                shadowOf(app).grantPermissions(requested);
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // Services of other apps that the app binds to. Without them, those binds are refused as
        // missing from the device.
        install("com.amazon.whad", WhadService.class);
        install("com.amazon.alexa.timeoutmanager", TimeoutService.class);
        // The voice service also answers implicit binds made by its actions.
        install("amazon.speech.sim", VoiceService.class, VoiceService.ACTIONS);
        // As on a device, unbinding tells the connection nothing.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        print("application started: " + app.getClass().getName());
        // Lets the Application's start-up work finish before the boot broadcast.
        settle();
        deliver(new Intent(Intent.ACTION_BOOT_COMPLETED));
    }

    /**
     * Installs a service of another app on the device (a stand-in from stubs/), answering the
     * bind actions given.
     */
    private static void install(String packageName, Class<? extends Service> type, String... actions) {
        ServiceInfo info = new ServiceInfo();
        info.packageName = packageName;
        info.name = type.getName();
        // Exported, so this app may bind a service of another package.
        info.exported = true;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.addOrUpdateService(info);
        for (String action : actions) {
            // One filter per action, so an implicit bind by that action resolves to this service.
            packageManager.addIntentFilterForService(new ComponentName(packageName, info.name), new IntentFilter(action));
        }
    }

    /** Ends the activities and services, so their threads stop. */
    public void shutdown() {
        for (ActivityController<? extends Activity> controller : activities.values()) {
            controller.pause().stop().destroy();
        }
        activities.clear();
        // A copy, because stopService removes entries from the map.
        for (String name : new ArrayList<>(services.keySet())) {
            stopService(name);
        }
        // Binds after this point are refused.
        host = null;
    }

    /** Serves the files of a folder on http://localhost:port/ (0: any free port). */
    public static HttpServer serve(File folder, int port) throws IOException {
        // Listens on loopback only; a backlog of 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            // The request path is taken inside the folder: "/a/b.wav" becomes folder/a/b.wav.
            File file = new File(folder, exchange.getRequestURI().getPath());
            // A path that normalizes to outside the folder, or names no regular file, gets 404.
            byte[] body = file.isFile() && file.toPath().normalize().startsWith(folder.toPath())
                    ? Files.readAllBytes(file.toPath()) : null;
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.getResponseHeaders().set("Content-Type", file.getName().endsWith(".wav") ? "audio/wav" : "application/octet-stream");
                // For HEAD, a length of -1 sends headers only; otherwise the body's length is
                // declared.
                exchange.sendResponseHeaders(200, "HEAD".equals(exchange.getRequestMethod()) ? -1 : body.length);
                if (!"HEAD".equals(exchange.getRequestMethod())) {
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body);
                    }
                }
            }
            // Both branches end here, closing the exchange.
            exchange.close();
        });
        server.start();
        return server;
    }

    /**
     * "action key=value key2=value2": a value runs up to the next " key=". A line starting with
     * "@Class" is sent to that component of the app, as a notification's or client's intent is;
     * an android.intent.extra.KEY_EVENT value names a key code, pressed and then released; "data"
     * is the intent's data URI.
     */
    static Intent parse(String line) {
        String target = null;
        if (line.startsWith("@")) {
            // The class name needs a space after it; a bare "@Class" line throws. The name is used
            // whole, so it must be fully qualified.
            target = line.substring(1, line.indexOf(' '));
            line = line.substring(line.indexOf(' ') + 1).trim();
        }
        Matcher m = EXTRA.matcher(line);
        List<int[]> keys = new ArrayList<>();
        while (m.find()) {
            // For each key: where its whitespace starts, where its name starts and ends, and where
            // its value starts.
            keys.add(new int[] {m.start(), m.start(1), m.end(1), m.end()});
        }
        // The action is everything before the first key's whitespace, or the whole line when there
        // are no keys.
        Intent intent = new Intent(keys.isEmpty() ? line : line.substring(0, keys.get(0)[0]));
        for (int i = 0; i < keys.size(); i++) {
            int[] k = keys.get(i);
            // A value runs to the next key's whitespace, or to the end of the line.
            int end = i + 1 < keys.size() ? keys.get(i + 1)[0] : line.length();
            String key = line.substring(k[1], k[2]);
            String value = line.substring(k[3], end);
            if (Intent.EXTRA_KEY_EVENT.equals(key)) {
                // Only the press is built here; broadcast adds the matching release.
                intent.putExtra(key, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.keyCodeFromString(value)));
            } else if ("data".equals(key)) {
                intent.setData(Uri.parse(value));
            } else {
                intent.putExtra(key, value);
            }
        }
        if (target != null) {
            // The component is in the app's own package.
            intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), target));
        }
        return intent;
    }

    /** A directive intent as the voice service broadcasts it. */
    public static Intent directive(String namespace, String name, String payload) {
        // directive("AudioPlayer", "Play", "{}") gives action com.amazon.speech.AudioPlayer_Play,
        // with directiveId "d-Play" and sequenceId "s-Play".
        return new Intent("com.amazon.speech." + namespace + "_" + name)
                .putExtra("namespace", namespace).putExtra("name", name)
                .putExtra("directiveId", "d-" + name).putExtra("sequenceId", "s-" + name)
                .putExtra("payload", payload);
    }

    /** Broadcasts the intent as the voice service would, and lets it play out for a while. */
    public void deliver(Intent intent) throws InterruptedException {
        broadcast(intent);
        // broadcast has already settled; the clock then runs so the app's delayed work happens
        // before the reports.
        runFor(SETTLE_MS);
        reportActivities();
        reportNotifications();
    }

    /**
     * Broadcasts the intent, or starts the service it names. A media key's press is followed by its
     * release, as the device's media session service sends a remote's key.
     */
    public void broadcast(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        // Prints only the sorted key names, so the output does not depend on the bundle's order.
        String extras = intent.getExtras() == null ? "" : " " + new TreeSet<>(intent.getExtras().keySet());
        KeyEvent key = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // Only a press gets a release. The release copies the intent with the key's action set to
        // UP, so its own broadcast has no release and the recursion stops after one level.
        Intent release = key == null || key.getAction() != KeyEvent.ACTION_DOWN ? null
                : new Intent(intent).putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent.changeAction(key, KeyEvent.ACTION_UP));
        // An explicit intent that resolves to a service starts it. An explicit intent naming
        // anything else is broadcast as is.
        if (intent.getComponent() != null && app.getPackageManager().resolveService(intent, 0) != null) {
            print("sent to " + intent.getComponent().getShortClassName() + ": " + intent.getAction() + extras);
            app.startService(intent);
        } else if (intent.getComponent() == null && intent.getData() != null) {
            // Robolectric registers the manifest's receivers by their actions alone; the device
            // matches their whole filters, data included.
            print("broadcast: " + intent.getAction() + " " + intent.getData() + extras);
            for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
                // One explicit copy per matching receiver, so each receiver gets it once.
                app.sendBroadcast(new Intent(intent).setClassName(app, receiver.activityInfo.name));
            }
        } else {
            print("broadcast: " + intent.getAction() + extras);
            app.sendBroadcast(intent);
        }
        // The press plays out before the release is sent.
        settle();
        if (release != null) {
            broadcast(release);
        }
    }

    /**
     * As an APL runtime client of the extension service (the app's component named): binds it
     * once, connects, and sends the message; what the service answers is printed. Each service
     * named has its own connection.
     */
    public List<String> extension(String service, String message) throws RemoteException, InterruptedException {
        ExtensionClient client = extensionClients.get(service);
        // On the first message to a service, the client binds and connects; later messages reuse
        // that connection.
        if (client == null) {
            ExtensionClient connecting = new ExtensionClient();
            Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), service));
            RuntimeEnvironment.getApplication().bindService(intent, new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder binder) {
                    connecting.service = L2_IRemoteService.Stub.asInterface(binder);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    // A disconnect forgets the connection, so the next message binds again.
                    extensionClients.remove(service);
                }
            }, Context.BIND_AUTO_CREATE);
            // Runs the posted onServiceConnected; until then connecting.service is null.
            settle();
            connecting.service.L2_connect(connecting, "");
            extensionClients.put(service, client = connecting);
        }
        print("extension message: " + message);
        // Request ids grow by one per message across all connections; the connection id is always
        // 1.
        client.service.L2_receive(client.L2_connectionID(), ++extensionTag, message);
        runFor(SETTLE_MS);
        // Returns everything this connection has received so far, not only the answer to this
        // message.
        return client.received;
    }

    /** PlaybackStateCompat's states, by their number. */
    private static final String[] SESSION_STATES = {"NONE", "STOPPED", "PAUSED", "PLAYING", "FAST_FORWARDING",
            "REWINDING", "BUFFERING", "ERROR", "CONNECTING", "SKIPPING_TO_PREVIOUS", "SKIPPING_TO_NEXT",
            "SKIPPING_TO_QUEUE_ITEM"};

    /**
     * As the external media player, a controller of the media session of the app's service named
     * (created if it is not running): makes the call with its argument (a URI, a position in ms or
     * an action) and the key=value pairs as its string extras, then prints the session's state.
     */
    public void session(String service, String call, String arguments) throws InterruptedException, RemoteException {
        MediaBrowserServiceCompat browserService;
        try {
            // Creates the service if it is not running; it must be a MediaBrowserServiceCompat.
            browserService = (MediaBrowserServiceCompat) service(service).get();
        } catch (ClassNotFoundException e) {
            print("service class missing: " + service);
            return;
        }
        settle();
        Intent request = parse(call + " " + arguments);
        // Trimmed because an empty argument leaves a trailing space after the call.
        String[] words = request.getAction().trim().split("\\s+", 2);
        String argument = words.length > 1 ? words[1] : "";
        // A call with no key=value pairs gets an empty bundle.
        Bundle extras = request.getExtras() == null ? new Bundle() : request.getExtras();
        MediaControllerCompat controller = new MediaControllerCompat(RuntimeEnvironment.getApplication(),
                browserService.getSessionToken());
        MediaControllerCompat.TransportControls controls = controller.getTransportControls();
        print("session call: " + call + " " + argument + " " + new TreeSet<>(extras.keySet()));
        switch (call) {
            case "playFromUri": controls.playFromUri(Uri.parse(argument), extras); break;
            case "prepareFromUri": controls.prepareFromUri(Uri.parse(argument), extras); break;
            case "play": controls.play(); break;
            case "pause": controls.pause(); break;
            case "skipToNext": controls.skipToNext(); break;
            case "skipToPrevious": controls.skipToPrevious(); break;
            case "seekTo": controls.seekTo(Long.parseLong(argument)); break;
            case "sendCustomAction": controls.sendCustomAction(argument, extras); break;
            // An unknown call sends nothing and prints no state.
            default: print("no such session call: " + call); return;
        }
        runFor(SETTLE_MS);
        PlaybackStateCompat state = controller.getPlaybackState();
        // The framework token inside the compat token is the key that setMetadata stored under.
        MediaMetadata metadata = SHOWN.get((MediaSession.Token) browserService.getSessionToken().getToken());
        // State 3 at 1200 with a track "a" of 5000 ms prints "PLAYING at 1200 ms, track a of 5000
        // ms". A missing state or track prints null.
        print("session state: " + (state == null ? null : SESSION_STATES[state.getState()] + " at " + state.getPosition()
                + " ms" + (state.getErrorMessage() == null ? "" : " (" + state.getErrorMessage() + ")"))
                + ", track " + (metadata == null ? null : metadata.getString(MediaMetadata.METADATA_KEY_MEDIA_ID)
                + " of " + metadata.getLong(MediaMetadata.METADATA_KEY_DURATION) + " ms"));
        reportActivities();
        reportNotifications();
    }

    /** The APL runtime's end of an extension connection: the service bound, and what it sends. */
    private class ExtensionClient extends L2_IRemoteClient.Stub {
        /**
         * Grows for the connection's whole lifetime.
         */
        final List<String> received = new ArrayList<>();
        L2_IRemoteService service;

        private void receive(String message) {
            received.add(message);
            print("extension client received: " + message);
        }

        /**
         * One connection per client, so the service sees the same id on every message.
         */
        @Override public int L2_connectionID() { return 1; }
        @Override public void L2_connectionAccept() { receive("connection accepted"); }
        @Override public void L2_connectionClosed(String key) { receive("connection closed " + key); }
        @Override public void L2_receive(int requestID, String message) { receive(message); }
        /**
         * Claims every transaction version.
         */
        @Override public boolean L2_supportsTransactVersion(int version) { return true; }
        @Override public void L2_connectionReject(int reason, String description) { receive("rejected " + description); }
        @Override public void L2_messageFailure(int id, int statusCode, String messageID, String reason) { receive("failure " + reason); }
        @Override public void L2_messageFailureV2(int id, ActivityDescriptor c, int s, String m, String r) { receive("failure " + r); }
        @Override public void L2_onBackgroundV2(int id, ActivityDescriptor c) { }
        @Override public void L2_onForegroundV2(int id, ActivityDescriptor c) { }
        @Override public void L2_onHiddenV2(int id, ActivityDescriptor c) { }
        @Override public void L2_onRegisteredV2(int id, ActivityDescriptor c) { }
        @Override public void L2_onRequestResource(int id, String message) { }
        @Override public void L2_onSessionEndedV2(int id, SessionDescriptor c) { }
        @Override public void L2_onSessionStartedV2(int id, SessionDescriptor c) { }
        @Override public void L2_onUnregisteredV2(int id, ActivityDescriptor c) { }
        @Override public void L2_pause(int requestID) { }
        @Override public void L2_receiveBroadcast(String message) { receive(message); }
        @Override public void L2_receiveV2(int requestId, ActivityDescriptor c, String payload) { receive(payload); }
        @Override public void L2_resourceAvailable(int id, Surface surface, Rect frame, String key) { }
        @Override public void L2_resourceAvailableV2(int id, ActivityDescriptor c, Surface s, Rect f, String k) { }
        @Override public void L2_resourceUnavailable(int id, String key) { }
        @Override public void L2_resourceUnavailableV2(int id, ActivityDescriptor c, String key) { }
        @Override public void L2_resume(int requestID) { }
        @Override public void L2_send(int requestID, String message) { receive(message); }
        @Override public void L2_sendV2(int requestId, ActivityDescriptor c, String payload) { receive(payload); }
        @Override public void L2_setFocusGained(int requestID) { }
        @Override public void L2_setFocusLost(int requestID) { }
    }

    /** The app's threads run in real time; the device clock follows them step by step. */
    public void runFor(long ms) throws InterruptedException {
        // Rounds up to whole steps: 30 ms runs 2 steps, i.e. 40 ms. The real sleep lets the app's
        // other threads progress before the main looper's clock catches up.
        for (long ran = 0; ran < ms; ran += STEP_MS) {
            Thread.sleep(STEP_MS);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
            settle();
        }
    }

    /** Runs the app until the condition holds, at most ten seconds; tells whether it held. */
    public boolean await(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each of up to 500 steps of 20 ms, and once more after
        // the last.
        for (long ran = 0; ran < 10000; ran += STEP_MS) {
            if (condition.getAsBoolean()) {
                return true;
            }
            runFor(STEP_MS);
        }
        return condition.getAsBoolean();
    }

    /** The running instance of a service, or null. */
    public <T extends Service> T running(Class<T> type) {
        ServiceController<? extends Service> controller = services.get(type.getName());
        // Null if the service was never created or has been stopped.
        return controller == null ? null : type.cast(controller.get());
    }

    /** The shown instance of an activity, or null. */
    public <T extends Activity> T shown(Class<T> type) {
        ActivityController<? extends Activity> controller = activities.get(type.getName());
        return controller == null ? null : type.cast(controller.get());
    }

    /** Runs the main looper and does what the app asked of the host until nothing is left. */
    private void settle() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        // Repeats until a whole pass finds nothing, since starting a service or showing an
        // activity can ask for more work.
        boolean busy = true;
        while (busy) {
            shadowOf(Looper.getMainLooper()).idle();
            busy = false;
            Intent started;
            while ((started = shadowApp.getNextStartedService()) != null) {
                busy = true;
                startService(started);
            }
            Intent stopped;
            while ((stopped = shadowApp.getNextStoppedService()) != null) {
                busy = true;
                // A stop that names no running service does nothing.
                stopService(component(stopped, true));
            }
            // A copy, as stopService removes entries. A service that called stopSelf is stopped
            // here, because the shadow only records the call.
            for (String name : new ArrayList<>(services.keySet())) {
                if (shadowOf(services.get(name).get()).isStoppedBySelf()) {
                    busy = true;
                    stopService(name);
                }
            }
            Intent activity;
            while ((activity = shadowApp.getNextStartedActivity()) != null) {
                busy = true;
                showActivity(activity);
            }
        }
        // Logs are printed once per settle, after all the work.
        printLogs();
    }

    private void startService(Intent intent) {
        String name = component(intent, true);
        // An explicit intent to a class that the package manager does not resolve is refused too.
        if (name == null || RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0) == null) {
            print("service not found: " + intent);
            return;
        }
        try {
            ServiceController<? extends Service> controller = service(name);
            // Flags 0; the start id is one above the last.
            controller.withIntent(intent).startCommand(0, ++startId);
            print("service started: " + name + " " + intent.getAction());
        } catch (ClassNotFoundException e) {
            print("service class missing: " + name);
        }
    }

    private boolean bind(Intent intent, ServiceConnection connection) {
        Application app = RuntimeEnvironment.getApplication();
        String name = component(intent, true);
        ComponentName component = intent.getComponent() != null ? intent.getComponent()
                : name == null ? null : new ComponentName(app, name);
        ServiceController<? extends Service> controller = null;
        try {
            if (component != null) {
                // Throws for a component the device lacks, which refuses the bind.
                app.getPackageManager().getServiceInfo(component, 0);
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    // As on a device, the service is created and bound on the main thread.
                    new Handler(Looper.getMainLooper()).post(() -> bind(intent, connection));
                    // Returns true at once because the service exists; the bind itself happens
                    // when the main looper runs.
                    return true;
                }
                controller = service(component.getClassName());
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            controller = null;
        }
        if (controller == null) {
            print("bind refused, no such service on this device: " + intent);
            return false;
        }
        // onBind is called on every bind, even for a service already bound.
        IBinder binder = controller.get().onBind(intent);
        // Only the latest bind's intent is kept; stopService passes it to onUnbind.
        bindings.put(component.getClassName(), intent);
        print("service bound: " + component.getClassName() + " " + intent.getAction());
        // The connection is told later, on the main looper; a null binder gets onNullBinding
        // instead.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (binder != null) {
                connection.onServiceConnected(component, binder);
            } else {
                connection.onNullBinding(component);
            }
        });
        return true;
    }

    /** The running service of that class, created if it is not running. */
    @SuppressWarnings("unchecked")
    private ServiceController<? extends Service> service(String name) throws ClassNotFoundException {
        // Keyed by class name: at most one instance per class.
        ServiceController<? extends Service> controller = services.get(name);
        if (controller == null) {
            controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name));
            // Kept before create, which runs the main looper: a bind waiting there finds it.
            services.put(name, controller);
            print("service created: " + name);
            controller.create();
        }
        return controller;
    }

    private void stopService(String name) {
        // Removed before onUnbind and destroy, so a stop asked for during them finds nothing to
        // stop again.
        ServiceController<? extends Service> controller = services.remove(name);
        Intent binding = bindings.remove(name);
        if (controller != null) {
            // As on a device, a bound service is unbound before it is destroyed.
            if (binding != null) {
                controller.get().onUnbind(binding);
            }
            controller.destroy();
            print("service stopped: " + name);
        }
    }

    /**
     * Shows the activity, or brings the one already shown to the front with the new intent, as
     * the manifest's single-task launch mode has it.
     */
    @SuppressWarnings("unchecked")
    private void showActivity(Intent intent) {
        String name = component(intent, false);
        if (name == null) {
            print("activity not found: " + intent);
            return;
        }
        ActivityController<? extends Activity> shown = activities.get(name);
        // A finishing activity is replaced by a new instance rather than brought to the front.
        if (shown != null && !shown.get().isFinishing()) {
            shown.newIntent(intent);
            print("activity to front: " + name);
            return;
        }
        try {
            ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), intent).setup();
            activities.put(name, controller);
            // Lets work the activity posted while starting run before its texts are read.
            shadowOf(Looper.getMainLooper()).idle();
            print("activity shown: " + name + " texts=" + texts(controller.get()));
        } catch (ClassNotFoundException e) {
            print("activity class missing: " + name);
        }
    }

    /** Reports activities that finished, and the visible text of the others when it changed. */
    private void reportActivities() {
        for (Map.Entry<String, ActivityController<? extends Activity>> entry : new ArrayList<>(activities.entrySet())) {
            Activity activity = entry.getValue().get();
            // Finished activities leave both maps and are reported once.
            if (activity.isFinishing() || activity.isDestroyed()) {
                activities.remove(entry.getKey());
                // One that is only finishing is destroyed here; one already destroyed is not
                // destroyed again.
                if (!activity.isDestroyed()) {
                    entry.getValue().pause().stop().destroy();
                }
                activityTexts.remove(entry.getKey());
                print("activity finished: " + entry.getKey());
            } else {
                List<String> texts = texts(activity);
                // put returns the previous texts, so an activity is reported when its texts
                // differ, including the first time.
                if (!texts.equals(activityTexts.put(entry.getKey(), texts))) {
                    print("activity " + activity.getClass().getSimpleName() + " texts=" + texts);
                }
            }
        }
    }

    /** Reports the app's notifications when they changed: title, text and action count. */
    private void reportNotifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> shownNow = new ArrayList<>();
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            // A missing title or text prints as "null".
            shownNow.add(notification.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
                    + notification.extras.getCharSequence(Notification.EXTRA_TEXT) + " ("
                    + (notification.actions == null ? 0 : notification.actions.length) + " actions)");
        }
        // Order counts: the same notifications in another order are reported again.
        if (!shownNow.equals(notifications)) {
            notifications = shownNow;
            print("notifications: " + shownNow);
        }
    }

    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // An invisible or gone view hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                // Collected depth-first in child order; empty texts are skipped.
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    private static String component(Intent intent, boolean service) {
        ComponentName component = intent.getComponent();
        if (component != null) {
            // An explicit component is returned without checking that it exists.
            return component.getClassName();
        }
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo info = service
                ? app.getPackageManager().resolveService(intent, 0)
                : app.getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            // Nothing resolves for the intent.
            return null;
        }
        return service ? info.serviceInfo.name : info.activityInfo.name;
    }

    private void printLogs() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logIndex < logs.size(); logIndex++) {
            ShadowLog.LogItem item = logs.get(logIndex);
            // Only INFO and above are printed. The log types run from VERBOSE 2 to ASSERT 7, so
            // subtracting 2 picks the letter: INFO 4 gives 'I', ERROR 6 gives 'E'.
            if (item.type >= Log.INFO) {
                print("  log " + "VDIWEA".charAt(Math.max(0, item.type - 2)) + "/" + item.tag + ": " + item.msg);
            }
        }
    }

    private void print(String line) {
        // Only start turns verbose on; tests run the host quietly.
        if (verbose) {
            System.out.println("[start] " + line);
        }
    }
}
