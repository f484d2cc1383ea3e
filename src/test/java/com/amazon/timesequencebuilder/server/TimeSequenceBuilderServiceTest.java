package com.amazon.timesequencebuilder.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.amazon.alexamediaplayer.runtime.ftv.ProgramStart;
import com.amazon.androidsystempropertiesutil.PropertyFetcher;
import com.amazon.timesequencebuilder.api.IEntryProcessedCallback;
import com.amazon.timesequencebuilder.api.ITimeSequenceBuilderServer;
import com.amazon.timesequencebuilder.api.TimeSequenceEntry;
import com.amazon.timesequencebuilder.api.TimeSequenceInstanceEntry;
import com.amazon.timesequencebuilder.server.receiver.DirectiveReceiver;

import nativestandin.Tsb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimeSequenceBuilderServiceTest {
    /**
     * Implicit bind action; bind() resolves it through the manifest to the service class.
     */
    private static final Intent BIND = new Intent("com.amazon.timesequencebuilder.BIND");

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One "version:state" string per processed entry, in the order the callback is called.
     */
    private final List<String> callbacks = new ArrayList<>();
    private ITimeSequenceBuilderServer server;

    private final IEntryProcessedCallback callback = new IEntryProcessedCallback.Stub() {
        @Override
        public void onEventProcessed(int serverVersion, int state, TimeSequenceEntry entry) {
            callbacks.add(serverVersion + ":" + state);
        }
    };

    private void bind() {
        // The host's part: the manifest resolves the bind action; the system creates the service
        // and hands its binder to the client.
        ResolveInfo resolved = app.getPackageManager().resolveService(BIND, 0);
        // Naming the resolved class makes the intent explicit; the shadow matches this exact
        // intent when bindService is called.
        Intent explicit = new Intent(BIND).setClassName(app, resolved.serviceInfo.name);
        ServiceController<TimeSequenceBuilderService> service =
                Robolectric.buildService(TimeSequenceBuilderService.class, explicit).create();
        // The shadow does not create services for bindService by itself; registering the binder
        // from onBind for this intent lets bindService hand it to the connection.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                explicit, explicit.getComponent(), service.get().onBind(explicit));
        app.bindService(explicit, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // asInterface wraps the binder; server stays null until the looper is idled below.
                server = ITimeSequenceBuilderServer.Stub.asInterface(binder);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, 0);
        // The connection callback is posted to the main looper; idling runs it, so server is set
        // when bind() returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void grant() {
        shadowOf(app).grantPermissions("com.amazon.timesequencebuilder.EMIT_TSB_ENTRIES");
    }

    @After
    public void clearProperty() {
        // Cleared after every test so the value set by the directive test does not carry into
        // later tests.
        PropertyFetcher.setProperty("persist.tsb.batchPeriodSeconds", null);
    }

    /**
     * Shared entry fields; each test adds its own name, so stored entries can be told apart by
     * name.
     */
    private static TimeSequenceInstanceEntry.Builder entry() {
        return new TimeSequenceInstanceEntry.Builder().segmentId("segment-1").actor("Test.Client")
                .withMetadata("track", "song-7");
    }

    @Test
    public void submittedInstanceEntryReachesTheAgentAndIsCalledBack() throws RemoteException {
        bind();
        server.submitEntry(1, callback, entry().name("PlaybackStarted").build());
        // Idling lets work the service posted to the main looper run before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // One entry from a version 1 client gives "1:0": server version 1, state 0.
        assertEquals(List.of("1:0"), callbacks);
        Tsb.Entry stored = Tsb.AGENTS.get(0).entries.get(0);
        assertEquals("PlaybackStarted", stored.name);
        assertEquals("song-7", stored.metadata.get("track"));
    }

    @Test
    public void newerAndOlderClientsAreToldSoAndTheirEntriesKept() throws RemoteException {
        bind();
        server.submitEntry(2, callback, entry().name("Newer").build());
        server.submitEntry(0, callback, entry().name("Older").build());
        shadowOf(Looper.getMainLooper()).idle();

        // Versions 2 and then 0 give states 1 and 2, in submission order, while the server version
        // stays 1; both entries are stored anyway.
        assertEquals(List.of("1:1", "1:2"), callbacks);
        assertEquals(2, Tsb.AGENTS.get(0).entries.size());
    }

    @Test
    @Config(shadows = {ProgramStart.DeviceBinding.class, ProgramStart.DeviceMediaSession.class,
            ProgramStart.DeviceMediaController.class, ProgramStart.DeviceTransportControls.class})
    public void directiveSentToTheReceiverReachesTheAgentAndTheServiceStopsWhenIdle() throws InterruptedException,
            PackageManager.NameNotFoundException {
        ProgramStart host = new ProgramStart();
        host.boot();
        try {
            // The voice service, another app, sends the directive to the receiver by its component.
            ComponentName receiver = new ComponentName(app, DirectiveReceiver.class);
            // Another app can reach the receiver by component only if it is exported.
            assertTrue(app.getPackageManager().getReceiverInfo(receiver, 0).exported);
            // The agent reports that it can become idle one batch period (here 300 ms: the agent
            // takes this setting in milliseconds) after handling the directive.
            PropertyFetcher.setProperty("persist.tsb.batchPeriodSeconds", "300");
            // The directive intent is addressed to the receiver's component, as the sending app
            // would address it.
            host.deliver(ProgramStart.directive("Alexa.TimeSequenceBuilder", "Flush", "{}").setComponent(receiver));

            // Checked right after deliver, with no await, so delivery must already have handed the
            // directive to the agent.
            assertEquals("Flush", Tsb.AGENTS.get(0).directives.get(0).header.name);
            // The service counts as stopped once the host no longer reports it running; await
            // gives a boolean that must be true.
            assertTrue(host.await(() -> host.running(TimeSequenceBuilderService.class) == null));
        } finally {
            // Shutdown runs in finally so a failing check does not leave the booted host running.
            host.shutdown();
        }
    }
}
