/*
 * Wraps any event in a WholeHomeAudio/ClusterEvent event. Its payload carries the cluster fields
 * from WHAInfo plus the inner event's header and payload, written as JSON through a JsonWriter.
 * The constructors only build the private payload object, and all serialization happens in
 * writeContents. The event URI is either given by the caller or falls back to a fixed path held by
 * the payload.
 */
package com.amazon.wha.event;

import amazon.speech.model.Event;
import amazon.speech.model.Payload;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.JsonWriter;

import java.io.IOException;

/**
 * WHA Event wrappers use their own JSON format. The original {@link Payload}, {@link Event},
 * and cluster metadata are placed in their own keys.
 * <pre>
 * {
 *   "clusterId": "string",
 *   "clusterType": "string",
 *   "eventingRole": "string",
 *   "uri": "string",
 *   "uriWithoutEnvelope": "string",
 *   "event": {
 *     "header": {
 *       "namespace": "string",
 *       "name": "string"
 *     },
 *     "payload": {
 *       ...
 *     }
 *   }
 * }
 * </pre>
 */
public class WHAWrappedEvent extends Event {
  private static final String TAG = WHAWrappedEvent.class.getSimpleName();

  public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>() {

    @Override
    public Event[] newArray(int size) {
      return new WHAWrappedEvent[size];
    }

    @Override
    public Event createFromParcel(Parcel source) {
      return null;
    }
  };

  public WHAWrappedEvent(final Event event, final WHAInfo whaInfo, String eventUri) {
    super("WholeHomeAudio",
        "ClusterEvent",
        new WHAWrappedEventPayload(event, whaInfo, eventUri)
    );
  }

  /**
   * Without a URI argument, the payload uses its built-in "/v2/cluster/events" path.
   */
  public WHAWrappedEvent(final Event event, final WHAInfo whaInfo) {
    super("WholeHomeAudio",
        "ClusterEvent",
        new WHAWrappedEventPayload(event, whaInfo)
    );
  }

  private static class WHAWrappedEventPayload extends Payload {
    private final Event mEvent;
    private final WHAInfo mWhaInfo;
    private final String mEventUri;

    public WHAWrappedEventPayload(final Event event, final WHAInfo whaInfo) {
      mEvent = event;
      mWhaInfo = whaInfo;
      mEventUri = "/v2/cluster/events";
    }

    public WHAWrappedEventPayload(final Event event, final WHAInfo whaInfo, String eventUri) {
      mEvent = event;
      mWhaInfo = whaInfo;
      mEventUri = eventUri;
    }

    @Override
    public void writeContents(final JsonWriter out) throws IOException {
      out.beginObject();
      // clusterId and eventingRole are always written; JsonWriter writes a JSON null for a null
      // string. clusterType is left out when it is null or empty.
      out.name("clusterId").value(mWhaInfo.getClusterID());

      if (!TextUtils.isEmpty(mWhaInfo.getClusterType())) {
        out.name("clusterType").value(mWhaInfo.getClusterType());
      }
      out.name("eventingRole").value(mWhaInfo.getWhaRole());
      // uriWithoutEnvelope is always "/cluster/events", whatever mEventUri holds.
      out.name("uri").value(mEventUri)
          .name("uriWithoutEnvelope").value("/cluster/events");
      out.name("event")
          .beginObject()
          .name("header")
          .beginObject()
          .name("namespace").value(mEvent.getNamespace())
          .name("name").value(mEvent.getName())
          .endObject()
          .name("payload");

      // The inner payload writes its own JSON as the value of the pending "payload" name. The two
      // endObject calls then close "event" and the outer object, so they must stay paired with the
      // beginObject calls above.
      mEvent.getRawPayload().writeJsonContents(out);
      out.endObject();
      out.endObject();
    }
  }
}
