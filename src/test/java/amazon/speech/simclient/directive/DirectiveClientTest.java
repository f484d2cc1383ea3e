/*
 * Tests DirectiveClient against Robolectric's package manager and service binding. With no
 * resolvable service, calls return REMOTE_EXCEPTION and a null directive returns INVALID_INPUT.
 * With a service registered for BIND_INTENT and a fake binder installed, a call made before the
 * connection completes returns SUCCESS and is delivered once the main looper runs. The server stub
 * records attach calls, acknowledgements and routed directives in fields that the assertions read.
 */
package amazon.speech.simclient.directive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import amazon.speech.simclient.common.InvocationStatus;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DirectiveClientTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> acknowledged = new ArrayList<>();
    private final List<Directive> routed = new ArrayList<>();
    /**
     * Counts attachClientInstance calls; the connected test expects exactly one.
     */
    private int attached;

    /**
     * Receives the calls after the stub unmarshals them; each method only records what it
     * received.
     */
    private final ISimClientDirectiveServer.Stub server = new ISimClientDirectiveServer.Stub() {
        @Override
        public void attachClientInstance(IBinder clientToken) {
            attached++;
        }

        @Override
        public void acknowledgeDirective(String directiveId) {
            acknowledged.add(directiveId);
        }

        @Override
        public void routeProxy(Directive directive) {
            routed.add(directive);
        }
    };

    /**
     * Gives sequence id s-<id> and a key map whose isBlocking flag decides whether acknowledging
     * the directive reaches the server.
     */
    private static Directive directive(String id, boolean blocking) {
        return new Directive("s-" + id, id, "System", "ResetUserInactivity",
                new DirectiveKeys("{\"isBlocking\":" + blocking + "}"), "{}");
    }

    @Test
    public void withoutServiceCallsFailAndTheProgramGoesOn() {
        DirectiveClient client = new DirectiveClient(app);

        // With no service, each call reports REMOTE_EXCEPTION instead of throwing.
        assertEquals(InvocationStatus.REMOTE_EXCEPTION, client.routeProxy(directive("d-1", false)));
        assertEquals(InvocationStatus.REMOTE_EXCEPTION, client.acknowledgeDirective(directive("d-1", true)));
        // A null directive is rejected as INVALID_INPUT before any remote call.
        assertEquals(InvocationStatus.INVALID_INPUT, client.acknowledgeDirective(null));
    }

    @Test
    public void callsBeforeConnectReachTheServiceOnceBoundAndOnlyBlockingOnesAreAcknowledged() {
        ComponentName component = new ComponentName("com.example.voice", "com.example.voice.DirectiveService");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = component.getPackageName();
        info.serviceInfo.name = component.getClassName();
        // Makes BIND_INTENT resolve to the fake component, so the client has a target to bind.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(DirectiveClient.BIND_INTENT, info);
        shadowOf(app).grantPermissions("amazon.speech.permission.SEND_DATA_TO_ALEXA");
        // A plain binder, so calls cross a Parcel as they would between processes.
        shadowOf(app).setComponentNameAndServiceForBindService(component, new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // Passes every transaction to the stub, so the stub's unmarshalling code runs on
                // data that was written into a Parcel.
                return server.onTransact(code, data, reply, flags);
            }
        });

        DirectiveClient client = new DirectiveClient(app);
        // The call returns SUCCESS before binding completes, yet nothing has reached the server at
        // this point.
        assertEquals(InvocationStatus.SUCCESS, client.routeProxy(directive("d-2", false)));
        assertTrue(routed.isEmpty());

        // Idling completes the bind. The client attaches once and then delivers the held directive
        // with its ids and name intact.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, attached);
        assertEquals("d-2", routed.get(0).getDirectiveId());
        assertEquals("s-d-2", routed.get(0).getSequenceId());
        assertEquals("ResetUserInactivity", routed.get(0).getName());

        // Only the blocking directive, d-4, is acknowledged; d-3 never reaches the server.
        client.acknowledgeDirective(directive("d-3", false));
        client.acknowledgeDirective(directive("d-4", true));
        assertEquals(List.of("d-4"), acknowledged);
    }
}
