/*
 * Checks the multiplexing extension service under Robolectric by binding to it and driving it
 * through its remote interface with recording clients. AnsweringService replies to Register and
 * Command JSON messages through sendMessage and logs its connect, close and failure callbacks into
 * events, while each Client logs what the service calls back on it. Each test creates the service
 * through a Robolectric controller, binds to get an L2_IRemoteService, and connects clients under
 * their numeric ids. It then sends messages or broadcasts and compares the ordered logs on both
 * sides. The last test also destroys the service to see what a still-connected client is told.
 */
package com.amazon.alexa.android.extension.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.Surface;

import com.amazon.alexa.android.extension.discovery.ExtensionMultiplexService.ConnectionID;
import com.amazon.alexaext.ActivityDescriptor;
import com.amazon.alexaext.SessionDescriptor;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExtensionMultiplexServiceTest {

    /** An extension service that answers Register and Command messages the way the program's do. */
    public static class AnsweringService extends AbstractExtensionService {
        /**
         * Ordered log that the tests compare as a whole; each entry joins the callback with the
         * connection id and the client data or tag, so a mismatch shows which connection and which
         * callback differed.
         */
        final List<String> events = new ArrayList<>();

        @Override
        public String getName() {
            // This name appears in the key that connected clients get when the service is
            // destroyed, as in "Service Destroyed: test:answering:10" in the last test.
            return "test:answering:10";
        }

        @Override
        public void onConnect(ConnectionID id, String clientData) {
            events.add("connect " + id.connectionID + " " + clientData);
        }

        @Override
        public void onMessage(ConnectionID id, int tag, String message) {
            try {
                // A message that is not valid JSON becomes an AssertionError, so the test fails
                // instead of the message being dropped; a message whose method is neither Register
                // nor Command gets no answer at all.
                JSONObject obj = new JSONObject(message);
                if ("Register".equals(obj.optString("method"))) {
                    // The reply goes back under the request's tag, and the tag is echoed in the
                    // text too, so tag 5 shows on the client as "5 RegisterSuccess 5".
                    sendMessage(id, tag, "RegisterSuccess " + tag);
                } else if ("Command".equals(obj.optString("method"))) {
                    // getString throws if "name" is missing, which the catch below turns into a
                    // test failure.
                    sendMessage(id, tag, "CommandSuccess " + obj.getString("name"));
                }
            } catch (JSONException e) {
                throw new AssertionError(e);
            }
        }

        @Override
        public void onConnectionClosed(ConnectionID id, String channel) {
            events.add("closed " + id.connectionID);
        }

        @Override
        protected void onClientFail(ConnectionID id, int tag, String message) {
            // Reached when an answer cannot be delivered; the last test expects "fail 3 7" after
            // tag 7 is sent to closed connection 3.
            events.add("fail " + id.connectionID + " " + tag);
        }
    }

    /** A runtime client that records what the service sends it. */
    static class Client extends L2_IRemoteClient.Stub {
        /**
         * Returned from L2_connectionID; the tests address a client in L2_receive by this number,
         * so two clients in one test need different ids.
         */
        final int id;
        final List<String> received = new ArrayList<>();

        Client(int id) {
            this.id = id;
        }

        @Override public int L2_connectionID() { return id; }
        @Override public void L2_connectionAccept() { received.add("accepted"); }
        @Override public void L2_connectionClosed(String key) { received.add("closed " + key); }
        @Override public void L2_receive(int requestID, String message) { received.add(requestID + " " + message); }
        @Override public boolean L2_supportsTransactVersion(int version) { return true; }
        /**
         * The remaining callbacks do nothing, since the tests check only acceptance, closing,
         * replies and broadcasts.
         */
        @Override public void L2_connectionReject(int reason, String description) { }
        @Override public void L2_messageFailure(int id, int statusCode, String messageID, String reason) { }
        @Override public void L2_messageFailureV2(int id, ActivityDescriptor c, int s, String m, String r) { }
        @Override public void L2_onBackgroundV2(int id, ActivityDescriptor c) { }
        @Override public void L2_onForegroundV2(int id, ActivityDescriptor c) { }
        @Override public void L2_onHiddenV2(int id, ActivityDescriptor c) { }
        @Override public void L2_onRegisteredV2(int id, ActivityDescriptor c) { }
        @Override public void L2_onRequestResource(int id, String message) { }
        @Override public void L2_onSessionEndedV2(int id, SessionDescriptor c) { }
        @Override public void L2_onSessionStartedV2(int id, SessionDescriptor c) { }
        @Override public void L2_onUnregisteredV2(int id, ActivityDescriptor c) { }
        @Override public void L2_pause(int requestID) { }
        /**
         * Declared to throw RemoteException so that a subclass can throw DeadObjectException here,
         * as the broadcast test does.
         */
        @Override public void L2_receiveBroadcast(String message) throws RemoteException { received.add("broadcast " + message); }
        @Override public void L2_receiveV2(int requestId, ActivityDescriptor c, String payload) { }
        @Override public void L2_resourceAvailable(int id, Surface surface, Rect frame, String key) { }
        @Override public void L2_resourceAvailableV2(int id, ActivityDescriptor c, Surface s, Rect f, String k) { }
        @Override public void L2_resourceUnavailable(int id, String key) { }
        @Override public void L2_resourceUnavailableV2(int id, ActivityDescriptor c, String key) { }
        @Override public void L2_resume(int requestID) { }
        @Override public void L2_send(int requestID, String message) { }
        @Override public void L2_sendV2(int requestId, ActivityDescriptor c, String payload) { }
        @Override public void L2_setFocusGained(int requestID) { }
        @Override public void L2_setFocusLost(int requestID) { }
    }

    /**
     * JUnit builds a new test instance for each test method, so each test gets a freshly created
     * service with an empty events log.
     */
    private final ServiceController<AnsweringService> controller =
            Robolectric.buildService(AnsweringService.class).create();
    private final AnsweringService service = controller.get();

    private L2_IRemoteService bind() {
        // onBind is called directly rather than through a context bind; the empty intent carries
        // nothing the service needs.
        IBinder binder = service.onBind(new Intent());
        return L2_IRemoteService.Stub.asInterface(binder);
    }

    @Test
    public void answersEachBoundClientsRegisterAndCommandOnItsOwnConnection() throws Exception {
        L2_IRemoteService remote = bind();
        Client first = new Client(1);
        Client second = new Client(2);
        // Each connect should give the client "accepted" and the service a connect event carrying
        // the client data string.
        remote.L2_connect(first, "first");
        remote.L2_connect(second, "second");

        // Register on connection 1 with tag 5, and Command "Play" on connection 2 with tag 9; each
        // reply must reach only the client it came from.
        remote.L2_receive(1, 5, "{\"method\":\"Register\",\"version\":\"1.0\"}");
        remote.L2_receive(2, 9, "{\"method\":\"Command\",\"name\":\"Play\",\"payload\":{}}");

        assertEquals(Arrays.asList("connect 1 first", "connect 2 second"), service.events);
        assertEquals(Arrays.asList("accepted", "5 RegisterSuccess 5"), first.received);
        assertEquals(Arrays.asList("accepted", "9 CommandSuccess Play"), second.received);
        // A second bind hands out the same connection.
        assertTrue(bind().asBinder() == remote.asBinder());
    }

    @Test
    public void broadcastReachesLiveClientsWhenOneHasDied() throws Exception {
        L2_IRemoteService remote = bind();
        // This client throws DeadObjectException, the exception a binder call raises when the far
        // process has died.
        Client dead = new Client(1) {
            @Override public void L2_receiveBroadcast(String message) throws RemoteException {
                throw new DeadObjectException();
            }
        };
        Client live = new Client(2);
        remote.L2_connect(dead, "");
        remote.L2_connect(live, "");

        // The dead client was connected first; the test requires that its exception neither
        // escapes sendBroadcast nor keeps the message from the live client.
        service.sendBroadcast("hello");

        assertEquals(Arrays.asList("accepted", "broadcast hello"), live.received);
    }

    @Test
    public void closedConnectionsGetNoMessagesAndAnswersToThemFail() throws Exception {
        L2_IRemoteService remote = bind();
        Client leaving = new Client(3);
        Client staying = new Client(4);
        remote.L2_connect(leaving, "");
        remote.L2_connect(staying, "");

        // After this close, connection 3 must get nothing more: the Register below gets no reply,
        // so leaving.received stays at "accepted".
        remote.L2_connectionClosed(leaving, "session");
        remote.L2_receive(3, 6, "{\"method\":\"Register\"}");
        // Sending tag 7 to the closed connection 3 must end in onClientFail, logged as "fail 3 7".
        service.sendMessage(new ConnectionID(3), 7, "late");
        // Destroying the service tells only the client still connected, with the key built from
        // getName; the client closed earlier gets nothing.
        controller.destroy();

        // Empty client data leaves a trailing space in each connect entry.
        assertEquals(Arrays.asList("connect 3 ", "connect 4 ", "closed 3", "fail 3 7"), service.events);
        assertEquals(Arrays.asList("accepted"), leaving.received);
        assertEquals(Arrays.asList("accepted", "closed Service Destroyed: test:answering:10"),
                staying.received);
    }
}
