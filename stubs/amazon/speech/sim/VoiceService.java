// Stand-in for the voice service's client services (the amazon.speech.sim app, another app on the
// device), which the program's speech clients bind by action: events, device context,
// capabilities, directives, audio focus and the user perceived latency metrics. It answers each
// bind with the matching server interface and accepts what it is given: events are logged and kept
// in order, device context is kept by namespace and name, capabilities, directive calls and
// metrics are logged, and every request with a callback is answered with its success result. It
// has no cloud behind it: it sends no event on and no directive back.
package amazon.speech.sim;

import amazon.speech.simclient.capability.ICapabilityServer;
import amazon.speech.simclient.capability.PublishResult;
import amazon.speech.simclient.common.IResultCallback;
import amazon.speech.simclient.context.DeviceContextAddResult;
import amazon.speech.simclient.context.DeviceContextRemoveResult;
import amazon.speech.simclient.context.IContextServer;
import amazon.speech.simclient.directive.Directive;
import amazon.speech.simclient.directive.ISimClientDirectiveServer;
import amazon.speech.simclient.event.EventMetadata;
import amazon.speech.simclient.event.EventResult;
import amazon.speech.simclient.event.IEventCallback;
import amazon.speech.simclient.event.IEventServer;
import amazon.speech.simclient.focus.FocusModificationResult;
import amazon.speech.simclient.focus.IExplicitFocusServer;
import amazon.speech.simclient.metrics.upl.IUplMetricEventServer;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VoiceService extends Service {
    private static final String TAG = "VoiceService";

    /** The bind actions the service answers. */
    public static final String[] ACTIONS = {"amazon.speech.simclient.event.BIND",
            "amazon.speech.simclient.context.BIND", "amazon.speech.simclient.capability.BIND",
            "amazon.speech.simclient.directive.BIND", "amazon.speech.simclient.focus.BIND",
            "amazon.speech.simclient.metrics.upl.BIND"};

    /** The events sent, in order: "Namespace.Name payload". */
    private final List<String> events = new ArrayList<>();
    /** The device context, by "Namespace.Name". */
    private final Map<String, String> context = new LinkedHashMap<>();

    @Override
    public IBinder onBind(Intent intent) {
        switch (intent.getAction()) {
            case "amazon.speech.simclient.event.BIND": return new EventServer();
            case "amazon.speech.simclient.context.BIND": return new ContextServer();
            case "amazon.speech.simclient.capability.BIND": return new CapabilityServer();
            case "amazon.speech.simclient.directive.BIND": return new DirectiveServer();
            case "amazon.speech.simclient.focus.BIND": return new FocusServer();
            case "amazon.speech.simclient.metrics.upl.BIND": return new UplServer();
            default: return null;
        }
    }

    /** The events sent so far, in order: "Namespace.Name payload". */
    public List<String> events() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    private static void answer(IResultCallback callback, Enum<?> result) throws RemoteException {
        if (callback != null) {
            callback.onResult(result.name());
        }
    }

    /** A server binder that clients in this process reach as their interface, as its stub would. */
    private abstract static class Server extends Binder implements IInterface {
        Server(Class<? extends IInterface> type) {
            attachInterface(this, type.getName());
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    private class EventServer extends Server implements IEventServer {
        EventServer() {
            super(IEventServer.class);
        }

        @Override
        public void sendEvent(EventMetadata metadata, String payload, IEventCallback callback) throws RemoteException {
            String event = metadata.getNamespace() + "." + metadata.getName() + " " + payload;
            synchronized (events) {
                events.add(event);
            }
            Log.i(TAG, "sendEvent " + event);
            if (callback != null) {
                callback.onResult(EventResult.SUCCESS.name(), null);
            }
        }
    }

    private class ContextServer extends Server implements IContextServer {
        ContextServer() {
            super(IContextServer.class);
        }

        @Override
        public void addDeviceContext(String namespace, String name, String payload, boolean persistent,
                                     IResultCallback callback) throws RemoteException {
            synchronized (context) {
                context.put(namespace + "." + name, payload);
            }
            Log.i(TAG, "addDeviceContext " + namespace + "." + name + " " + payload);
            answer(callback, DeviceContextAddResult.SUCCESS);
        }

        @Override
        public void removeDeviceContext(String namespace, String name, IResultCallback callback) throws RemoteException {
            synchronized (context) {
                context.remove(namespace + "." + name);
            }
            Log.i(TAG, "removeDeviceContext " + namespace + "." + name);
            answer(callback, DeviceContextRemoveResult.SUCCESS);
        }
    }

    private static class CapabilityServer extends Server implements ICapabilityServer {
        CapabilityServer() {
            super(ICapabilityServer.class);
        }

        @Override
        public void publishDeviceCapabilities(String clientId, String capabilities, IResultCallback callback)
                throws RemoteException {
            Log.i(TAG, "publishDeviceCapabilities " + clientId + " " + capabilities);
            answer(callback, PublishResult.SUCCESS);
        }
    }

    private static class FocusServer extends Server implements IExplicitFocusServer {
        FocusServer() {
            super(IExplicitFocusServer.class);
        }

        @Override
        public void acquireFocus(String payload, int channel, String unbindBehavior, IResultCallback callback)
                throws RemoteException {
            Log.i(TAG, "acquireFocus " + channel + " " + payload);
            answer(callback, FocusModificationResult.SUCCESS);
        }

        @Override
        public void releaseFocus(String payload, int channel, IResultCallback callback) throws RemoteException {
            Log.i(TAG, "releaseFocus " + channel + " " + payload);
            answer(callback, FocusModificationResult.SUCCESS);
        }
    }

    private static class DirectiveServer extends ISimClientDirectiveServer.Stub {
        @Override public void attachClientInstance(IBinder clientToken) { Log.i(TAG, "attachClientInstance " + clientToken); }
        @Override public void acknowledgeDirective(String directiveId) { Log.i(TAG, "acknowledgeDirective " + directiveId); }
        @Override public void routeProxy(Directive directive) { Log.i(TAG, "routeProxy " + directive + " " + directive.getPayload()); }
    }

    private static class UplServer extends IUplMetricEventServer.Stub {
        @Override public IBinder asBinder() { return this; }
        @Override public void recordUserPerceivedLatency(Bundle bundle) { Log.i(TAG, "recordUserPerceivedLatency " + text(bundle)); }
        @Override public void recordDeviceProcessingSegment(Bundle bundle) { Log.i(TAG, "recordDeviceProcessingSegment " + text(bundle)); }

        private static String text(Bundle bundle) {
            if (bundle != null) {
                bundle.size();
            }
            return String.valueOf(bundle);
        }
    }
}
