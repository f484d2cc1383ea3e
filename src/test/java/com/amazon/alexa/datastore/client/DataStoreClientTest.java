/*
 * Runs the data store client against an in-process service made from a dynamic proxy of IDataStore
 * attached to a Binder. Robolectric returns that Binder for the bind intent, so connect, put, get
 * and subscribe go through the client's own binding and IPC callbacks. The proxy keeps its state
 * in two maps on the test instance, values and subscription listeners, both keyed
 * "region/namespace/key". Callback results go into blocking queues that are polled with a timeout,
 * so each assertion waits for its asynchronous answer. Other tests cover unbinding through the
 * service client and the error reported when the bind is refused.
 */
package com.amazon.alexa.datastore.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Looper;

import com.amazon.alexa.datastore.client.callback.ConnectionCallback;
import com.amazon.alexa.datastore.client.callback.GetResultCallback;
import com.amazon.alexa.datastore.client.callback.NotificationListener;
import com.amazon.alexa.datastore.client.callback.PutResultCallback;
import com.amazon.alexa.datastore.client.error.DataStoreError;
import com.amazon.alexa.datastore.service.client.callback.ServiceConnectionCallback;
import com.amazon.alexa.datastore.service.client.DataStoreServiceClient;
import com.amazon.alexa.datastore.service.client.IDataStore;
import com.amazon.alexa.datastore.service.client.IPCDataStoreError;
import com.amazon.alexa.datastore.service.client.IPCGetResultCallback;
import com.amazon.alexa.datastore.service.client.IPCNotificationListener;
import com.amazon.alexa.datastore.service.client.IPCParcelableObject;
import com.amazon.alexa.datastore.service.client.IPCPutResultCallback;
import com.amazon.alexa.datastore.service.client.IPCSubscriptionResultCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DataStoreClientTest {

    /**
     * Holds the values the proxy stores on put and returns on get, so the put and get of one test
     * see the same entry.
     */
    private final Map<String, Object> stored = new HashMap<>();
    /**
     * Holds one listener per key, and a second subscribe to the same key replaces the first.
     */
    private final Map<String, IPCNotificationListener> listeners = new HashMap<>();

    /**
     * The test's data store service: keeps values by region, namespace and key, notifies the
     * subscribers of a key when it is put, and refuses the region "locked".
     */
    private Binder dataStoreBinder() {
        IDataStore dataStore = (IDataStore) Proxy.newProxyInstance(IDataStore.class.getClassLoader(),
                new Class<?>[] {IDataStore.class}, (proxy, method, args) -> {
                    // Calls are told apart by method name only, so every put* and every get*_v1
                    // variant is handled alike. The argument positions are fixed: args[0] is the
                    // region, args[1] the namespace, args[4] the key, args[5] the value, and
                    // args[10] the put callback.
                    String name = method.getName();
                    if (name.startsWith("put")) {
                        IPCPutResultCallback callback = (IPCPutResultCallback) args[10];
                        // The refusal comes before the store step, so nothing is saved and no
                        // listener is notified for the region "locked".
                        if ("locked".equals(args[0])) {
                            callback.onFailure(new IPCDataStoreError(IPCDataStoreError.ErrorCode.AccessDeniedError, "locked"));
                            return null;
                        }
                        // For example, put("settings", "player", "volume", 7) is stored under
                        // "settings/player/volume".
                        String id = args[0] + "/" + args[1] + "/" + args[4];
                        stored.put(id, args[5]);
                        // Success is reported before the notification, so the test's queue
                        // receives "put …" first and "OBJECT_UPDATED …" second.
                        callback.onSuccess();
                        if (listeners.containsKey(id)) {
                            // The notification carries the namespace and wraps the value just
                            // stored.
                            listeners.get(id).onNotification(NotificationType.OBJECT_UPDATED.getNotificationType(),
                                    (String) args[1], new IPCParcelableObject(args[5]));
                        }
                    } else if (name.startsWith("get") && name.endsWith("_v1")) {
                        ((IPCGetResultCallback) args[5]).onSuccess(
                                new IPCParcelableObject(stored.get(args[0] + "/" + args[1] + "/" + args[4])));
                    } else if ("subscribe_v2".equals(name)) {
                        // Uses the same id shape as put, with the listener in args[7] and the
                        // result callback in args[6].
                        String id = args[0] + "/" + args[1] + "/" + args[4];
                        listeners.put(id, (IPCNotificationListener) args[7]);
                        ((IPCSubscriptionResultCallback) args[6]).onSuccess("subscription:" + id);
                    }
                    // A null return suits void interface methods, but a method with a primitive
                    // return type would throw when the null is unboxed.
                    return null;
                });
        Binder binder = new Binder();
        // attachInterface makes queryLocalInterface return the proxy, so the client's asInterface
        // call gets the object directly instead of going through parcels.
        binder.attachInterface(dataStore, IDataStore.DESCRIPTOR);
        return binder;
    }

    private DataStoreClient connect() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("com.amazon.alexa.datastore.datastoreservice.bind")
                .setPackage("com.amazon.alexa.datastore.app");
        // Robolectric's shadow routes a bindService call with this intent to this component and
        // hands over the proxy's Binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.amazon.alexa.datastore.app", "DataStoreService"), dataStoreBinder());
        BlockingQueue<Object> connected = new LinkedBlockingQueue<>();
        DataStoreClient.connect(app, new ConnectionCallback() {
            @Override
            public void onConnect(DataStoreClient dataStoreClient) {
                connected.add(dataStoreClient);
            }

            @Override
            public void onFailure(DataStoreError dataStoreError) {
                connected.add(dataStoreError);
            }
        });
        // Connection callbacks are posted to the main looper, and idling runs them so that the
        // callback has fired before the poll.
        shadowOf(Looper.getMainLooper()).idle();
        Object result = connected.poll(5, TimeUnit.SECONDS);
        // Using the result as the message shows the DataStoreError when the connection failed.
        assertTrue(String.valueOf(result), result instanceof DataStoreClient);
        return (DataStoreClient) result;
    }

    @Test
    public void putsGetsAndSubscribesThroughTheService() throws InterruptedException {
        DataStoreClient client = connect();
        assertTrue(client.isConnected());
        BlockingQueue<Object> results = new LinkedBlockingQueue<>();

        // The int returned by subscribe is the traceId that notifications carry, as the assertion
        // after the put expects.
        int subscription = client.subscribe("settings", "player", Collections.singletonList("volume"),
                new NotificationListener() {
                    @Override
                    public void onNotification(NotificationType type, String namespace, Object payload, int traceId) {
                        results.add(type + " " + namespace + " " + payload + " " + traceId);
                    }

                    @Override
                    public void onFailure(DataStoreError error, int traceId) {
                        results.add(error.getErrorCode());
                    }
                }, EnumSet.of(NotificationType.OBJECT_UPDATED));

        PutResultCallback putCallback = new PutResultCallback() {
            @Override
            public void onSuccess(int traceId) {
                results.add("put " + traceId);
            }

            @Override
            public void onFailure(DataStoreError error, int traceId) {
                results.add(error.getErrorCode() + " " + error.getErrorMessage());
            }
        };
        // The trace id returned by put is the one passed back to onSuccess.
        int putTrace = client.put("settings", "player", "volume", 7, putCallback, null);
        assertEquals("put " + putTrace, results.poll(5, TimeUnit.SECONDS));
        assertEquals("OBJECT_UPDATED player 7 " + subscription, results.poll(5, TimeUnit.SECONDS));

        int getTrace = client.get("settings", "player", "volume", new GetResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer payload, int traceId) {
                results.add("got " + payload + " " + traceId);
            }

            @Override
            public void onFailure(DataStoreError error, int traceId) {
                results.add(error.getErrorCode());
            }
        });
        assertEquals("got 7 " + getTrace, results.poll(5, TimeUnit.SECONDS));

        // The service's refusal reaches the caller as the client's error code.
        client.put("locked", "player", "volume", 1, putCallback, null);
        // The service's AccessDeniedError becomes a client error with the same code name, and the
        // message "locked" is kept.
        assertEquals("AccessDeniedError locked", results.poll(5, TimeUnit.SECONDS));

        // Arguments the store cannot hold are refused by the client itself.
        client.put("settings", "select", "volume", 1, putCallback, null);
        Object refused = results.poll(5, TimeUnit.SECONDS);
        // A poll that timed out returns null, so this gives a clear failure before the string
        // comparison.
        assertNotNull(refused);
        assertEquals("InvalidArgumentError Null, empty or invalid argument: namespace", refused);
    }

    @Test
    public void deprecatedUnbindReleasesTheBinding() {
        Application app = RuntimeEnvironment.getApplication();
        DataStoreServiceClient serviceClient = new DataStoreServiceClient();
        // The callbacks are empty because only the binding bookkeeping is checked.
        assertTrue(serviceClient.bindService(app, "client-1", new ServiceConnectionCallback() {
            @Override
            public void onConnect() {
            }

            @Override
            public void onFailure(String message) {
            }
        }));

        serviceClient.unbindService(app);
        // After the unbind, the shadow application holds no bound connections.
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void reportsBindFailureWhenNoDataStoreServiceExists() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // As on a device without the data store app, the bind is refused.
        shadowOf(app).declareActionUnbindable("com.amazon.alexa.datastore.datastoreservice.bind");
        BlockingQueue<Object> results = new LinkedBlockingQueue<>();
        DataStoreClient.connect(app, new ConnectionCallback() {
            @Override
            public void onConnect(DataStoreClient dataStoreClient) {
                results.add(dataStoreClient);
            }

            @Override
            public void onFailure(DataStoreError dataStoreError) {
                results.add(dataStoreError.getErrorCode());
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // The refused bind is reported through onFailure with the IPCError code once the main
        // looper has run.
        assertEquals(DataStoreError.ErrorCode.IPCError, results.poll(5, TimeUnit.SECONDS));
    }
}
