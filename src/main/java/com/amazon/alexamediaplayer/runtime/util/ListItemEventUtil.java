/*
 * Builds a ListRenderer listItemEvent reporting an ElementSelected on the ShowLandingPage item of
 * the music home list, ready to be sent as an Event.
 */
package com.amazon.alexamediaplayer.runtime.util;

import amazon.speech.model.Event;

import com.amazon.alexamediaplayer.runtime.MultimodalMediaService;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class ListItemEventUtil {
    /**
     * Tagged with MultimodalMediaService rather than this class, so its log lines appear under
     * that class's tag.
     */
    private static final NiceLogger LOGGER = Logger.forClass(MultimodalMediaService.class);

    public static final String LIST_NAME = "listItemEvent";
    public static final String LIST_NAMESPACE = "ListRenderer";
    public static final String LIST_EVENT_TYPE = "ElementSelected";
    public static final String LIST_EVENT_ID = "ShowLandingPage";
    public static final String LIST_EVENT_SOURCE = "DiscoveryPanel";
    public static final int LIST_ORDINAL = 0;
    public static final String LIST_ITEM_IDENTIFIER = "";
    /** Music home page list token **/
    public static final String MUSIC_LIST_TOKEN = "amzn1.as-lt.v1.Domain:Application:Music#LRID#d8027e4f-a714-4778-8420-7d691170a6e1";

    /**
     * Payload shape: eventType, eventPayload with id and eventSource, listItem with ordinal 0, an
     * empty listItemPayload object and an empty identifier, then listToken. Returns null if any
     * put throws, so callers must check for null before sending.
     */
    public static Event createListItemEvent() {
        try {
            JSONObject payloadJson = new JSONObject();
            payloadJson.put("eventType", LIST_EVENT_TYPE);

            JSONObject eventPayloadJson = new JSONObject();
            eventPayloadJson.put("id", LIST_EVENT_ID);
            eventPayloadJson.put("eventSource", LIST_EVENT_SOURCE);
            payloadJson.put("eventPayload", eventPayloadJson);

            JSONObject listItemJson = new JSONObject();
            listItemJson.put("ordinal", LIST_ORDINAL);
            listItemJson.put("listItemPayload", new JSONObject());
            listItemJson.put("listItemIdentifier", LIST_ITEM_IDENTIFIER);
            payloadJson.put("listItem", listItemJson);
            payloadJson.put("listToken", MUSIC_LIST_TOKEN);
            Event event = new Event();
            event.setName(LIST_NAME);
            event.setNamespace(LIST_NAMESPACE);
            event.setPayload(payloadJson.toString());
            event.setLabel("SystemUI.MUSIC");
            return event;
        } catch (JSONException e) {
            // The failure is logged at info level, and the method falls through to return null.
            LOGGER.i(e.getMessage());
        }
        return null;
    }
}
