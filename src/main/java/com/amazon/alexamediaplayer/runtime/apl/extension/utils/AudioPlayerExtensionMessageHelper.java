/*
 * Builds the messages the audio player APL extension sends: the registration reply that carries
 * the extension schema, the player-activity event, and live data updates. generateSuccessResponse
 * assembles the schema from four private builders: types, commands, event and live data. Their
 * names must line up, because commands name payload types, the live data entry names the
 * PlaybackStateData type, and its handler names the declared event. The event and update builders
 * reuse the same event name and property keys, so renaming one string means renaming it everywhere
 * it appears. The class holds no mutable state, and every call builds new objects.
 */
package com.amazon.alexamediaplayer.runtime.apl.extension.utils;

import static com.amazon.alexamediaplayer.runtime.apl.extension.utils.ExtensionMessageProperties.APE_URI;
import static com.amazon.alexamediaplayer.runtime.apl.extension.utils.ExtensionMessageProperties.BOOLEAN;
import static com.amazon.alexamediaplayer.runtime.apl.extension.utils.ExtensionMessageProperties.EXTENSION_MESSAGE_VERSION;
import static com.amazon.alexamediaplayer.runtime.apl.extension.utils.ExtensionMessageProperties.NAME;
import static com.amazon.alexamediaplayer.runtime.apl.extension.utils.ExtensionMessageProperties.NUMBER;
import static com.amazon.alexamediaplayer.runtime.apl.extension.utils.ExtensionMessageProperties.OBJECT;
import static com.amazon.alexamediaplayer.runtime.apl.extension.utils.ExtensionMessageProperties.REGISTER_SUCCESS;
import static com.amazon.alexamediaplayer.runtime.apl.extension.utils.ExtensionMessageProperties.SCHEMA;
import static com.amazon.alexamediaplayer.runtime.apl.extension.utils.ExtensionMessageProperties.SET;
import static com.amazon.alexamediaplayer.runtime.apl.extension.utils.ExtensionMessageProperties.STRING;

import android.content.Context;
import android.text.format.DateFormat;

import com.amazon.alexamediaplayer.runtime.apl.extension.models.Command;
import com.amazon.alexamediaplayer.runtime.apl.extension.models.Environment;
import com.amazon.alexamediaplayer.runtime.apl.extension.models.EventHandlerProperties;
import com.amazon.alexamediaplayer.runtime.apl.extension.models.EventMessage;
import com.amazon.alexamediaplayer.runtime.apl.extension.models.EventMetadata;
import com.amazon.alexamediaplayer.runtime.apl.extension.models.LiveData;
import com.amazon.alexamediaplayer.runtime.apl.extension.models.LiveDataOperation;
import com.amazon.alexamediaplayer.runtime.apl.extension.models.LiveDataUpdateEvent;
import com.amazon.alexamediaplayer.runtime.apl.extension.models.LiveDataUpdateMessage;
import com.amazon.alexamediaplayer.runtime.apl.extension.models.Property;
import com.amazon.alexamediaplayer.runtime.apl.extension.models.RegisterResponseSuccess;
import com.amazon.alexamediaplayer.runtime.apl.extension.models.Schema;
import com.amazon.alexamediaplayer.runtime.apl.extension.models.Type;
import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Defines the apl extension schema for the Audio player extension,
 * which is sent using the {@link RegisterResponseSuccess} message.
 * In addition, builds the {@link EventMessage} to update player state.
 **/

public class AudioPlayerExtensionMessageHelper {
    private static final NiceLogger LOGGER = Logger.forClass(AudioPlayerExtensionMessageHelper.class);

    /**
     * Used for the reply, environment and schema versions; event and update messages use
     * EXTENSION_MESSAGE_VERSION instead, so the two can change independently even though both hold
     * "1.0".
     */
    private static final String SCHEMA_VERSION = "1.0";
    /**
     * Serves three roles: a declared type name, a case label in generateMapOfProperties, and the
     * type of the live data entry in getLiveData.
     */
    private static final String PLAYBACK_STATE_DATA = "PlaybackStateData";
    /**
     * Shared by the PlaybackStateData schema property and the operation key in updateClockFormat,
     * so the document sees the same key it was told about.
     */
    private static final String PROPERTY_USE_24_HOUR_CLOCK = "use24HourClock";
    private static final String SEEK_TO_POSITION_PAYLOAD = "SeekToPositionPayload";
    private static final String TOGGLE_PAYLOAD = "TogglePayload";
    private static final String ADD_LYRICS_VIEWED_PAYLOAD = "AddLyricsViewedPayload";
    /**
     * Names both the declared type and the payload of the AddLyricsDurationInMilliseconds command;
     * because both read this constant the names always agree, and it must stay a compile-time
     * constant to serve as a switch case label.
     */
    private static final String ADD_DURATION_IN_MILLISECONDS_PAYLOAD = "AddDurationInMillisecondPayoad";

