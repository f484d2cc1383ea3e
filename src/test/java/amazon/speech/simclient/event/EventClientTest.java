/*
 * Tests how EventClient reports event results to callbacks. Without a bound service, the callback
 * gets INTERNAL_ERROR at once. With a fake service bound through Robolectric, a raw Binder
 * unmarshals each call by hand: interface token, EventMetadata, payload string, then callback
 * binder. The test checks the metadata text and how each answer maps to a result, including an
 * extended callback that asks to tell success with no content apart from plain success.
 */
package amazon.speech.simclient.event;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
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
public class EventClientTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Results from every callback in arrival order. It holds both EventResult and the extended
     * result type, hence Object.
     */
    private final List<Object> results = new ArrayList<>();
    private final List<String> sent = new ArrayList<>();

    /**
     * A callback that only takes the basic result type.
     */
    private final EventStatusCallback plain = new EventStatusCallback() {
        @Override
        public void onResult(EventResult result) {
            results.add(result);
        }
    };

    @Test
    public void withoutServiceTheCallbackIsToldAtOnce() {
        new EventClient(app).sendEvent(new EventMetadata("AudioPlayer", "PlaybackStarted"), "{}", plain);

        // The error arrives synchronously, before sendEvent returns.
        assertEquals(List.of(EventResult.INTERNAL_ERROR), results);
    }

    /**
     * A fake event service answers each event with the result named in its payload.
     */
    @Test
    public void serviceAnswersReachTheCallbackAsResults() {
        ComponentName component = new ComponentName("com.example.voice", "com.example.voice.EventService");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = component.getPackageName();
        info.serviceInfo.name = component.getClassName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(EventClient.BIND_INTENT, info);
        shadowOf(app).grantPermissions("amazon.speech.permission.SEND_DATA_TO_ALEXA");
        shadowOf(app).setComponentNameAndServiceForBindService(component, new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // Reads the call in the order the client writes it, checking the interface token
                // first. Reading out of order would misparse the parcel.
                data.enforceInterface("amazon.speech.simclient.event.IEventServer");
                EventMetadata metadata = EventMetadata.CREATOR.createFromParcel(data);
                String answer = data.readString();
                IEventCallback callback = IEventCallback.Stub.asInterface(data.readStrongBinder());
                // Records the metadata's text form for the assertion at the end.
                sent.add(metadata.toString());
                // NO_CONTENT takes the no-content success path; any other payload is returned as
                // the result name.
                if ("NO_CONTENT".equals(answer)) {
                    callback.onResultSuccessNoContent();
                } else {
                    callback.onResult(answer, null);
                }
                return true;
            }
        });
        EventClient client = new EventClient(app);
        // Lets the bind complete before any event is sent, so the events reach the fake service.
        shadowOf(Looper.getMainLooper()).idle();
        EventMetadata metadata = new EventMetadata("PlaybackController", "PlayCommandIssued", true, "/events", true);
        metadata.setId("e-1");

        // A known result name maps to that result. An unknown name maps to INTERNAL_ERROR, and the
        // no-content answer reaches a plain callback as SUCCESS.
        client.sendEvent(metadata, "ALEXA_DISCONNECTED", plain);
        client.sendEvent(metadata, "NOT_A_RESULT", plain);
        client.sendEvent(metadata, "NO_CONTENT", plain);
        // This callback opts into the extended results and the no-content distinction, so the same
        // answer reaches it as SUCCESS_NO_CONTENT.
        client.sendEvent(metadata, "NO_CONTENT", new ExtensibleEventStatusCallback() {
            @Override
            public void onResult(EventResult result) {
                results.add(result);
            }

            @Override
            public boolean optAVSEventResult() {
                return true;
            }

            @Override
            public boolean differentiateSuccessNoContentFromSuccess() {
                return true;
            }

            @Override
            public void onResult(AVSEventResult result) {
                results.add(result);
            }
        });

        // The metadata formats as namespace.name -> path #id.
        assertEquals("PlaybackController.PlayCommandIssued -> /events #e-1", sent.get(0));
        assertEquals(List.of(EventResult.ALEXA_DISCONNECTED, EventResult.INTERNAL_ERROR, EventResult.SUCCESS,
                AVSEventResult.SUCCESS_NO_CONTENT), results);
    }
}
