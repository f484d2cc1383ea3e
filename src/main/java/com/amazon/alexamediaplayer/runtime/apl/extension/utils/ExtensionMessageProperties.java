/*
 * String constants shared by the extension message helpers: method names, message field keys,
 * property type names, the operation type and the audio player extension URI. The class is final
 * and has a private constructor, so it is only used through static references. Some keys share a
 * value; TYPE and PROPERTY_TYPE are both "type".
 */
package com.amazon.alexamediaplayer.runtime.apl.extension.utils;

/**
 * Reference to the properties of register success message.
 */
public final class ExtensionMessageProperties {

    public static final String REGISTER_SUCCESS = "RegisterSuccess";
    public static final String EXTENSION_REGISTER = "Register";
    public static final String EXTENSION_COMMAND = "Command";
    public static final String LIVE_DATA_UPDATE = "LiveDataUpdate";

    public static final String EVENT = "Event";
    public static final String SETTINGS = "settings";
    public static final String MESSAGE = "message";
    public static final String CODE = "code";

    public static final String TYPE = "type";
    public static final String NAME = "name";
    public static final String PROPERTIES = "properties";
    public static final String VERSION = "version";
    public static final String ENVIRONMENT = "environment";
    public static final String REGISTER_SCHEMA = "schema";
    public static final String EXTENSION_MESSAGE_TOKEN = "token";
    /**
     * Unlike its neighbours this is a version value, not a key; event and live data update
     * messages use it.
     */
    public static final String EXTENSION_MESSAGE_VERSION = "1.0";

    /**
     * Used both as the schema URI and as the target of every audio player message, which keeps
     * them equal; the music alarm helper writes its own URI literal instead.
     */
    public static final String APE_URI = "aplext:audioplayer:10";
    public static final String METHOD = "method";
    public static final String TARGET = "target";

    public static final String SCHEMA = "Schema";
    public static final String URI = "uri";
    public static final String TYPES = "types";
    public static final String COMMANDS = "commands";
    public static final String COMMAND_REQUIRE_RESPONSE = "requireResponse";
    public static final String ALLOW_FASTMODE = "allowFastMode";
    public static final String COMMAND_PAYLOAD = "payload";
    public static final String EVENTS = "events";
    public static final String LIVE_DATA = "liveData";
    public static final String EVENT_HANDLER = "eventHandler";

    public static final String PROPERTY_TYPE = "type";
    public static final String DEFAULT = "default";
    public static final String PROPERTY_REQUIRED = "required";

    /**
     * These type names fill Property.type in schema property maps.
     */
    public static final String NUMBER = "number";
    public static final String STRING = "string";
    public static final String BOOLEAN = "boolean";
    public static final String OBJECT = "object";
    public static final String UPDATE = "update";

    public static final String OPERATIONS = "operations";
    /**
     * The only operation type the helpers put into live data updates.
     */
    public static final String SET = "Set";
    public static final String KEY = "key";
    public static final String ITEM = "item";

    /**
     * The private constructor prevents instances, since everything here is static.
     */
    private ExtensionMessageProperties() {
    }

}
