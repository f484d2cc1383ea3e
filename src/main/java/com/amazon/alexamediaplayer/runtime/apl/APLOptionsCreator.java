/*
 * Assembles the APL runtime options for one document. It wires in the event callback, image and
 * package loading, extension registration, and a data retriever that serves values from the given
 * JSON document. The three setters must be called before createAPLOptions, because the builder and
 * the registration callback read those fields. A package request resolves to its explicit source,
 * or else to a default URL built from its name and version. The package is then fetched through
 * the shared package retriever and cached in the runtime package cache. A separate retriever with
 * local-asset, content-resolver and HTTP handlers is supplied as the avg retriever.
 */
package com.amazon.alexamediaplayer.runtime.apl;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.amazon.alexamediaplayer.runtime.NPSSingleton;
import com.amazon.alexamediaplayer.runtime.apl.extension.AudioPlayerExtension;
import com.amazon.alexamediaplayer.runtime.apl.extension.ExtensionFlagsProvider;
import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.apl.android.APLController;
import com.amazon.apl.android.APLJSONData;
import com.amazon.apl.android.APLOptions;
import com.amazon.apl.android.Content;
import com.amazon.apl.android.RootConfig;
import com.amazon.apl.android.content.CachingPackageLoader;
import com.amazon.apl.android.content.ContentRetriever;
import com.amazon.apl.android.content.HttpRequestHandler;
import com.amazon.apl.android.content.LocalAssetRequestHandler;
import com.amazon.apl.android.content.LocalContentRequestHandler;
import com.amazon.apl.android.dependencies.IContentRetriever;
import com.amazon.apl.android.dependencies.IPackageCache;
import com.amazon.apl.android.dependencies.IPackageLoader;
import com.amazon.apl.android.extension.IExtensionRegistration;
import com.amazon.apl.android.providers.impl.GlideImageLoaderProvider;
import com.amazon.apl.android.providers.impl.NoOpTelemetryProvider;

import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;

/**
 * Creates the APLOptions needed to initialize the {@link APLController}
 */
public class APLOptionsCreator {

    private static final NiceLogger LOGGER = Logger.forClass(APLOptionsCreator.class);

    /**
     * When the document's extension requests contain this URI, the client id from the
     * ExtensionFlagsProvider is registered as flags under CLIENT_ID_PARAM.
     */
    protected static final String DATASTORE_EXTENSION_URI = "alexaext:datastore:10";
    protected static final String CLIENT_ID_PARAM = "clientId";

    /**
     * Default package locations are DEFAULT_LOCATION_PREFIX + name + "/" + version +
     * DEFAULT_LOCATION_SUFFIX, used only when a package request carries no source.
     */
    private static final String DEFAULT_LOCATION_PREFIX = "https://cdn.example/packages/";
    private static final String DEFAULT_LOCATION_SUFFIX = "/document.json";
    /**
     * Set through the setters, and needed before createAPLOptions: the callback goes straight into
     * the builder, and the two extension collaborators are dereferenced inside registerExtensions.
     */
    private APLSendEventCallback aplSendEventCallback;
    private AudioPlayerExtension audioPlayerExtension;
    private ExtensionFlagsProvider extensionFlagsProvider;

    public APLOptions createAPLOptions(final JSONObject plDoc, APLActivity APLActivity,
            APLPresenter aplPresenter) {

        LOGGER.i("create APL options");

        // Retrieves Uri content as String and is handed to avgRetriever below, while packages use
        // the shared byte-array retriever instead.
        IContentRetriever imageRetriever =
                createContentRetriever(APLActivity.getApplicationContext());

        IContentRetriever packageRetriever = NPSSingleton.getsInstance()
                .getContentRetrieverPackage();

        // The same send-event callback also receives visual context, and data-source fetches are
        // forwarded to it as load-list-data events.
        APLOptions.Builder builder = APLOptions.builder()
                .sendEventCallback(aplSendEventCallback)
                .visualContextListener(aplSendEventCallback)
                .dataSourceFetchCallback((type, payload) -> sendLoadListDataEvent(type, payload))
                .imageProvider(new GlideImageLoaderProvider())
                .imageProcessor(new APLImageProcessor())
                .telemetryProvider(NoOpTelemetryProvider.getInstance())
                .onAplFinishCallback(aplPresenter)
                .packageLoader(createPackageLoader(packageRetriever))
                .extensionRegistration(new IExtensionRegistration() {
                    @Override
                    public void registerExtensions(Content content, RootConfig rootConfig) {
                        // Runs only for documents that declare settings for the audio player
                        // extension; otherwise no live data or extension flags are registered.
                        Map<String, Object> extensionSettings = content.getExtensionSettings("aplext:audioplayer:10");
                        if (extensionSettings != null) {
                            LOGGER.d("Get extension settings and register live data");
                            Object playbackStateName = extensionSettings.get(
                                    "playbackStateName");
                            // Without playbackStateName there is no live-data name, so
                            // registration stops here and the datastore flags below are skipped as
                            // well.
                            if (playbackStateName == null) {
                                LOGGER.e("playbackStateName value is null, this must be set in the APL document.");
                                return;
                            }
                            //The AudioPlayerExtension needs to know this information
                            audioPlayerExtension.setPlaybackStateName((String) playbackStateName);

                            //This will update the APL doc so everyone is on the same page
                            audioPlayerExtension.sendPlaybackStateUpdated(false);

                            // Exposes the extension's live map to the document under the name the
                            // document chose in playbackStateName.
                            rootConfig.liveData(audioPlayerExtension.playbackStateName,
                                    audioPlayerExtension.playbackStateLiveMap);

                            // Datastore flags are registered only inside this audio-player branch,
                            // so a document that requests the datastore extension without audio
                            // player settings gets no client id.
                            if (content.getExtensionRequests().contains(DATASTORE_EXTENSION_URI)) {
                                rootConfig.registerExtensionFlags(DATASTORE_EXTENSION_URI,
                                        Collections.singletonMap(CLIENT_ID_PARAM,
                                        extensionFlagsProvider.getClientId()));
                            }

                        }
                    }
                })
                .contentDataRetriever((key, onSuccess, onFailure) -> {
                    // Answers with the string value stored under key when the document has it, and
                    // otherwise with the whole document serialized. For example, a present key
                    // "payload" yields its value, while an absent key yields plDoc.toString().
                    // Success is always reported and onFailure is never called.
                    String data = plDoc.has(key) ? plDoc.optString(key) : plDoc.toString();
                    onSuccess.onSuccess(key, data);
                })
                .avgRetriever(imageRetriever);

        return builder.build();
    }

