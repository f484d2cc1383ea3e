package com.amazon.alexaclientsdk.acsdkaliasmanagerinterfaces;

import com.amazon.alexaclientsdk.acssdkexternalmediaplayerinterfaces.AdapterEvent;

/**
 * An event that an adapter sends for one of its aliases. Filled in by native code.
 */
public class Event {
    public AdapterEvent adapterEvent;
    public Payload payload;

    /** Details of a player event. */
    public static class Payload {
        /** Name of the player event, matching an EventName constant in any letter case. */
        public String eventName;
        public String description;
        public String errorCode;
    }
}
