package com.amazon.timesequencebuilder.apl.extension;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.amazon.alexa.android.extension.discovery.AbstractExtensionService;
import com.amazon.alexa.android.extension.discovery.ExtensionMultiplexService;
import com.amazon.timesequencebuilder.api.TimeSequenceEntry;
import com.amazon.timesequencebuilder.api.TimeSequenceErrorEntry;
import com.amazon.timesequencebuilder.api.TimeSequenceInstanceEntry;
import com.amazon.timesequencebuilder.api.TimeSequenceSessionMetaEntry;
import com.amazon.timesequencebuilder.apl.extension.models.Command;
import com.amazon.timesequencebuilder.apl.extension.models.Environment;
import com.amazon.timesequencebuilder.apl.extension.models.Property;
import com.amazon.timesequencebuilder.apl.extension.models.RegisterResponseFailure;
import com.amazon.timesequencebuilder.apl.extension.models.RegisterResponseSuccess;
import com.amazon.timesequencebuilder.apl.extension.models.Schema;
import com.amazon.timesequencebuilder.apl.extension.models.SubmitErrorEntryPayload;
import com.amazon.timesequencebuilder.apl.extension.models.SubmitInstanceEntryPayload;
import com.amazon.timesequencebuilder.apl.extension.models.SubmitMetaEntryPayload;
import com.amazon.timesequencebuilder.apl.extension.models.Type;
import com.amazon.timesequencebuilder.apl.extension.utils.ExtensionMessageProperties;
import com.amazon.timesequencebuilder.client.TimeSequenceBuilderClient;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>The TSBExtensionService is an implementation for the
 * APL Extension Discovery Library {@link AbstractExtensionService}.
 * This implementation works with the Alexa DiscoveryService to
 * accept metrics from the APL framework and submit them to TSB,
 * during the onMessage lifecycle method. It also responds to the
 * register extension handshake during the onMessage lifecycle method.</p>
 *
 * <p>The service will translate commands from APL into metrics
 * which can be persisted in the TimeSequenceBuilder system. All the
 * work of persisting these metrics is outside the control of this
 * service.</p>
 */
public class TSBExtensionService extends AbstractExtensionService {

    /**
     * The log tag and the extension name share the same text, but only EXT_NAME is reported
     * through getName.
     */
    private static final String TAG = "TSB_ExtensionService";

    // The name of the extension
    private static final String EXT_NAME = "TSB_ExtensionService";


    // TimeSequenceBuilder client to be used by the service
    private TimeSequenceBuilderClient timeSequenceBuilderClient;

    // Json library to be used by the service
    private ObjectMapper objectMapper;

    // Successful Register response to be sent from the service
    private RegisterResponseSuccess registerSuccessResponse = null;

    /**
     * The no-argument constructor is what Android uses. The client and the ObjectMapper are
     * created in onCreate.
     */
    public TSBExtensionService() {
        super();
    }

    // Constructor taking an existing TimeSequenceBuilder client
    TSBExtensionService(TimeSequenceBuilderClient timeSequenceBuilderClient) {
        this.timeSequenceBuilderClient = timeSequenceBuilderClient;
    }

    /**
     * <p>Get information about the extension service.</p>
     *
     * @return The name of the extension.
     *
     */
    @Override
    public String getName() {
        return EXT_NAME;
    }

