/*
 * A process-wide singleton that reads static and dynamic capability declarations from JSON raw
 * resources named in the app's manifest metadata. It keeps static interface versions for lookup
 * and stores a JSON payload for each version of each dynamic interface. publishCapability sends a
 * chosen version's payload through the CapabilityClient that initialize sets, so initialize must
 * run first. One PublishRequest per interface lets at most one publish be outstanding, and callers
 * get a future that completes true on success. The client's outcome arrives through a callback and
 * is read lazily on the next publish call.
 */
package com.amazon.alexamediaplayer.avscomponent;

import amazon.speech.simclient.capability.CapabilityClient;
import amazon.speech.simclient.capability.CapabilityPublishCallback;
import amazon.speech.simclient.capability.PublishResult;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import lombok.AccessLevel;
import lombok.Getter;

public class DeviceCapabilityManager {
    private static final NiceLogger LOGGER = AMPLogger.loggerForClass(DeviceCapabilityManager.class);
    /**
     * Built eagerly; the package-private constructor lets other code in the package make separate
     * instances.
     */
    private static final DeviceCapabilityManager INSTANCE = new DeviceCapabilityManager();

    public static DeviceCapabilityManager getInstance() {
        return INSTANCE;
    }

    private CapabilityClient capabilityClient = null;
    private Map<String, String> staticVersions = new ArrayMap<>();
    /**
     * Each dynamic interface maps a version string to a one-element JSON array string holding that
     * version's capability object.
     */
    private EnumMap<DynamicInterface, Map<String, String>> supportedCapabilities = new EnumMap<>(DynamicInterface.class);
    /**
     * Holds one request per interface, created on first publish and kept for every later publish
     * of that interface.
     */
    EnumMap<DynamicInterface, PublishRequest> publishRequests = new EnumMap<>(DynamicInterface.class);

    DeviceCapabilityManager() {
    }

    /**
     * Once a client is set, later calls return true without reading resources again. Missing
     * metadata still creates a client with no capabilities, and the result is true.
     */
    public synchronized boolean initialize(Context context, Boolean publishEmptyCapabilities) {
        if (capabilityClient != null) {
            return true;
        }
        Bundle metaData = getMetadataBundle(context);
        JsonArray staticCapabilities = null;
        JsonArray dynamicCapabilities = null;
        if (metaData == null) {
            LOGGER.w("ApplicationInfo metaData bundle is null");
        } else {
            staticCapabilities = getResource(context, metaData, DEVICE_CAPABILITY_METADATA_NAME);
            dynamicCapabilities = getResource(context, metaData, DYNAMIC_DEVICE_CAPABILITY_METADATA_NAME);
        }
        return initialize(new CapabilityClient(context), staticCapabilities, dynamicCapabilities, publishEmptyCapabilities);
    }

    /**
     * Stores the client before parsing, so the client is kept even when parsing fails and the next
     * public initialize returns true early. A static parse failure does not stop the dynamic
     * parse. The empty publish runs only when both parses succeed.
     */
    boolean initialize(
            CapabilityClient client,
            JsonArray staticCapabilities,
            JsonArray dynamicCapabilities,
            Boolean publishEmptyCapabilities) {
        capabilityClient = client;

        boolean returnCode = true;

        if (staticCapabilities != null) {
            returnCode = parseStaticCapabilities(staticVersions, staticCapabilities);
            if (!returnCode) {
                LOGGER.wtf("Error(s) encountered when parsing static capabilities");
            }
        }

        if (dynamicCapabilities != null) {
            if (!parseDynamicCapabilities(supportedCapabilities, dynamicCapabilities)) {
                LOGGER.wtf("Error(s) encountered when parsing dynamic capabilities");
                returnCode = false;
            }
        }

        // Publish empty capabilities if requested
        if (returnCode && publishEmptyCapabilities) {
            // Sends the payload "[]" under the version label "empty".
            publishCapability(DynamicInterface.AudioPlayer, "empty", true);
            LOGGER.i("Publish dynamic capability EMPTY for AudioPlayer");
        }

        return returnCode;
    }

