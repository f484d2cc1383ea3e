/*
 * Reconciles the two top-level keys, token and streamId, that a device context payload may use for
 * the same value, by parsing the JSON with Gson and rewriting those keys.
 */
package com.amazon.alexamediaplayer.ralph.adapters.audioplayerapi;

import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.util.Map;

public class ContextTransformer1xTo0x {

    static final String TOKEN_KEY = "token";
    static final String STREAM_ID_KEY = "streamId";

    private static final Map<String, String> CONTEXT_PAYLOAD_KEY_REPLACEMENT_MAP = ImmutableMap.of(
            TOKEN_KEY, STREAM_ID_KEY
    );

    private final Gson gson = new GsonBuilder()
            .setPrettyPrinting()
            .create();

    /**
     * Renames each mapped key found at the top level to its replacement, so {"token":"a"} becomes
     * {"streamId":"a"}.
     */
    public String transformDeviceContextPayload(final String payload) {
        final JsonObject payloadObject = gson.fromJson(payload, JsonObject.class);
        for (final String originalKey : CONTEXT_PAYLOAD_KEY_REPLACEMENT_MAP.keySet()) {
            final String newKey = CONTEXT_PAYLOAD_KEY_REPLACEMENT_MAP.get(originalKey);
            JsonUtil.replaceKey(payloadObject, originalKey, newKey);
        }

        return payloadObject.toString();
    }

    /**
     * Copies instead of renaming, so the result carries both keys. {"token":"a"} and
     * {"streamId":"a"} both yield token and streamId equal to "a". When both keys are present,
     * token's value overwrites streamId.
     */
    public String performSafetyTransformations(final String payload) {
        final JsonObject payloadObject = gson.fromJson(payload, JsonObject.class);
        for (final Map.Entry<String, String> entry : CONTEXT_PAYLOAD_KEY_REPLACEMENT_MAP.entrySet()) {
            if (payloadObject.has(entry.getKey())) {
                payloadObject.add(entry.getValue(), payloadObject.get(entry.getKey()));
            } else if (payloadObject.has(entry.getValue())) {
                payloadObject.add(entry.getKey(), payloadObject.get(entry.getValue()));
            }
        }

        return payloadObject.toString();
    }
}