    /**
     * The application has bound to the extension service
     *
     */
    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "onBind: " + getName());
        return super.onBind(intent);
    }

    /**
     * All clients have unbound from the extension service.
     *
     */
    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG, "onUnbind: " + getName());
        return super.onUnbind(intent);
    }

    /**
     * Extension service is created and ready to operate.
     *
     */
    @Override
    public void onCreate() {
        Log.i(TAG, "onCreate: " + getName());
        Context context = getApplicationContext();
        // The client uses the application context rather than the service context, so it is not
        // tied to the service instance's context.
        timeSequenceBuilderClient = new TimeSequenceBuilderClient(context);
        objectMapper = new ObjectMapper();
    }

    /**
     * Extension service is no longer operating.
     *
     */
    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy: " + getName());
        super.onDestroy();
    }

    /**
     * Receive message from the runtime
     *
     * @param connectionID The connection this message is associated with.
     * @param token The token create by the runtime for this message.
     * @param message The body of the message sent by the runtime client.
     */
    @Override
    public void onMessage(ExtensionMultiplexService.ConnectionID connectionID, int token, String message) {
        Log.i(TAG, "Received message: " + message);
        JSONObject messageJson;
        try {
            // A message that is not valid JSON is logged and dropped, and no reply is sent for its
            // token.
            messageJson = new JSONObject(message);
        } catch (JSONException e) {
            Log.e(TAG, "Unable to parse JSON message from runtime client: " + token +
                    "for connection: " + connectionID);
            e.printStackTrace();
            return;
        }

        // optString with a default of "" means a missing method or name is never null, so it falls
        // through to the unrecognized branches. A message whose method is neither "Register" nor
        // "Command" is ignored without logging.
        String method = messageJson.optString("method", "");
        if ("Register".equals(method)) {
            register(connectionID, token);
        } else if ("Command".equals(method)) {
            String name = messageJson.optString("name","");
            if("SubmitInstanceEntry".equals(name)){
                // optString returns "" when "payload" is absent. Jackson then throws on the empty
                // input, and the handler logs that as a parse failure.
                handleInstanceCommand(messageJson.optString("payload"));
            } else if("SubmitMetaEntry".equals(name)){
                handleMetaCommand(messageJson.optString("payload"));
            } else if("SubmitErrorEntry".equals(name)){
                handleErrorCommand(messageJson.optString("payload"));
            } else{
                Log.w(TAG, "Command: " + name + "not a recognized TSB extension command");
            }
        }
    }

    /**
     * Submit a SubmitInstanceEntry command to TSB
     */
    private void handleInstanceCommand(String messagePayload) {
        Log.i(TAG, "handleInstanceCommand: " + messagePayload);
        try {
            SubmitInstanceEntryPayload payload =
                    objectMapper.readValue(messagePayload, SubmitInstanceEntryPayload.class);
            // If no client exists, the command is dropped without a log saying why.
            if (timeSequenceBuilderClient != null) {
                Log.i(TAG, "TSB submit instance entry");
                if(hasAllInstanceRequiredComponents(payload.getActor(), payload.getName(), payload.getSegmentId())) {
                    TimeSequenceInstanceEntry.Builder instanceEntryBuilder = new TimeSequenceInstanceEntry.Builder().actor(payload.getActor()).name(payload.getName())
                            .segmentId(payload.getSegmentId());

                    // Metadata is added before build(), because the builder fixes the entry's
                    // bundles at build time.
                    addTSBMetadata(instanceEntryBuilder, payload.getMetadata());

                    // These are fire-and-forget commands; they are registered with requireResponse
                    // false, so no reply is sent to the runtime.
                    timeSequenceBuilderClient.submitEntry(instanceEntryBuilder.build());
                } else{
                    Log.w(TAG, "Missing a required component to create Instance Entry");
                }
            }
        } catch (JsonProcessingException e) {
            Log.e(TAG, "handleInstanceCommand failed trying to parse the message payload");
            e.printStackTrace();
        }
    }

    /**
     * Submit a SubmitMetaEntry command to TSB
     */
    private void handleMetaCommand(String messagePayload) {
        Log.i(TAG, "handleMetaCommand: " + messagePayload);
        try {
            SubmitMetaEntryPayload payload =
                    objectMapper.readValue(messagePayload, SubmitMetaEntryPayload.class);
            if (timeSequenceBuilderClient != null) {
                Log.i(TAG, "TSB submit meta entry");
                // A meta entry has no name. Its content is the metadata, which is why an empty
                // metadata map is rejected here.
                if(hasAllMetaRequiredComponents(payload.getActor(), payload.getSegmentId(), payload.getMetadata())) {
                    TimeSequenceSessionMetaEntry.Builder metaEntryBuilder = new TimeSequenceSessionMetaEntry.Builder().actor(payload.getActor())
                            .segmentId(payload.getSegmentId());

                    addTSBMetadata(metaEntryBuilder, payload.getMetadata());

                    timeSequenceBuilderClient.submitEntry(metaEntryBuilder.build());
                } else {
                    Log.w(TAG, "Missing a required component to create Metadata Entry");
                }
            }
        } catch (JsonProcessingException e) {
            Log.e(TAG, "handleMetaCommand failed trying to parse the message payload");
            e.printStackTrace();
        }
    }

    /**
     * Submit a SubmitErrorEntry command to TSB
     */
    private void handleErrorCommand(String messagePayload) {
        Log.i(TAG, "handleErrorCommand: " + messagePayload);
        try {
            SubmitErrorEntryPayload payload =
                    objectMapper.readValue(messagePayload, SubmitErrorEntryPayload.class);
            if (timeSequenceBuilderClient != null) {
                Log.i(TAG, "TSB submit error entry");
                if(hasAllErrorRequiredComponents(payload.getActor(),payload.getDescription(),
                        payload.getName(),payload.getSegmentId()) ) {
                    TimeSequenceErrorEntry.Builder errorEntryBuilder = new TimeSequenceErrorEntry.Builder().actor(payload.getActor()).description(payload.getDescription())
                            .name(payload.getName()).recoverable(payload.getRecoverable()).segmentId(payload.getSegmentId());

                    addTSBMetadata(errorEntryBuilder, payload.getMetadata());

                    timeSequenceBuilderClient.submitEntry(errorEntryBuilder.build());
                } else{
                    Log.w(TAG, "Missing a required component to create Error Entry");
                }
            }
        } catch (JsonProcessingException e) {
            Log.e(TAG, "handleErrorCommand failed trying to parse the message payload");
            e.printStackTrace();
        }
    }

    /**
     * Add metadata for TSB based on the metadata from payload
     * @param tsbEntry - the entry builder to add metadata to. Could be a builder of
     * TimeSequenceInstanceEntry, TimeSequenceErrorEntry or TimeSequenceSessionMetaEntry
     * @param payloadMetadata - metadata from the payload
     * */
    private void addTSBMetadata(TimeSequenceEntry.BaseBuilder tsbEntry, Map<String, Object> payloadMetadata) {
        // Both a null map and an empty map are accepted and simply add nothing.
        if (payloadMetadata != null && !payloadMetadata.isEmpty()) {
            for (Map.Entry<String, Object> entry : payloadMetadata.entrySet()) {
                Log.i(TAG, "adding to metadata" + entry.getKey());
                // Every value is flattened to a String. For example, 42 becomes "42", true becomes
                // "true", a nested object becomes its toString form, and a JSON null becomes
                // "null".
                tsbEntry.withMetadata(entry.getKey(), String.valueOf(entry.getValue()));
            }
        } else {
            Log.i(TAG, "Metadata is null or empty");
        }
    }

    /**
     * Check if the required components are missing to submit a
     * TimeSequenceInstanceEntry
     * @param actor Id of the actor
     * @param name Id of the entry
     * @param segmentId Id of the sequence
     * @return true if has all required components, else false
     * */
    private boolean hasAllInstanceRequiredComponents(String actor, String name, String segmentId) {
        return !actor.isEmpty() && !name.isEmpty() && !segmentId.isEmpty();
    }

    /**
     * Check if the required components are missing to submit a
     * TimeSequenceSessionMetaEntry
     * @param actor Id of the actor
     * @param segmentId Id of the sequence
     * @param metadata a Map of all metadata
     * @return true if has all required components, else false
     * */
    private boolean hasAllMetaRequiredComponents(String actor, String segmentId, Map<String, Object> metadata) {
        return !actor.isEmpty() && !segmentId.isEmpty() && !metadata.isEmpty();
    }

    /**
     * Check if the required components are missing to submit a
     * TimeSequenceErrorEntry
     * @param actor Id of the actor
     * @param description description of the error
     * @param name Id of the entry
     * @param segmentId Id of the sequence
     * @return true if has all required components, else false
     * */
    private boolean hasAllErrorRequiredComponents(String actor, String description, String name, String segmentId) {
        return !actor.isEmpty() && !description.isEmpty() && !name.isEmpty() && !segmentId.isEmpty();
    }

    /**
     *  This is the implementation of the process required to register an extension with the
     *  Alexa Discovery Service.
     *
     *  @param id The connection this message is associated with.
     *  @param token The token create by the runtime for this message.
     */
    private void register(ExtensionMultiplexService.ConnectionID id, int token) {
        Log.i(TAG, "Register extension");
        // The success response is built once and cached. On later registrations only the token is
        // replaced, so each reply echoes the token of the request it answers.
        if (registerSuccessResponse == null) {
            registerSuccessResponse = RegisterResponseSuccess.builder()
                    .method("RegisterSuccess")
                    .version("1.0")
                    .token(Integer.toString(token))
                    .environment(Environment.builder().version("1.0").build())
                    .schema(Schema.builder()
                            .type("Schema")
                            .version("1.0")
                            .uri("alexaext:tsb:10")
                            .commands(generateCommandList())
                            .types(generateTypeList())
                            .build())
                    .build();
            Log.i(TAG, "New Successful RegisterResponse created");
        } else {
            registerSuccessResponse.setToken(Integer.toString(token));
        }
        try {
            // A serialization failure falls back to sending a RegisterFailure on the same
            // connection and token, so the runtime still gets an answer.
            String registerResponseSuccessPayload = objectMapper.writeValueAsString(registerSuccessResponse);
            Log.i(TAG, "successMessage: " + registerResponseSuccessPayload);
            sendMessageWrapper(id, token, registerResponseSuccessPayload);
        } catch (JsonProcessingException e) {
            Log.e(TAG, "Registration failure");
            e.printStackTrace();
            sendRegisterFailure(id, token);
        }
    }

    /**
     *  Generate Command List method to add into Registration success response
     */
    private List<Command> generateCommandList() {
        Log.d(TAG, "generateCommandList");
        List<Command> commands = new ArrayList<>();
        // Command names must match both the strings handled in onMessage and the type names
        // produced by generateTypeList, or the runtime will send commands that get ignored.
        commands.add(Command.builder()
                .name("SubmitInstanceEntry")
                .requireResponse(Boolean.FALSE)
                .payload("SubmitInstanceEntryPayload")
                .build());
        commands.add(Command.builder()
                .name("SubmitMetaEntry")
                .requireResponse(Boolean.FALSE)
                .payload("SubmitMetaEntryPayload")
                .build());
        commands.add(Command.builder()
                .name("SubmitErrorEntry")
                .requireResponse(Boolean.FALSE)
                .payload("SubmitErrorEntryPayload")
                .build());
        return commands;
    }

    /**
     *  Generate Type List method to add into Registration success response
     */
    private List<Type> generateTypeList() {
        Log.d(TAG, "generateTypeList");
        List<Type> typeList = new ArrayList<>();
        typeList.add(Type.builder()
                .name("SubmitInstanceEntryPayload")
                .properties(generateMapOfProperties("SubmitInstanceEntryPayload"))
                .build());
        typeList.add(Type.builder()
                .name("SubmitMetaEntryPayload")
                .properties(generateMapOfProperties("SubmitMetaEntryPayload"))
                .build());
        typeList.add(Type.builder()
                .name("SubmitErrorEntryPayload")
                .properties(generateMapOfProperties("SubmitErrorEntryPayload"))
                .build());
        return typeList;
    }

    /**
     *  Generate Property Map method to add into Type object in Type List
     *  @param typeNameInCaps - Indicates which Type will be associated with this property
     *  @return Map of all properties to be used in the Type object
     */
    private Map<String, Property> generateMapOfProperties(String typeNameInCaps) {
        Log.d(TAG, "generateMapOfProperties");
        // TreeMap keeps the property names sorted, so the serialized schema has a stable key order
        // no matter what order they are inserted in.
        Map<String, Property> properties = new TreeMap<>();
        properties.put("segmentId", Property.builder()
                .type("string")
                .required(true)
                .build());
        properties.put("actor", Property.builder()
                .type("string")
                .required(true)
                .build());
        //If it is either SubmitInstanceEntryPayload or SubmitErrorEntryPayload, add name property
        if("SubmitInstanceEntryPayload".equals(typeNameInCaps)
            || "SubmitErrorEntryPayload".equals(typeNameInCaps)){
            properties.put("name", Property.builder()
                    .type("string")
                    .required(true)
                    .build());
            properties.put("metadata", Property.builder()
                    .type("object")
                    .required(false)
                    .build());
        } else {
            properties.put("metadata", Property.builder()
                    .type("object")
                    .required(true)
                    .build());
        }

        //Add all properties required by Error Entry
        if("SubmitErrorEntryPayload".equals(typeNameInCaps)){
            // Only the error payload adds description and recoverable. Both are required, which
            // lines up with the error builder's validation.
            properties.put("description", Property.builder()
                    .type("string")
                    .required(true)
                    .build());
            properties.put("recoverable", Property.builder()
                    .type("boolean")
                    .required(true)
                    .build());
        }

        return properties;
    }

    /**
     *  This is the implementation of the process required to send a failure response to
     *  Register with the Alexa Discovery Service.
     *
     *  @param id The connection this message is associated with.
     *  @param token The token create by the runtime for this message.
     */
    public void sendRegisterFailure(ExtensionMultiplexService.ConnectionID id, int token) {
        Log.d(TAG, "sendRegisterFailure");
        // The failure message is fixed because the only path to this method is a serialization
        // error in register.
        RegisterResponseFailure registrationFailureResponse = RegisterResponseFailure.builder()
                .method("RegisterFailure")
                .version("1.0")
                .code(ExtensionMessageProperties.FAILURE_CODE)
                .message("JsonProcessingException")
                .build();
        try {
            String registerResponseFailurePayload = objectMapper.writeValueAsString(registrationFailureResponse);
            Log.i(TAG, "failureMessage: " + registerResponseFailurePayload);
            sendMessageWrapper(id, token, registerResponseFailurePayload);
        } catch (JsonProcessingException e) {
            // If even the failure message cannot be serialized, nothing is sent, and the runtime
            // gets no reply for this token.
            Log.wtf(TAG, "Failed to create Registration Failure message, this should never happen!");
            e.printStackTrace();
        }
    }

    /**
     * An internal helper that sends a message to the runtime.
     *
     * @param id The connection this message is associated with.
     * @param token The token create by the runtime for this message.
     * @param message A JSON string representing the message to send.
     */
    void sendMessageWrapper(ExtensionMultiplexService.ConnectionID id, int token, String message) {
        Log.d(TAG, "sendMessageWrapper");
        // All outgoing messages go through this one package-private method, so sending can be
        // observed or overridden in a single place.
        sendMessage(id, token, message);
    }
}
