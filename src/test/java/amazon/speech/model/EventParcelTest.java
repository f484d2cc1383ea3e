/*
 * Checks how Event payloads are built and parcelled, and how DeviceContext subtypes are parcelled.
 * A payload can be set as a JSON string, preset by an Event subclass, or written by a Payload
 * subclass that embeds other events' raw payloads through a JsonWriter. roundTrip writes a
 * Parcelable into a fresh Parcel, rewinds it and rebuilds the value through the given Creator,
 * recycling the parcel either way.
 */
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
            // Without rewinding to position 0, the creator would start reading at the end of the
            // written data.
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    @Test
    public void payloadsNestAndSurviveParcel() {
        // A subclass that presets its namespace, its name and an empty-object payload.
        Event play = new PlayCommandIssuedEvent();
        Event listItem = new Event();
        listItem.setNamespace("ListRenderer");
        listItem.setName("listItemEvent");
        // The assertions expect 1.50 to come back with its trailing zero and the null kept inside
        // the array, both in the nested payload and after parcelling.
        listItem.setPayload("{\"listItem\":{\"ordinal\":0,\"score\":1.50,\"tags\":[\"a\",null,true]}}");
        listItem.setLabel("SystemUI.MUSIC");
        Event wrapped = new Event("Outer", "Wrap", new Payload() {
            @Override
            protected void writeContents(JsonWriter writer) throws IOException {
                // Each raw payload is written as a JSON value, so the outer object nests the two
                // payloads as objects, not as quoted strings.
                writer.beginObject().name("play");
                play.getRawPayload().writeJsonContents(writer);
                writer.name("event");
                listItem.getRawPayload().writeJsonContents(writer);
                writer.endObject();
            }
        });

        assertEquals("PlaybackController", play.getNamespace());
        assertEquals("PlayCommandIssued", play.getName());
        assertEquals("{}", play.getPayload());
        assertEquals("{\"play\":{},\"event\":{\"listItem\":{\"ordinal\":0,\"score\":1.50,"
                + "\"tags\":[\"a\",null,true]}}}", wrapped.getPayload());
        // Equality after the round trip is checked, and the payload text is compared on its own as
        // well.
        Event back = roundTrip(listItem, Event.CREATOR);
        assertEquals(listItem, back);
        assertEquals(listItem.getPayload(), back.getPayload());
    }

    @Test
    public void deviceContextsComeBackAsTheirOwnType() {
        KeyValueDeviceContext keyValue = new KeyValueDeviceContext("Alexa.Display.Window", "WindowState");
        keyValue.addProperty("zoomSupported", "true");
        PayloadDeviceContext payload = new PayloadDeviceContext("AudioPlayer", "PlaybackState", "{\"token\":\"t\"}");

        // Both values come back through the base DeviceContext.CREATOR, which must restore the
        // right subtype from the parcel.
        DeviceContext keyValueBack = roundTrip(keyValue, DeviceContext.CREATOR);
        DeviceContext payloadBack = roundTrip(payload, DeviceContext.CREATOR);

        assertEquals(DeviceContext.Type.KeyValue, keyValueBack.getType());
        assertEquals("Alexa.Display.Window", keyValueBack.getNamespace());
        // A key-value context exposes its properties as a JSON object of string values.
        assertEquals("{\"zoomSupported\":\"true\"}", keyValueBack.getPayload());
        assertEquals(payload, payloadBack);
        assertEquals("PlaybackState", payloadBack.getName());
    }
}
