/*
 * Tests TimeoutManagerClient against a recording ITimeoutService that is declared in Robolectric's
 * package manager and bound through the shadow application. RecordingTimeoutService logs each call
 * as a string with its timeout length. It keeps the token and ITimeoutClient from register, so
 * later calls can be checked against them and the test can call back into the client. Each test
 * builds a client on an activity and idles the main looper so the binding completes and register
 * runs. It then drives resets, timeouts and lifecycle reporting. The last test declares no service
 * and expects every call to be ignored without anything staying bound.
 */
package com.amazon.alexa.timeoutclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelUuid;
import android.os.RemoteException;

import com.amazon.alexa.timeoutclient.utils.TimeoutResetReason;
import com.amazon.knight.ecs.TimeoutPolicy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimeoutManagerClientTest {

    /** The test's timeout service: records the calls it gets, by the length they set. */
    static class RecordingTimeoutService extends ITimeoutService.Stub {
        final List<String> calls = new ArrayList<>();
        final List<String> events = new ArrayList<>();
        ParcelUuid token;
        ITimeoutClient client;

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public void register(ParcelUuid token, ITimeoutClient client, TimeoutPolicy policy, long timeoutLengthMs) {
            // Saved so setTimeout can tell the registered token from any other, and so the test
            // can later call dismiss on this client.
            this.token = token;
            this.client = client;
            calls.add("register " + timeoutLengthMs);
        }

        @Override
        public void setTimeout(ParcelUuid token, TimeoutPolicy policy, long timeoutLengthMs) {
            // A "foreign" entry would show a call made with a token other than the registered one;
            // the expected list has none.
            calls.add((token.equals(this.token) ? "setTimeout " : "foreign ") + timeoutLengthMs);
        }

        @Override
        public void timeout(ParcelUuid token) {
            calls.add("timeout");
        }

        @Override
        public void onBroughtToFront(ParcelUuid token) {
        }

        @Override
        public void onDestroy(ParcelUuid token) {
            calls.add("destroy");
        }

        @Override
        public void onLifecycleEvent(ParcelUuid token, String event) {
            events.add(event);
        }

        @Override
        public void refreshStackStatus(ParcelUuid token) {
        }
    }

    /** Declares the timeout manager's service on the device, bound to a recording one. */
    private static RecordingTimeoutService installService(Activity activity, ComponentName component) {
        // The component is in the activity's own package, so the service info and its application
        // info both use that package name.
        ServiceInfo info = new ServiceInfo();
        info.packageName = component.getPackageName();
        info.name = component.getClassName();
        info.permission = "amazon.alexa.timeout.TIMEOUT_SERVICE";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = component.getPackageName();
        // The package manager entry makes the service resolvable, and the shadow application makes
        // a bind to this component connect to the recording stub.
        shadowOf(activity.getPackageManager()).addOrUpdateService(info);
        RecordingTimeoutService service = new RecordingTimeoutService();
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(component, service);
        return service;
    }

    @Test
    public void resetsAndClearsTimeoutThroughService() throws RemoteException {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        ComponentName component = new ComponentName(activity.getPackageName(),
                "com.amazon.alexa.timeoutmanager.TimeoutService");
        RecordingTimeoutService service = installService(activity, component);

        // A policy of 10 registers 10000 ms, and the policy of 60 below sets 60000, as the
        // expected list shows.
        TimeoutManagerClient client = new TimeoutManagerClient(activity, new TimeoutPolicy(10, 0), null);
        // Connecting is delivered on the main looper, so register appears in the log only after
        // this idle.
        shadowOf(Looper.getMainLooper()).idle();

        // The first GENERAL reset and the TOUCH_INTERACTION reset each give "setTimeout 10000",
        // the repeated GENERAL in between gives nothing, and the GENERAL after the clock moves
        // gives the third entry.
        client.reset(TimeoutResetReason.GENERAL);
        // The same reason within a second is throttled; another reason is not.
        client.reset(TimeoutResetReason.GENERAL);
        client.reset(TimeoutResetReason.TOUCH_INTERACTION);
        // Moves Robolectric's clock on by one second, so the next GENERAL reset is outside the
        // throttle window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        client.reset(TimeoutResetReason.GENERAL);
        client.setTimeout(new TimeoutPolicy(60, 0));
        // Expected to reach the service as a setTimeout of -1000.
        client.clearTimeout();
        client.timeout();

        List<String> expected = new ArrayList<>();
        expected.add("register 10000");
        expected.add("setTimeout 10000");
        expected.add("setTimeout 10000");
        expected.add("setTimeout 10000");
        expected.add("setTimeout 60000");
        expected.add("setTimeout -1000");
        expected.add("timeout");
        assertEquals(expected, service.calls);

        // At timeout the service dismisses the client, which finishes its activity.
        assertFalse(activity.isFinishing());
        // Calls dismiss on the client the service was given at register.
        service.client.dismiss();
        assertTrue(activity.isFinishing());

        // After teardown the last logged call must be destroy.
        client.onDestroy();
        assertEquals("destroy", service.calls.get(service.calls.size() - 1));
    }

    @Test
    public void reportsEachLifecycleEventOnceAfterReconnect() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        ComponentName component = new ComponentName(activity.getPackageName(),
                "com.amazon.alexa.timeoutmanager.TimeoutService");
        RecordingTimeoutService service = installService(activity, component);

        TimeoutManagerClient client = new TimeoutManagerClient(activity, new TimeoutPolicy(10, 0), null);
        shadowOf(Looper.getMainLooper()).idle();
        // Called directly to act out the service going away; the idle after it lets the client
        // connect again before events are cleared.
        client.onServiceDisconnected(component);
        shadowOf(Looper.getMainLooper()).idle();
        service.events.clear();

        // Creating another activity fires its onCreate; exactly one event naming its class is
        // expected, so a reconnect must not report the same event twice.
        Activity next = Robolectric.buildActivity(Activity.class).create().get();
        List<String> expected = new ArrayList<>();
        expected.add("onCreate " + next.getComponentName().getClassName());
        assertEquals(expected, service.events);
    }

    @Test
    public void ignoresCallsWhileNoServiceIsBound() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // No service is declared in this test, so the client has nothing to bind to.
        TimeoutManagerClient client = new TimeoutManagerClient(activity);
        client.reset(TimeoutResetReason.GENERAL);
        client.setTimeout(new TimeoutPolicy(60, 0));
        client.clearTimeout();
        client.timeout();
        client.onDestroy();
        // Robolectric keeps no service connection, so none of the calls above led to a binding.
        assertTrue(shadowOf(activity.getApplication()).getBoundServiceConnections().isEmpty());
    }
}
