// Stand-in for the APL view host's controller (the native renderer is not rebuilt). It records the
// runtime configuration APL is initialized with; rendering keeps the document, registers the
// program's extensions for it, asks the program's package loader for its imports and reports the
// document as displayed to the lifecycle listeners the program registered. Commands run only as
// far as they reach the program: SendEvent, Finish, Sequential/Parallel and extension commands,
// which go to the program's extension handlers; the rest need the renderer and are skipped.
package com.amazon.apl.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amazon.alexaext.ExtensionRegistrar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class APLController implements IAPLController {
    private static final String TAG = "APLController";
    private static volatile RuntimeConfig sRuntimeConfig;

    private final APLOptions mOptions;
    private final RootConfig mRootConfig;
    private final Content mContent;
    private final APLLayout mLayout;
    private volatile boolean mFinished;

    private APLController(APLOptions options, RootConfig rootConfig, Content content, APLLayout layout) {
        mOptions = options;
        mRootConfig = rootConfig;
        mContent = content;
        mLayout = layout;
    }

    public static void initializeAPL(Context context, RuntimeConfig runtimeConfig) {
        sRuntimeConfig = runtimeConfig;
    }

    public static RuntimeConfig getRuntimeConfig() {
        return sRuntimeConfig;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void executeCommands(String commands, Action.ActionStateCallback callback) {
        checkNotFinished();
        Action action = new Action();
        boolean ran;
        try {
            Object parsed = new JSONTokener(commands).nextValue();
            JSONArray list = parsed instanceof JSONArray ? (JSONArray) parsed : new JSONArray().put(parsed);
            runCommands(list);
            ran = true;
        } catch (JSONException | ClassCastException e) {
            Log.w(TAG, "Commands are no JSON: " + commands, e);
            ran = false;
        }
        if (callback != null) {
            callback.process(action);
        }
        action.end(ran);
    }

    /**
     * Runs the handler the document defines for the extension event, if it defines one.
     */
    @Override
    public void invokeExtensionEventHandler(String uri, String name, Map<String, Object> data, boolean fastMode,
            Action.ActionStateCallback callback) {
        checkNotFinished();
        String extensionName = mContent.getExtensionName(uri);
        JSONArray handler = extensionName == null ? null
                : mContent.getDocument().optJSONArray(extensionName + ":" + name);
        if (handler != null) {
            runCommands(handler);
        }
        Action action = new Action();
        if (callback != null) {
            callback.process(action);
        }
        action.end(true);
    }

    /**
     * Succeeds for a JSON update of a data source type that the root config registered.
     */
    @Override
    public void updateDataSource(String type, String data, DataSourceUpdateCallback callback) {
        checkNotFinished();
        boolean success = mRootConfig.hasDataSource(type);
        try {
            new JSONObject(data);
        } catch (JSONException | NullPointerException e) {
            success = false;
        }
        if (callback != null) {
            callback.onDataSourceUpdate(success);
        }
    }

    @Override
    public void finishDocument() {
        mFinished = true;
        synchronized (mLayout) {
            if (mLayout.getController() == this) {
                mLayout.setController(null);
            }
        }
    }

    private void checkNotFinished() {
        if (mFinished) {
            throw new IllegalStateException("The document is finished");
        }
    }

    private void runCommands(JSONArray commands) {
        for (int i = 0; i < commands.length(); i++) {
            JSONObject command = commands.optJSONObject(i);
            if (command == null) {
                continue;
            }
            String type = command.optString("type");
            JSONArray nested = command.optJSONArray("commands");
            // Parallel children run here one after another in array order, unlike APL, where they
            // start together; the common when and delay properties and Sequential's repeatCount,
            // catch and finally are also ignored.
            if (("Sequential".equals(type) || "Parallel".equals(type)) && nested != null) {
                runCommands(nested);
            } else if ("SendEvent".equals(type)) {
                JSONArray arguments = command.optJSONArray("arguments");
                Object[] args = arguments == null ? new Object[0]
                        : ((List<?>) Content.toJava(arguments)).toArray();
                // The component values and event source are passed as empty maps, whereas APL
                // fills them from the components the SendEvent command lists and from the
                // component that sent it.
                mOptions.getSendEventCallbackV2().onSendEvent(args, Collections.emptyMap(),
                        Collections.emptyMap());
            } else if ("Finish".equals(type)) {
                mOptions.getOnAplFinishCallback().onAplFinish();
            } else if (type.contains(":")) {
                runExtensionCommand(type.substring(0, type.indexOf(':')), type.substring(type.indexOf(':') + 1),
                        command);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void runExtensionCommand(String extensionName, String name, JSONObject command) {
        String uri = mContent.getExtensionUri(extensionName);
        if (uri == null) {
            Log.w(TAG, "The document requests no extension " + extensionName);
            return;
        }
        Map<String, Object> given = (Map<String, Object>) Content.toJava(command);
        given.remove("type");
        ExtensionRegistrar registrar = mRootConfig.getExtensionProvider();
        LegacyLocalExtensionProxy proxy = registrar == null ? null : registrar.getExtension(uri);
        if (proxy != null && proxy.invokeCommand(name, given)) {
            return;
        }
        ExtensionCommandDefinition definition = mRootConfig.getExtensionCommand(uri, name);
        Map<String, Object> params = definition == null ? null : definition.parameters(given);
        if (params != null) {
            mOptions.getExtensionEventCallback().onExtensionEvent(name, uri, Collections.emptyMap(), params,
                    succeeded -> { });
        } else {
            Log.w(TAG, "No handler takes the command " + extensionName + ":" + name);
        }
    }

    /** Reports the document as displayed to each listener once, unless it is finished by then. */
    private void reportDisplayed() {
        Set<IDocumentLifecycleListener> listeners = Collections.newSetFromMap(new IdentityHashMap<>());
        listeners.addAll(mLayout.getDocumentLifecycleListeners());
        listeners.addAll(mOptions.getDocumentLifecycleListeners());
        for (IDocumentLifecycleListener listener : listeners) {
            if (!mFinished) {
                listener.onDocumentDisplayed();
            }
        }
    }

    private void requestImports() {
        JSONArray imports = mContent.getDocument().optJSONArray("import");
        for (int i = 0; imports != null && i < imports.length(); i++) {
            JSONObject item = imports.optJSONObject(i);
            if (item == null) {
                continue;
            }
            Content.ImportRequest request = new Content.ImportRequest(item.optString("name"),
                    item.optString("version"), item.optString("source"));
            mOptions.getPackageLoader().fetch(request, (r, data) -> {
                try {
                    mContent.addPackage(r, data.toString());
                } catch (Content.ContentException e) {
                    Log.w(TAG, e.getMessage());
                }
            }, (r, error) -> Log.w(TAG, "Import " + r.getImportRef() + " failed: " + error));
        }
    }

    public static final class Builder {
        private APLOptions mOptions;
        private RootConfig mRootConfig;
        private String mDocument;
        private APLLayout mLayout;
        private InflationErrorCallback mErrorCallback;

        private Builder() {
        }

        public Builder aplOptions(APLOptions options) {
            mOptions = options;
            return this;
        }

        public Builder rootConfig(RootConfig rootConfig) {
            mRootConfig = rootConfig;
            return this;
        }

        public Builder aplDocument(String document) {
            mDocument = document;
            return this;
        }

        /** The render start time is only used for the renderer's metrics, which this stand-in has none of. */
        public Builder startTime(long startTime) {
            return this;
        }

        public Builder aplLayout(APLLayout layout) {
            mLayout = layout;
            return this;
        }

        public Builder errorCallback(InflationErrorCallback errorCallback) {
            mErrorCallback = errorCallback;
            return this;
        }

        /** This stand-in always inflates at once. */
        public Builder disableAsyncInflate(boolean disableAsyncInflate) {
            return this;
        }

        /**
         * Renders the document into the layout; the display is reported from the main thread once
         * this has returned. A document that is no JSON, or APL not initialized, goes to the error
         * callback and gives no controller.
         */
        public IAPLController render() {
            JSONObject document;
            try {
                if (sRuntimeConfig == null) {
                    throw new IllegalStateException("APL is not initialized");
                }
                document = new JSONObject(mDocument);
            } catch (JSONException | NullPointerException | IllegalStateException e) {
                if (mErrorCallback != null) {
                    mErrorCallback.onError(e);
                }
                return null;
            }
            Content content = new Content(document);
            APLController controller = new APLController(mOptions, mRootConfig, content, mLayout);
            mOptions.getExtensionRegistration().registerExtensions(content, mRootConfig);
            controller.requestImports();
            mLayout.setController(controller);
            new Handler(Looper.getMainLooper()).post(controller::reportDisplayed);
            return controller;
        }
    }

    public static class APLException extends Exception {
        public APLException(String message) {
            super(message);
        }
    }
}
