/*
 * Tests how DeviceControlServiceApi.getService connects a client to the device control service.
 * registerService makes the service known to the shadow package manager and maps its bind intent
 * to a binder carrying ModeService, so binding succeeds; without it, getService must report that
 * the service does not exist. The callback appends every event to events, so the tests can count
 * how often the client was told of the service and what it was given.
 */
package com.amazon.tv.devicecontrol.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceControlServiceApiTest {
    /**
     * Package and class of the service component; the shadow reports this name when the bind
     * succeeds.
     */
    private static final ComponentName DCS =
            new ComponentName("com.amazon.tv.devicecontrol", "com.amazon.tv.devicecontrol.api.DeviceControlApiService");

    /** The test's device control service: a current version that answers the mode query. */
    static class ModeService extends DeviceControlDummyService {
        @Override
        public int getApiVersion() {
            return 50;
        }

        @Override
        public String getMode(String[] keys) {
            // A non-null answer, so a call that reached this service can be told apart from the
            // dummy's null.
            return "TV";
        }
    }

    private Application app;
    /**
     * Holds either the service object or the "does not exist" marker, in arrival order.
     */
    private final List<Object> events = new ArrayList<>();
    private final DeviceControlServiceCallback callback = new DeviceControlServiceCallback() {
        @Override
        public void onServiceConnected(DeviceControlServiceApi service) {
            events.add(service);
        }

        @Override
        public void onServiceDoesNotExist() {
            events.add("does not exist");
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private void registerService() {
        ServiceInfo info = new ServiceInfo();
        info.packageName = DCS.getPackageName();
        info.name = DCS.getClassName();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = DCS.getPackageName();
        // Adding the service info lets the package manager find it; the missing-service test skips
        // this and so gets no bind.
        shadowOf(app.getPackageManager()).addOrUpdateService(info);
        Binder binder = new Binder();
        // With the interface attached under the v1 descriptor, a same-process asInterface on this
        // binder gets ModeService back directly, without a proxy.
        binder.attachInterface(new ModeService(), "com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
        Intent intent = new Intent("com.amazon.tv.devicecontrol.AIDL_SERVICE").setPackage(DCS.getPackageName());
        // Maps the intent the client binds with, action plus package, to the component and binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, DCS, binder);
    }

    @Test
    public void fallsBackToDummyServiceWhileUnboundAndRebinds() throws Exception {
        registerService();
        DeviceControlServiceApi.getService(app, callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.size());
        // The object from the callback is used for all later calls, including those after the
        // rebind.
        DeviceControlServiceApi api = (DeviceControlServiceApi) events.get(0);
        assertEquals("TV", api.getMode(null));

        // The connection getService bound; calling its disconnect by hand stands for the service
        // going away.
        ServiceConnection connection = shadowOf(app).getBoundServiceConnections().get(0);
        connection.onServiceDisconnected(DCS);
        // Until the rebind completes, calls reach the dummy service, which answers as unbound.
        assertNull(api.getMode(null));

        // Idling runs the rebind so the same api object reaches ModeService again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("TV", api.getMode(null));
        // Reconnecting is silent: the client heard of the service once.
        assertEquals(1, events.size());
    }

    @Test
    public void reportsMissingServiceWithoutBinding() {
        DeviceControlServiceApi.getService(app, callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.size());
        assertEquals("does not exist", events.get(0));
        // No connection was made, so nothing is left bound.
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }
}