    /**
     * Return the register success response using "token".
     * The schema lists the custom Event, types and custom Command.
     *
     * @param token  Unique id read from AudioPlayerExtensionMessage's token value
     * @param liveDataName  Indicate the liveData name of the audio player extension
     * @return A standard response which will be sent back with corresponding audio player extension attributes:
     * such as  schema, environment.
     */
    public RegisterResponseSuccess generateSuccessResponse(String token, String liveDataName) {
        Environment environment = Environment.builder()
                .version(SCHEMA_VERSION)
                .build();
        // The caller's token goes into the reply, and the schema is rebuilt on every call from the
        // private generators below.
        return RegisterResponseSuccess.builder()
                .method(REGISTER_SUCCESS)
                .version(SCHEMA_VERSION)
                .token(token)
                .schema(generateSchema(liveDataName))
                .environment(environment)
                .build();
    }

    /**
     * liveDataName becomes the name of the single live data entry; getLiveDataUpdateMessage puts
     * its own liveDataName on each update, so callers pass the same name to both to address this
     * entry.
     */
    private Schema generateSchema(String liveDataName) {
        Schema schema = Schema.builder()
                .type(SCHEMA)
                .version(SCHEMA_VERSION)
                .uri(APE_URI)
                .types(generateTypeList())
                .commands(generateCommandList())
                .event(getEvent())
                .liveData(getLiveData(liveDataName))
                .build();

        return schema;
    }

    /**
     * Declares exactly one event, whose name must match the eventHandler in getLiveData and the
     * name in getPlayerActivityUpdateEventMessage.
     */
    private List<Map<String, String>> getEvent() {
        List<Map<String, String>> eventList = new ArrayList<>();
        Map<String, String> event = new HashMap<>();
        event.put(NAME, "OnPlayerActivityUpdated");
        eventList.add(event);
        return eventList;
    }

    /**
     * Declares one live data entry of type PlaybackStateData and links it to the
     * OnPlayerActivityUpdated handler with a single property named "*" that has update set to
     * true.
     */
    private List<LiveData> getLiveData(String liveDataName) {
        List<LiveData> liveDataList = new ArrayList<>();
        List<EventHandlerProperties> properties = new ArrayList<>();
        EventHandlerProperties eventHandlerProperties = EventHandlerProperties.builder()
                .name("*")
                .update(true)
                .build();
        properties.add(eventHandlerProperties);
        LiveData liveData = LiveData.builder()
                .type(PLAYBACK_STATE_DATA)
                .name(liveDataName)
                .events(LiveDataUpdateEvent.builder()
                        .event(EventMetadata.builder()
                                .eventHandler("OnPlayerActivityUpdated")
                                .properties(properties)
                                .build())
                        .build())
                .build();
        liveDataList.add(liveData);
        return liveDataList;
    }

