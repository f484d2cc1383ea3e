package amazon.speech.model;

import static org.junit.Assert.assertEquals;

import amazon.speech.model.playbackcontroller.PlayCommandIssuedEvent;

import android.os.Parcel;
import android.util.JsonWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class EventParcelTest {
    private static <T> T roundTrip(android.os.Parcelable value, android.os.Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    @Test
    public void playbackControllerEventSendsEmptyPayloadAndSurvivesParcel() {
        Event event = new PlayCommandIssuedEvent();
        Event nested = new Event("Outer", "Wrap", new Payload() {
            @Override
            protected void writeContents(JsonWriter writer) throws IOException {
                writer.beginObject().name("inner");
                event.getRawPayload().writeJsonContents(writer);
                writer.endObject();
            }
        });

        assertEquals("PlaybackController", event.getNamespace());
        assertEquals("PlayCommandIssued", event.getName());
        assertEquals("{}", event.getPayload());
        assertEquals("{\"inner\":{}}", nested.getPayload());
        Event back = roundTrip(nested, Event.CREATOR);
        assertEquals(nested, back);
        assertEquals("{\"inner\":{}}", back.getPayload());
    }

    @Test
    public void deviceContextsComeBackAsTheirOwnType() {
        KeyValueDeviceContext keyValue = new KeyValueDeviceContext("Alexa.Display.Window", "WindowState");
        keyValue.addProperty("zoomSupported", "true");
        PayloadDeviceContext payload = new PayloadDeviceContext("AudioPlayer", "PlaybackState", "{\"token\":\"t\"}");

        DeviceContext keyValueBack = roundTrip(keyValue, DeviceContext.CREATOR);
        DeviceContext payloadBack = roundTrip(payload, DeviceContext.CREATOR);

        assertEquals(DeviceContext.Type.KeyValue, keyValueBack.getType());
        assertEquals("Alexa.Display.Window", keyValueBack.getNamespace());
        assertEquals("{\"zoomSupported\":\"true\"}", keyValueBack.getPayload());
        assertEquals(payload, payloadBack);
        assertEquals("PlaybackState", payloadBack.getName());
    }
}
