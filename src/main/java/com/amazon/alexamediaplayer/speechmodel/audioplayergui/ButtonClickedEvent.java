/*
 * Describes a button click, selection or deselection in the audio player GUI as an
 * AudioPlayerGuiEvent that can also be passed as a Parcelable. The constructor keeps the layout
 * type, button name and event locally. It also builds a private payload that writes them, with a
 * fixed client id, as a JSON object. writeToParcel writes three strings that the CREATOR's Builder
 * reads back in the same order. The creator then rebuilds the event through the public
 * constructor, so the payload is recreated rather than parceled.
 */
package com.amazon.alexamediaplayer.speechmodel.audioplayergui;

import amazon.speech.model.Payload;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.JsonWriter;

import java.io.IOException;

public class ButtonClickedEvent extends AudioPlayerGuiEvent {

    /**
     * Fixed value put into every payload under clientId.
     */
    static final String CLIENT = "Domain:Application:Music";

    private final String mLayoutType;
    private final String mButtonName;
    private final ButtonEvent mEvent;

    public static final String NAME = "buttonClicked";

    public enum ButtonEvent {
        CLICKED,
        SELECTED,
        DESELECTED
    };

    public static final Parcelable.Creator<ButtonClickedEvent> CREATOR =
            new Parcelable.Creator<ButtonClickedEvent>() {

                public ButtonClickedEvent createFromParcel(Parcel in) {
                    Builder builder = new Builder(in);
                    return new ButtonClickedEvent(builder.layoutType, builder.buttonName, builder.event);
                }

                public ButtonClickedEvent[] newArray(int size) {
                    return new ButtonClickedEvent[size];
                }
            };

    public ButtonClickedEvent(String layoutType, String buttonName, ButtonEvent event) {

        // event must be non-null here, since the payload constructor calls toString on it.
        super(NAME, new ButtonClickedEventPayload(CLIENT, layoutType, buttonName, event));
        mLayoutType = layoutType;
        mButtonName = buttonName;
        mEvent = event;

    }

    public String getLayoutType() {
        return mLayoutType;
    }

    public String getButtonName() {
        return mButtonName;
    }

    public ButtonEvent getEvent() {
        return mEvent;
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order layoutType, buttonName, event name must match the reads in Builder; the enum
        // travels by its name, e.g. SELECTED, and is read back with valueOf.
        out.writeString(mLayoutType);
        out.writeString(mButtonName);
        out.writeString(mEvent.name());
    }

    private static class ButtonClickedEventPayload extends Payload {

        private static final String CLIENT_ID = "clientId";
        private static final String NAME = "name";
        private static final String LAYOUT_TYPE = "layoutType";
        private static final String BUTTON_EVENT = "buttonEvent";
        private final String mClientId;
        private final String mLayoutType;
        private final String mName;
        private final String mButtonEvent;

        public ButtonClickedEventPayload(String clientId, String layoutType, String name, ButtonEvent buttonEvent) {
            mClientId = clientId;
            mLayoutType = layoutType;
            mName = name;
            // The enum's toString, which for these constants is their name, is stored so the JSON
            // carries e.g. CLICKED under buttonEvent.
            mButtonEvent = buttonEvent.toString();
        }
        @Override
        public void writeContents(JsonWriter jsonWriter) throws IOException {
            jsonWriter.beginObject();
            jsonWriter.name(CLIENT_ID).value(mClientId);
            jsonWriter.name(LAYOUT_TYPE).value(mLayoutType);
            jsonWriter.name(NAME).value(mName);
            jsonWriter.name(BUTTON_EVENT).value(mButtonEvent);
            jsonWriter.endObject();
        }
    }

    /**
     * Holds the three values read from a Parcel for CREATOR, which is its only user.
     */
    private static class Builder {

        private String layoutType;
        private String buttonName;
        private ButtonEvent event;

        Builder(Parcel in) {
            layoutType = in.readString();
            buttonName = in.readString();
            // valueOf throws IllegalArgumentException for a string that names no ButtonEvent
            // constant, so a parcel written with a different field order fails here.
            event = ButtonEvent.valueOf(in.readString());
        }
    }
}