    /**
     * Declares nine commands, all with requireResponse false and allowFastMode true; four of them
     * carry a payload naming a type from generateTypeList, while Play, Pause, Previous, Next and
     * FlushLyricData carry none.
     */
    private List<Command> generateCommandList() {
        LOGGER.d("generateCommandList");
        List<Command> commandList = new ArrayList<>();
        Command playCommand = Command.builder()
                .name("Play")
                .requireResponse(false)
                .allowFastMode(true)
                .build();
        commandList.add(playCommand);

        Command pauseCommand = Command.builder()
                .name("Pause")
                .requireResponse(false)
                .allowFastMode(true)
                .build();
        commandList.add(pauseCommand);

        Command previousCommand = Command.builder()
                .name("Previous")
                .requireResponse(false)
                .allowFastMode(true)
                .build();
        commandList.add(previousCommand);

        Command nextCommand = Command.builder()
                .name("Next")
                .requireResponse(false)
                .allowFastMode(true)
                .build();
        commandList.add(nextCommand);

        // A payload string must equal the name of a type declared in generateTypeList; both sides
        // read SEEK_TO_POSITION_PAYLOAD here.
        Command seekToPositionCommand = Command.builder()
                .name("SeekToPosition")
                .requireResponse(false)
                .payload(SEEK_TO_POSITION_PAYLOAD)
                .allowFastMode(true)
                .build();
        commandList.add(seekToPositionCommand);

        Command toggleCommand = Command.builder()
                .name("Toggle")
                .requireResponse(false)
                .payload(TOGGLE_PAYLOAD)
                .allowFastMode(true)
                .build();
        commandList.add(toggleCommand);

        Command addLyricsViewedCommand = Command.builder()
                .name("AddLyricsViewed")
                .requireResponse(false)
                .payload(ADD_LYRICS_VIEWED_PAYLOAD)
                .allowFastMode(true)
                .build();
        commandList.add(addLyricsViewedCommand);

        // The command name differs from its payload type name, and the two are tied only through
        // the shared constant.
        Command addLyricsDurationInMilliseconds = Command.builder()
                .name("AddLyricsDurationInMilliseconds")
                .requireResponse(false)
                .payload(ADD_DURATION_IN_MILLISECONDS_PAYLOAD)
                .allowFastMode(true)
                .build();
        commandList.add(addLyricsDurationInMilliseconds);

        Command flushLyricsDataCommand = Command.builder()
                .name("FlushLyricData")
                .requireResponse(false)
                .allowFastMode(true)
                .build();
        commandList.add(flushLyricsDataCommand);

        return commandList;
    }

    /**
     * Declares five types, each passing its name both to the builder and to
     * generateMapOfProperties; a new type needs a matching switch case, or it falls to the default
     * branch, which logs an error and leaves the type with an empty property map.
     */
    private List<Type> generateTypeList() {
        LOGGER.d("generateTypeList");
        List<Type> customTypeList = new ArrayList<>();
        // Not used by any command; it describes the shape of the live data entry built in
        // getLiveData.
        Type playbackStateData = Type.builder()
                .name(PLAYBACK_STATE_DATA)
                .properties(generateMapOfProperties(PLAYBACK_STATE_DATA))
                .build();
        customTypeList.add(playbackStateData);

        Type seekToPositionPayload = Type.builder()
                .name(SEEK_TO_POSITION_PAYLOAD)
                .properties(generateMapOfProperties(SEEK_TO_POSITION_PAYLOAD))
                .build();
        customTypeList.add(seekToPositionPayload);

        Type toggle = Type.builder()
                .name(TOGGLE_PAYLOAD)
                .properties(generateMapOfProperties(TOGGLE_PAYLOAD))
                .build();
        customTypeList.add(toggle);

        Type addDurationInMilliseconds = Type.builder()
                .name(ADD_DURATION_IN_MILLISECONDS_PAYLOAD)
                .properties(generateMapOfProperties(ADD_DURATION_IN_MILLISECONDS_PAYLOAD))
                .build();
        customTypeList.add(addDurationInMilliseconds);

        Type addLyricsViewed = Type.builder()
                .name(ADD_LYRICS_VIEWED_PAYLOAD)
                .properties(generateMapOfProperties(ADD_LYRICS_VIEWED_PAYLOAD))
                .build();
        customTypeList.add(addLyricsViewed);

        return customTypeList;
    }

