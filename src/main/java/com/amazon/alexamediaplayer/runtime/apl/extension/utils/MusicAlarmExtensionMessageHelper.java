/*
 * Builds the music alarm extension's registration reply and its snooze event.
 * generateSuccessResponse assembles a schema from generateCommandList and getEvent. Unlike the
 * audio player helper, it declares no types and no live data, and its commands take no payload.
 * The URI literal and the event name "OnSnoozed" each appear in two places, the schema and the
 * event message, and must be kept identical.
 */
package com.amazon.alexamediaplayer.runtime.apl.extension.utils;

import static com.amazon.alexamediaplayer.runtime.apl.extension.utils.ExtensionMessageProperties.EXTENSION_MESSAGE_VERSION;
import static com.amazon.alexamediaplayer.runtime.apl.extension.utils.ExtensionMessageProperties.NAME;
import static com.amazon.alexamediaplayer.runtime.apl.extension.utils.ExtensionMessageProperties.REGISTER_SUCCESS;
import static com.amazon.alexamediaplayer.runtime.apl.extension.utils.ExtensionMessageProperties.SCHEMA;

import com.amazon.alexamediaplayer.runtime.apl.extension.models.Command;
import com.amazon.alexamediaplayer.runtime.apl.extension.models.Environment;
import com.amazon.alexamediaplayer.runtime.apl.extension.models.EventMessage;
import com.amazon.alexamediaplayer.runtime.apl.extension.models.RegisterResponseSuccess;
import com.amazon.alexamediaplayer.runtime.apl.extension.models.Schema;
import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MusicAlarmExtensionMessageHelper {
    /**
     * Defines the apl extension schema for the Music alarm extension,
     * which is sent using the {@link RegisterResponseSuccess} message.
     * In addition, builds the {@link EventMessage} for alarm snooze.
     **/
    private static final NiceLogger LOGGER = Logger.forClass(MusicAlarmExtensionMessageHelper.class);

    /**
     * Sets the reply, environment and schema versions, while the snooze event uses
     * EXTENSION_MESSAGE_VERSION.
     */
    private static final String SCHEMA_VERSION = "1.0";

    /**
     * Return the register success response using "token".
     *
     * @param token Unique id read from the extension message's token value
     * @return A standard response which will be sent back with corresponding music alarm extension attributes:
     * such as  schema, environment.
     */
    public RegisterResponseSuccess generateSuccessResponse(String token) {
        Environment environment = Environment.builder()
                .version(SCHEMA_VERSION)
                .build();
        // The caller's token goes into the reply, and the schema is rebuilt on every call.
        return RegisterResponseSuccess.builder()
                .method(REGISTER_SUCCESS)
                .version(SCHEMA_VERSION)
                .token(token)
                .schema(generateSchema())
                .environment(environment)
                .build();
    }

    /**
     * This URI literal is repeated as the event target in getMusicAlarmOnSnoozedExtensionEvent;
     * changing one without the other would send events to a URI the schema did not declare.
     */
    private Schema generateSchema() {
        Schema schema = Schema.builder()
                .type(SCHEMA)
                .version(SCHEMA_VERSION)
                .uri("aplext:musicalarm:10")
                .commands(generateCommandList())
                .event(getEvent())
                .build();

        return schema;
    }

    /**
     * Declares the single event, whose name must match the one built in
     * getMusicAlarmOnSnoozedExtensionEvent.
     */
    private List<Map<String, String>> getEvent() {
        List<Map<String, String>> eventList = new ArrayList<>();
        Map<String, String> event = new HashMap<>();
        event.put(NAME, "OnSnoozed");
        eventList.add(event);
        return eventList;
    }

    /**
     * Two commands, both with requireResponse false and allowFastMode true and neither carrying a
     * payload, which is why the schema needs no types.
     */
    private List<Command> generateCommandList() {
        LOGGER.d("generateCommandList");
        List<Command> commandList = new ArrayList<>();
        Command dismissCommand = Command.builder()
                .name("DismissAlarm")
                .requireResponse(false)
                .allowFastMode(true)
                .build();
        commandList.add(dismissCommand);

        Command snoozeCommand = Command.builder()
                .name("SnoozeAlarm")
                .requireResponse(false)
                .allowFastMode(true)
                .build();
        commandList.add(snoozeCommand);

        return commandList;
    }

    /*
     * Gives the event Message for musicAlarm snooze.
     */
    public EventMessage getMusicAlarmOnSnoozedExtensionEvent() {
        // No payload is set, unlike the audio player event, which carries playerActivity.
        EventMessage eventMessage = EventMessage.builder()
                .name("OnSnoozed")
                .methodName("Event")
                .version(EXTENSION_MESSAGE_VERSION)
                .target("aplext:musicalarm:10")
                .build();
        return eventMessage;
    }

}