    /**
     * Adapts the builder's two-argument fetch callback by forwarding the payload as a
     * load-list-data event.
     */
    private void sendLoadListDataEvent(String datasourceTpe, Map<String, Object> payload) {
        aplSendEventCallback.sendLoadListDataEvent(payload);
    }

    /**
     * Handlers are added for app assets, content-resolver URIs and HTTP, and the ContentRetriever
     * dispatches each request Uri among them.
     */
    private static IContentRetriever<Uri, String> createContentRetriever(Context applicationContext) {
        return new ContentRetriever<Uri, String>()
                .addRequestHandler(new LocalAssetRequestHandler(applicationContext))
                .addRequestHandler(new LocalContentRequestHandler<>(applicationContext.getContentResolver()))
                .addRequestHandler(new HttpRequestHandler());
    }

    /**
     * Wraps a fetch lambda in a CachingPackageLoader backed by getPackageCache(), so any
     * byte-array retriever can supply the package bytes.
     */
    IPackageLoader createPackageLoader(IContentRetriever<Uri, byte[]> contentRetriever) {
        return new CachingPackageLoader((packageRequest, onSuccess, onFailure) -> {

            Uri sourceUri;

            // An explicit source wins; otherwise the URL is derived from name and version, and it
            // is null if either of those is empty.
            if (!TextUtils.isEmpty(packageRequest.getSource())) {
                sourceUri = Uri.parse(packageRequest.getSource());
            } else {
                String defaultUrl = getDefaultPackageUrl(packageRequest.getPackageName(),
                        packageRequest.getVersion());
                sourceUri = defaultUrl != null ? Uri.parse(defaultUrl) : null;
            }

            // With neither a source nor both name and version, the request is logged and dropped
            // without calling onSuccess or onFailure.
            if (sourceUri == null) {
                LOGGER.e("Empty uri, cannot fetch package");
                return;
            }
            // Fetched bytes are wrapped with APLJSONData.create, and failures pass the retriever's
            // message back together with the original request.
            contentRetriever.fetch(sourceUri,
                    (onSuccessSourceUri, data) -> onSuccess.onSuccess(packageRequest,
                            APLJSONData.create(data)),
                    (onFailureSourceUri, message) -> onFailure.onFailure(packageRequest, message));

        }, getPackageCache());
    }

    /**
     * Taken from the APLController runtime config rather than created for each loader.
     */
    IPackageCache getPackageCache() {
        return APLController.getRuntimeConfig().getPackageCache();
    }

    /**
     * Returns null when either part is empty. For example, name "layouts" and version "1.2" give
     * the prefix, then "layouts/1.2", then the suffix.
     */
    static String getDefaultPackageUrl(String packageName, String packageVersion) {
        return (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(packageVersion)) ? null
            : DEFAULT_LOCATION_PREFIX + packageName + "/" + packageVersion + DEFAULT_LOCATION_SUFFIX;
    }

    public void setAPLSendEventCallback(APLSendEventCallback aplSendEventCallback) {
        this.aplSendEventCallback = aplSendEventCallback;
    }

    public void setAudioPlayerExtension(AudioPlayerExtension audioPlayerExtension) {
        this.audioPlayerExtension = audioPlayerExtension;
    }

    public void setExtensionFlagsProvider(ExtensionFlagsProvider extensionFlagsProvider) {
        this.extensionFlagsProvider = extensionFlagsProvider;
    }
}