    private static Bundle getMetadataBundle(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            return ai != null ? ai.metaData : null;
        } catch (PackageManager.NameNotFoundException e) {
            LOGGER.e(e, "no metadata found");
            return null;
        }
    }

    /**
     * The metadata value is read as a raw resource id, and a missing or zero id counts as absent.
     */
    private static JsonArray getResource(Context context, Bundle metaData, String name) {
        int res = metaData.getInt(name, 0);
        if (res <= 0) {
            LOGGER.w("resource id not found");
            return null;
        }

        try {
            Resources resources = context.getPackageManager().getResourcesForApplication(context.getPackageName());
            if (resources == null) {
                LOGGER.w("no resources found");
                return null;
            }
            InputStream inputStream = resources.openRawResource(res);
            JsonParser parser = new JsonParser();
            JsonElement jsonElement = parser.parse(new InputStreamReader(inputStream));
            // Accepts either a bare array or an object whose "capabilities" member is an array;
            // any other shape returns null.
            if (jsonElement.isJsonObject()) {
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                jsonElement = jsonObject.get(CAPABILITIES);
            }
            if (jsonElement != null && jsonElement.isJsonArray()) {
                return jsonElement.getAsJsonArray();
            }
        } catch (PackageManager.NameNotFoundException e) {
            LOGGER.e(e, "not able to load the resources");
        } catch (Resources.NotFoundException e) {
            LOGGER.e(e, "resource id does not exist");
        } catch (JsonIOException e) {
            LOGGER.e(e, "json io error");
        } catch (JsonParseException e) {
            LOGGER.e(e, "json parse error");
        }
        return null;
    }

    /**
     * Get static capability version for given interface
     *
     * @param alexaInterface
     * @return version or null if not found
     */
    public String getStaticVersion(String alexaInterface) {
        return staticVersions.get(alexaInterface);
    }

    /**
     * Keeps only entries of type AlexaInterface; for a duplicate interface the last version wins.
     * An entry with a missing field or a non-object element throws, which marks failure but still
     * lets later elements parse. Empty strings are skipped without failure. Example:
     * [{"type":"AlexaInterface","interface":"AudioPlayer","version":"1.0"}] stores
     * AudioPlayer→1.0.
     */
    static boolean parseStaticCapabilities(Map<String, String> staticVersions, JsonArray jsonArray) {

        boolean result = true;

        for (JsonElement element : jsonArray) {
            try {
                JsonObject object = element.getAsJsonObject();
                if (TYPE_ALEXA_INTERFACE.equals(object.getAsJsonPrimitive(TYPE).getAsString())) {
                    String interfaceString = object.getAsJsonPrimitive(INTERFACE).getAsString();
                    String versionString = object.getAsJsonPrimitive(VERSION).getAsString();
                    if (!TextUtils.isEmpty(interfaceString) && !TextUtils.isEmpty(versionString)) {
                        LOGGER.i("static type %s interface %s version %s added", TYPE_ALEXA_INTERFACE, interfaceString, versionString);
                        staticVersions.put(interfaceString, versionString);
                    }
                }
            } catch (IllegalStateException | NullPointerException | ClassCastException e) {
                LOGGER.e(e, "failed to parse static capabilities");
                result = false;
            }
        }
        return result;
    }

    /**
     * Unsupported types or interfaces are skipped, not counted as failures. The result is false if
     * any element throws or any parseCapability returns false.
     */
    static boolean parseDynamicCapabilities(
            EnumMap<DynamicInterface, Map<String, String>> supportedCapabilities,
            JsonArray jsonArray) {
        boolean result = true;
        for (JsonElement element : jsonArray) {
            try {
                JsonObject jsonObject = element.getAsJsonObject();
                String typeString = jsonObject.getAsJsonPrimitive(TYPE).getAsString();
                String interfaceString = jsonObject.getAsJsonPrimitive(INTERFACE).getAsString();
                // The interface string must equal an enum name exactly: "AudioPlayer" matches,
                // "audioplayer" is skipped.
                if (isCapabilitySupported(typeString, interfaceString)) {
                    result &= parseCapability(
                            supportedCapabilities,
                            typeString,
                            DynamicInterface.valueOf(interfaceString),
                            jsonObject);
                }
            } catch (IllegalStateException | NullPointerException | ClassCastException e) {
                LOGGER.e(e, "failed to parse dynamic capabilities");
                result = false;
            }
        }
        return result;
    }

    private static boolean isCapabilitySupported(String typeString, String interfaceString) {
        if (!TYPE_ALEXA_INTERFACE.equals(typeString)) {
            LOGGER.i("type %s unsupported", typeString);
            return false;
        }
        try {
            DynamicInterface.valueOf(interfaceString);
        } catch (IllegalArgumentException e) {
            LOGGER.i("type %s interface %s not supported", typeString, interfaceString);
            return false;
        }
        return true;
    }

    /**
     * Wraps the single capability object in an array and stores its string under the version key.
     * For example, version "1.1" stores "[{...}]" under "1.1", and a later entry with the same
     * version overwrites it. A missing version field throws to the caller's catch.
     */
    private static boolean parseCapability(
            EnumMap<DynamicInterface, Map<String, String>> supportedCapabilities,
            String typeString,
            DynamicInterface dynamicInterface,
            JsonObject jsonObject) {
        try {
            String versionString = jsonObject.getAsJsonPrimitive(VERSION).getAsString();
            if (TextUtils.isEmpty(versionString)) {
                LOGGER.w("version for type %s interface %s is empty", typeString, dynamicInterface);
                return false;
            }
            // Reuses an existing map, so several versions of one interface build up side by side.
            Map<String, String> jsonVersionMap = supportedCapabilities.containsKey(dynamicInterface) ?
                    supportedCapabilities.get(dynamicInterface) :
                    new ArrayMap<String, String>();
            supportedCapabilities.put(dynamicInterface, jsonVersionMap);
            JsonArray jsonArray = new JsonArray();
            jsonArray.add(jsonObject);
            LOGGER.i("dynamic type %s interface %s version %s added", typeString, dynamicInterface, versionString);
            jsonVersionMap.put(versionString, jsonArray.toString());
        } catch (IllegalStateException e) {
            LOGGER.e(e, "failed to parse device capability");
            return false;
        }
        return true;
    }

    /**
     * Publishes dynamic capability version.
     *
     * @param dynamicInterface
     * @param version          the version to publish; an empty or null version is rejected.
     * @return future wrapped along with the publish request if a new request is made
     */
    public synchronized ListenableFuture<Boolean> publishCapability(DynamicInterface dynamicInterface, String version) {
        return publishCapability(dynamicInterface, version, false);
    }

    /**
     * Rejects an empty version and, unless empty capabilities are asked for, any version that has
     * no stored payload. It then decides from the interface's request state whether to start a
     * publish, share an earlier future or refuse.
     */
    public synchronized ListenableFuture<Boolean> publishCapability(DynamicInterface dynamicInterface, String version, Boolean emptyCapabilities) {
        SettableFuture<Boolean> returnedFuture = SettableFuture.create();
        if (TextUtils.isEmpty(version)) {
            LOGGER.e("pushCapability: invalid arguments");
            returnedFuture.set(false);
            return returnedFuture;
        }
        String logString = String.format(
                "type %s, interface %s, versions %s",
                TYPE_ALEXA_INTERFACE,
                dynamicInterface.name(),
                version);

        String capabilityPayload = null;
        if (emptyCapabilities) {
            capabilityPayload = "[]";
        } else {
            if (supportedCapabilities.containsKey(dynamicInterface)) {
                Map<String, String> jsonVersionMap = supportedCapabilities.get(dynamicInterface);
                if (jsonVersionMap != null && jsonVersionMap.containsKey(version)) {
                    capabilityPayload = jsonVersionMap.get(version);
                }
            }
            if (TextUtils.isEmpty(capabilityPayload)) {
                LOGGER.e("pushCapability: %s: not supported", logString);
                returnedFuture.set(false);
                return returnedFuture;
            }
        }

        PublishRequest publishRequest = publishRequests.get(dynamicInterface);
        if (publishRequest == null) {
            publishRequest = new PublishRequest(dynamicInterface);
            publishRequests.put(dynamicInterface, publishRequest);
        }

        // Must run before the version getters are read, because it promotes a successful
        // publishing version to published.
        PublishResult lastResult = publishRequest.checkPublishResult();

        // A null result means the client has not yet called back.
        if (lastResult == null) { // publish in progress
            // Callers asking again for the in-flight version share its future, so all of them see
            // one outcome.
            if (version.equals(publishRequest.getPublishingVersion())) { // publish in progress for the same version
                LOGGER.i("pushCapability: %s: publishing is already in progress, skipped", logString);
                return publishRequest.getPublishFuture();
            } else { // publish in progress for another version, ignored
                LOGGER.w("pushCapability: %s: publishing of another version %s is in progress, ignored", logString, version);
                returnedFuture.set(false);
                return returnedFuture;
            }
        } else if (lastResult.isRetriable() || !version.equals(publishRequest.getPublishingVersion())) { // this is a new version
            if (publishRequest.getPublishingVersion() == null && version.equals(publishRequest.getPublishedVersion())) { // same version already published
                LOGGER.i("pushCapability: %s: already published", logString);
                return publishRequest.getPublishFuture();
            } else { // new version, lastResult exists and is retriable OR a new request
                LOGGER.w("pushCapability: %s: publishing", logString);
                // The result here is never null, so execute always sends.
                publishRequest.execute(capabilityClient, version, capabilityPayload, returnedFuture);
                return returnedFuture;
            }
        } else { // lastResult exists, not retriable and is for the same version, ignored
            LOGGER.e("pushCapability: %s: not retriable (%s)", logString, lastResult);
            return publishRequest.getPublishFuture();
        }
    }

    /**
     * Holds one interface's publish state: null result while outstanding, otherwise the last
     * outcome.
     */
    static class PublishRequest implements CapabilityPublishCallback {
        private final DynamicInterface dynamicInterface;
        /**
         * The last version confirmed published, set only by checkPublishResult.
         */
        @Getter
        private String publishedVersion = null;
        /**
         * The version last sent; cleared on confirmed success and kept after a failure.
         */
        @Getter
        private String publishingVersion = null;
        /**
         * The future handed out by the last execute and completed by onResult.
         */
        @Getter
        private SettableFuture<Boolean> publishFuture = null;
        // SUCCESS_NOOP makes it easy to initialize/equal to the default return value when
        // a capability was already published
        @Getter(AccessLevel.PACKAGE)
        AtomicReference<PublishResult> result = new AtomicReference<>(PublishResult.SUCCESS_NOOP);

        PublishRequest(DynamicInterface dynamicInterface) {
            this.dynamicInterface = dynamicInterface;
        }

        /**
         * Stores the outcome and completes the future true for SUCCESS or SUCCESS_NOOP, false
         * otherwise. Versions are not moved here; checkPublishResult does that on the next publish
         * call.
         */
        @Override
        public void onResult(PublishResult publishResult) {
            LOGGER.i("onResult: interface %s, version %s: publish result=%s",
                    dynamicInterface.name(),
                    publishingVersion,
                    publishResult.name());
            result.set(publishResult);
            if (publishFuture != null) {
                publishFuture.set(publishResult == PublishResult.SUCCESS || publishResult == PublishResult.SUCCESS_NOOP ? true : false);
            }
        }

        public PublishResult checkPublishResult() {
            PublishResult lastResult = result.get();
            if ((lastResult == PublishResult.SUCCESS || lastResult == PublishResult.SUCCESS_NOOP) && publishingVersion != null) {
                // The last published one is the most recently updated version.
                publishedVersion = publishingVersion;
                publishingVersion = null;
                LOGGER.i("checkPublishResult: interface %s, version %s: published",
                        dynamicInterface.name(),
                        publishedVersion);
            }
            return lastResult;
        }

        /**
         * Returns false without sending if a publish is outstanding.
         */
        public boolean execute(CapabilityClient capabilityClient, String version, String capabilityPayload, SettableFuture<Boolean> future) {
            if (result.get() == null) { // publish in progress
                LOGGER.i("exeucte: interface %s, version %s: publish in progress, not publishing another new version %s",
                        dynamicInterface.name(),
                        publishingVersion,
                        version);
                return false;
            } else {
                publishingVersion = version;
                publishFuture = future;
                // Marks the publish outstanding before calling the client, so a callback delivered
                // during publishDeviceCapabilities overwrites the null. In the other order, that
                // outcome would be replaced by null and the request would stay outstanding.
                result.set(null);
                capabilityClient.publishDeviceCapabilities(DeviceCapabilityManager.class.getName(), capabilityPayload, this);
                return true;
            }
        }
    }

    /**
     * JSON interface strings must match these names to be accepted as dynamic.
     */
    public enum DynamicInterface {
        AudioPlayer,
    }

    /**
     * Manifest meta-data keys whose integer values are raw resource ids.
     */
    private static final String DEVICE_CAPABILITY_METADATA_NAME = "amazon.speech.device_capability";
    private static final String DYNAMIC_DEVICE_CAPABILITY_METADATA_NAME = "amazon.speech.dynamic_device_capability";
    private static final String CAPABILITIES = "capabilities";

    private static final String TYPE = "type";
    public static final String TYPE_ALEXA_INTERFACE = "AlexaInterface";
    private static final String INTERFACE = "interface";
    private static final String VERSION = "version";
}
