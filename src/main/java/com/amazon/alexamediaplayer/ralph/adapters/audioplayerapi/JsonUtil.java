/*
 * Moves a top-level JSON value from one key to another. An absent source key leaves the object
 * untouched, and an existing target key is overwritten.
 */
package com.amazon.alexamediaplayer.ralph.adapters.audioplayerapi;

import com.google.gson.JsonObject;

public class JsonUtil {
    static void replaceKey(final JsonObject jsonObject, final String keyToReplace, final String keyReplacement) {
        if (jsonObject.has(keyToReplace)) {
            jsonObject.add(keyReplacement, jsonObject.remove(keyToReplace));
        }
    }
}
