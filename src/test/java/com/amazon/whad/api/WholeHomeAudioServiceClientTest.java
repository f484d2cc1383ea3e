/*
 * Robolectric tests for WholeHomeAudioServiceClient that stand in a fake whole-home-audio service
 * and check how the client talks to it. The fake is a dynamic proxy attached to a local Binder,
 * registered so binding to WHAS_COMPONENT hands it back. It answers the two cluster queries from
 * fixed data and logs every other call into serviceCalls, which tests read in order. Further tests
 * cover a parcel round trip, a blocking call whose service never connects, and a platform with no
 * service at all. The client's static platform flags are cleared after each test.
 */
package com.amazon.whad.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WholeHomeAudioServiceClientTest {

    /**
     * Filled by the proxy's default branch and drained with timed polls, since calls may arrive on
     * another thread.
     */
    private final BlockingQueue<String> serviceCalls = new LinkedBlockingQueue<>();
    private final ClusterData[] clusters = {
            new ClusterData("c1", "Kitchen", true, true, "GROUP"),
            new ClusterData("c2", "Den", false, true, "PAIR")};

    /** The test's whole-home-audio service: answers the cluster queries and records the rest. */
    private Binder whasBinder() {
        IWholeHomeAudioServiceAPI service = (IWholeHomeAudioServiceAPI) Proxy.newProxyInstance(
                IWholeHomeAudioServiceAPI.class.getClassLoader(),
                new Class<?>[] {IWholeHomeAudioServiceAPI.class},
                (proxy, method, args) -> {
                    // Dispatch is by method name alone, so overloads share a branch; unmatched
                    // calls are logged as name plus arguments, e.g.
                    // "reportDeviceClusterVolumeChanged [35, c1]", and return null.
                    switch (method.getName()) {
                        case "getClusterData":
                            return clusters;
                        case "getClusterAudioInfo":
                            return new ClusterAudioInfo[] {new ClusterAudioInfo("c1", 40)};
                        default:
                            serviceCalls.add(method.getName() + (args == null ? "" : " " + Arrays.toString(args)));
                            return null;
                    }
                });
        Binder binder = new Binder();
        // The descriptor must match the AIDL interface, so queryLocalInterface on this
        // same-process binder returns the proxy directly instead of going through transact.
        binder.attachInterface(service, "com.amazon.whad.api.IWholeHomeAudioServiceAPI");
        return binder;
    }

    private Application registerService() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceInfo info = new ServiceInfo();
        info.packageName = WholeHomeAudioServiceClient.WHAS_COMPONENT.getPackageName();
        info.name = WholeHomeAudioServiceClient.WHAS_COMPONENT.getClassName();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // Registering the ServiceInfo makes the component known to the shadow package manager as
        // an installed service.
        shadowOf(app.getPackageManager()).addOrUpdateService(info);
        // Any bindService for WHAS_COMPONENT is then handed whasBinder() as the connected binder.
        shadowOf(app).setComponentNameAndServiceForBindService(WholeHomeAudioServiceClient.WHAS_COMPONENT, whasBinder());
        return app;
    }

    @After
    public void tearDown() {
        WholeHomeAudioServiceClient.clearSupportedPlatformFlags();
    }

    @Test
    public void initializesAndReportsClusters() throws Exception {
        Application app = registerService();
        WholeHomeAudioServiceClient client = new WholeHomeAudioServiceClient();
        client.initialize(app);
        // Robolectric delivers the service connection on the main looper, so it must be idled
        // before the client has a service to call.
        shadowOf(Looper.getMainLooper()).idle();

        BlockingQueue<Object> results = new LinkedBlockingQueue<>();
        client.getClusterData(results::add);
        client.getClusterAudioInfo(results::add);
        client.reportClusterVolumeChanged(35, "c1");
        client.stopPlayback("c1", true);

        // The first two results arrive in the order the queries were made: cluster data, then
        // audio info.
        assertArrayEquals(clusters, (ClusterData[]) results.poll(5, TimeUnit.SECONDS));
        ClusterAudioInfo[] audioInfo = (ClusterAudioInfo[]) results.poll(5, TimeUnit.SECONDS);
        assertEquals("c1", audioInfo[0].clusterId);
        assertEquals(40, audioInfo[0].speakerVolume);
        // Calls reach the service in the order they were made.
        assertEquals("reportDeviceClusterVolumeChanged [35, c1]", serviceCalls.poll(5, TimeUnit.SECONDS));
        // stopPlayback("c1", true) is expected to arrive as stopPlaybackTransient with a fixed
        // client id, false and an empty string.
        assertEquals("stopPlaybackTransient [c1, CLIENT_ID_AUDIOPLAYER, false, ]", serviceCalls.poll(5, TimeUnit.SECONDS));
        client.destroy();
    }

    @Test
    public void clusterKeepsDeviceCountAndHDCapabilityThroughAParcel() {
        Parcel parcel = Parcel.obtain();
        parcel.writeTypedArray(new ClusterData[] {new ClusterData("c3", "Hall", true, true, "GROUP", 3, true)}, 0);
        // The read must start from the beginning of the data the write just added.
        parcel.setDataPosition(0);
        // Reading back through CREATOR checks that the seven-argument fields survive writeToParcel
        // and the parcel constructor.
        ClusterData received = parcel.createTypedArray(ClusterData.CREATOR)[0];
        parcel.recycle();

        assertEquals(3, received.deviceCount);
        assertTrue(received.isHDCapable);
    }

    @Test
    public void blockingCallGivesUpWhenTheServiceNeverConnects() throws InterruptedException {
        Application app = registerService();
        WholeHomeAudioServiceClient client = new WholeHomeAudioServiceClient();
        client.initialize(app);
        // The main looper is not run, so the bound service never connects.
        Object[] answers = new Object[1];
        // The call runs off the main thread and the looper is never idled, so it can only return
        // through the client's own give-up path.
        Thread caller = new Thread(() -> answers[0] = client.getClusterData());
        // A daemon thread cannot keep the test JVM alive if the call hangs past the join.
        caller.setDaemon(true);
        caller.start();
        caller.join(10000);
        assertFalse(caller.isAlive());
        assertNull(answers[0]);
        client.destroy();
    }

    @Test
    public void unsupportedPlatformAnswersAtOnceWithoutBinding() throws InterruptedException {
        // No service is registered here, so the client has nothing to bind to.
        Application app = RuntimeEnvironment.getApplication();
        WholeHomeAudioServiceClient client = new WholeHomeAudioServiceClient();
        client.initialize(app);
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        // Blocking calls run off the main thread; with no service they answer at once.
        Object[] answers = new Object[2];
        Thread caller = new Thread(() -> {
            answers[0] = client.getClusterData();
            answers[1] = client.isAudioDistributionMaster();
        });
        caller.start();
        caller.join(5000);
        assertFalse(caller.isAlive());
        assertNull(answers[0]);
        // The boolean query comes back boxed, so it is compared with false rather than asserted.
        assertEquals(false, answers[1]);
        // Queued calls are dropped, not run.
        List<Object> results = new ArrayList<>();
        client.getClusterData(results::add);
        // Idling runs anything the client posted, so an empty list shows the callback was dropped
        // rather than still pending.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.isEmpty());
    }
}
