// Stand-in for the APL view host's document content (the renderer is not rebuilt): the parsed
// document with the extensions it requests, their settings, and the data and packages added to it.
package com.amazon.apl.android;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Content {
    private final JSONObject mDocument;
    /** Extension URI by the name the document calls it. */
    private final Map<String, String> mExtensions = new LinkedHashMap<>();
    private final Map<String, String> mData = new HashMap<>();
    private final Map<ImportRef, JSONObject> mPackages = new HashMap<>();

    Content(JSONObject document) {
        mDocument = document;
        Object extensions = document.opt("extensions");
        JSONArray list = extensions instanceof JSONArray ? (JSONArray) extensions : new JSONArray();
        if (extensions instanceof JSONObject) {
            list.put(extensions);
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject extension = list.optJSONObject(i);
            if (extension != null && extension.has("uri")) {
                mExtensions.put(extension.optString("name"), extension.optString("uri"));
            }
        }
    }

    JSONObject getDocument() {
        return mDocument;
    }

    /** The URI of the extension the document names {@code name}, or null. */
    String getExtensionUri(String name) {
        return mExtensions.get(name);
    }

    /** The name the document gives the extension of {@code uri}, or null. */
    String getExtensionName(String uri) {
        for (Map.Entry<String, String> entry : mExtensions.entrySet()) {
            if (entry.getValue().equals(uri)) {
                return entry.getKey();
            }
        }
        return null;
    }

    public Set<String> getExtensionRequests() {
        return new LinkedHashSet<>(mExtensions.values());
    }

    /**
     * The document's settings for the extension of {@code uri}, or null when it has none.
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> getExtensionSettings(String uri) {
        String name = getExtensionName(uri);
        JSONObject settings = mDocument.optJSONObject("settings");
        JSONObject extensionSettings = name == null || settings == null ? null : settings.optJSONObject(name);
        return extensionSettings == null ? null : (Map<String, Object>) toJava(extensionSettings);
    }

    public void addData(String name, String data) {
        mData.put(name, data);
    }

    public void addPackage(ImportRequest request, String data) throws ContentException {
        try {
            mPackages.put(request.getImportRef(), new JSONObject(data));
        } catch (JSONException e) {
            throw new ContentException("Package " + request.getImportRef() + " is no JSON document");
        }
    }

    /** A JSON value as plain Java: objects become maps, arrays lists, JSON null null. */
    static Object toJava(Object json) {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            JSONObject object = (JSONObject) json;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toJava(object.opt(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(toJava(((JSONArray) json).opt(i)));
            }
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }

    /** A package the document imports. */
    public static class ImportRequest {
        private final String mPackageName;
        private final String mVersion;
        private final String mSource;

        ImportRequest(String packageName, String version, String source) {
            mPackageName = packageName;
            mVersion = version;
            mSource = source;
        }

        public String getPackageName() {
            return mPackageName;
        }

        public String getVersion() {
            return mVersion;
        }

        public String getSource() {
            return mSource;
        }

        public ImportRef getImportRef() {
            return new AutoValue_Content_ImportRef(mPackageName, mVersion);
        }
    }

    /** Names an imported package by name and version. */
    public abstract static class ImportRef {
        @NonNull
        public abstract String name();

        @NonNull
        public abstract String version();
    }

    public static class ContentException extends Exception {
        public ContentException(String message) {
            super(message);
        }
    }

    /** What the program does when a document needs packages or data, completes or fails. */
    public abstract static class Callback {
        public abstract void onPackageRequest(Content content, ImportRequest request);

        public abstract void onDataRequest(Content content, String dataSourceName);

        public abstract void onComplete(Content content);

        public abstract void onError(Content content);
    }
}