    /**
     * Returns a new HashMap on each call, so property iteration order is not insertion order; a
     * null dataType would throw NullPointerException from the string switch, though every caller
     * passes one of the class constants.
     */
    private Map<String, Property> generateMapOfProperties(String dataType) {
        LOGGER.d("generateMapOfProperties");
        Map<String, Property> map = new HashMap<>();
        switch (dataType) {
            case PLAYBACK_STATE_DATA:
                // Three optional properties whose keys match what the update messages set: offset
                // from the long overload, playerActivity from the String overload, and
                // use24HourClock from updateClockFormat.
                map.put("offset", Property.builder()
                        .type(NUMBER)
                        .required(false)
                        .build());
                map.put("playerActivity", Property.builder()
                        .type(STRING)
                        .required(false)
                        .build());
                map.put(PROPERTY_USE_24_HOUR_CLOCK, Property.builder()
                        .type(BOOLEAN)
                        .required(false)
                        .build());
                break;
            case SEEK_TO_POSITION_PAYLOAD:
                // The only property this class marks as required, so a SeekToPosition command is
                // expected to carry a numeric offset.
                map.put("offset", Property.builder()
                        .type(NUMBER)
                        .required(true)
                        .build());
                break;
            case TOGGLE_PAYLOAD:
                map.put("name", Property.builder()
                        .type(STRING)
                        .required(false)
                        .build());
                map.put("checked", Property.builder()
                        .type(BOOLEAN)
                        .required(false)
                        .build());
                break;
            case ADD_DURATION_IN_MILLISECONDS_PAYLOAD:
                map.put("durationInMilliseconds", Property.builder()
                        .type(NUMBER)
                        .required(false)
                        .build());
                map.put("token", Property.builder()
                        .type(STRING)
                        .required(false)
                        .build());
                break;
            case ADD_LYRICS_VIEWED_PAYLOAD:
                // Lyric lines are declared as a generic object, so their inner structure is not
                // described by this schema; token appears here and in the duration payload as an
                // optional string.
                map.put("lines", Property.builder()
                        .type(OBJECT)
                        .required(false)
                        .build());
                map.put("token", Property.builder()
                        .type(STRING)
                        .required(false)
                        .build());
                break;
            default:
                // An unknown name is logged and falls through to return an empty map rather than
                // throwing.
                LOGGER.e("Unexpected value: " + dataType);
                break;

        }
        return map;
    }

    /*
      Gives the event Message for playerActivity change in format as specified by ape extension schema
    */
    public EventMessage getPlayerActivityUpdateEventMessage(String playerActivity) {
        // The single key playerActivity matches the PlaybackStateData property and the key set by
        // the String overload of getLiveDataUpdateMessage.
        Map<String, String> payload = new HashMap<>();
        payload.put("playerActivity", playerActivity);

        // The name must match the event declared in getEvent, and the target equals the schema
        // URI, so the message reaches this extension.
        EventMessage eventMessage = EventMessage.builder()
                .name("OnPlayerActivityUpdated")
                .methodName("Event")
                .version(EXTENSION_MESSAGE_VERSION)
                .payload(payload)
                .target(APE_URI)
                .build();

        return eventMessage;
    }

    /*
    Gives the Message to update player offset and clock in 12H/24H format in format as specified by ape extension schema
     */
    public LiveDataUpdateMessage getLiveDataUpdateMessage(Context context, long offset, String liveDataName) {
        // Example: offset 5000 on a device set to 24-hour time yields operations [Set offset=5000,
        // Set use24HourClock=true].
        List<LiveDataOperation> operations = new ArrayList<>();
        LiveDataOperation off = LiveDataOperation.builder()
                .type(SET)
                .key("offset")
                .item(offset)
                .build();
        operations.add(off);
        // Runs after the offset operation so the clock setting comes second; because every update
        // resends it, a change to the device's clock preference reaches the document on the next
        // update.
        updateClockFormat(context, operations);

        return LiveDataUpdateMessage.builder()
                .version(EXTENSION_MESSAGE_VERSION)
                .methodName("LiveDataUpdate")
                .target(APE_URI)
                .name(liveDataName)
                .operations(operations)
                .build();

    }

    /*
         Gives the Message to update player state and clock in 12H/24H format in format as specified by ape extension schema
    */
    public LiveDataUpdateMessage getLiveDataUpdateMessage(Context context, String playerActivity, String liveDataName) {
        // Same message as the long overload but sets playerActivity; Java picks the overload from
        // the static type of the second argument.
        List<LiveDataOperation> operations = new ArrayList<>();
        LiveDataOperation pState = LiveDataOperation.builder()
                .type(SET)
                .key("playerActivity")
                .item(playerActivity)
                .build();
        operations.add(pState);
        updateClockFormat(context, operations);

        return LiveDataUpdateMessage.builder()
                .version(EXTENSION_MESSAGE_VERSION)
                .methodName("LiveDataUpdate")
                .target(APE_URI)
                .name(liveDataName)
                .operations(operations)
                .build();

    }

    /**
     * DateFormat.is24HourFormat reads the user's 12/24-hour preference, falling back to the locale
     * default, and the result is appended to the caller's list as a Set operation, so the list is
     * modified in place.
     */
    private void updateClockFormat(Context context, List<LiveDataOperation> operations) {
        boolean is24HourClock = DateFormat.is24HourFormat(context);
        LiveDataOperation op = LiveDataOperation.builder()
                .type(SET)
                .key(PROPERTY_USE_24_HOUR_CLOCK)
                .item(is24HourClock)
                .build();
        operations.add(op);
    }
}
