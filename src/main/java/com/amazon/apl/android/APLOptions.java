/*
 * Holds the collaborators a document is rendered with, one abstract getter per option, with a
 * matching abstract Builder. builder() starts from AutoValue_APLOptions.Builder with twelve
 * options already filled: eleven with empty anonymous implementations and one with an extension
 * event callback that always answers false. getDocumentLifecycleListeners reads sixteen of the
 * options and keeps those that also implement IDocumentLifecycleListener, so an object passed as
 * an option can hear of the lifecycle without being registered separately.
 */
package com.amazon.apl.android;

import android.net.Uri;

import com.amazon.apl.android.ExtensionMediator.IExtensionGrantRequestCallback;
import com.amazon.apl.android.dependencies.IContentCompleteCallback;
import com.amazon.apl.android.dependencies.IContentDataRetriever;
import com.amazon.apl.android.dependencies.IContentRetriever;
import com.amazon.apl.android.dependencies.IDataSourceContextListener;
import com.amazon.apl.android.dependencies.IDataSourceErrorCallback;
import com.amazon.apl.android.dependencies.IDataSourceFetchCallback;
import com.amazon.apl.android.dependencies.IExtensionEventCallback;
import com.amazon.apl.android.dependencies.IExtensionImageFilterCallback;
import com.amazon.apl.android.dependencies.IImageProcessor;
import com.amazon.apl.android.dependencies.IImageUriSchemeValidator;
import com.amazon.apl.android.dependencies.IOnAplFinishCallback;
import com.amazon.apl.android.dependencies.IOpenUrlCallback;
import com.amazon.apl.android.dependencies.IPackageLoader;
import com.amazon.apl.android.dependencies.IScreenLockListener;
import com.amazon.apl.android.dependencies.ISendEventCallback;
import com.amazon.apl.android.dependencies.ISendEventCallbackV2;
import com.amazon.apl.android.dependencies.IVisualContextListener;
import com.amazon.apl.android.extension.IExtensionRegistration;
import com.amazon.apl.android.providers.AbstractMediaPlayerProvider;
import com.amazon.apl.android.providers.IImageLoaderProvider;
import com.amazon.apl.android.providers.ITelemetryProvider;
import com.amazon.apl.android.providers.ITtsPlayerProvider;
import com.amazon.apl.viewhost.Viewhost;
import com.amazon.apl.viewhost.config.EmbeddedDocumentFactory;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The program's collaborators that a document is rendered with.
 */
public abstract class APLOptions {

    public abstract ITelemetryProvider getTelemetryProvider();

    public abstract IImageLoaderProvider getImageProvider();

    /**
     * Neither this nor the viewhost gets a default in builder(), and neither is checked for
     * lifecycle listening.
     */
    public abstract EmbeddedDocumentFactory getEmbeddedDocumentFactory();

    public abstract Viewhost getViewhost();

    /**
     * The two deprecated players get empty defaults in builder() and are left out of
     * getDocumentLifecycleListeners.
     */
    @Deprecated
    public abstract AbstractMediaPlayerProvider getMediaPlayerProvider();

    @Deprecated
    public abstract ITtsPlayerProvider getTtsPlayerProvider();

    public abstract IImageProcessor getImageProcessor();

    public abstract IOnAplFinishCallback getOnAplFinishCallback();

    public abstract IOpenUrlCallback getOpenUrlCallback();

    public abstract ISendEventCallbackV2 getSendEventCallbackV2();

    public abstract IDataSourceFetchCallback getDataSourceFetchCallback();

    public abstract IDataSourceErrorCallback getDataSourceErrorCallback();

    /**
     * Of the two deprecated extension callbacks, only this one is checked for lifecycle listening;
     * both get defaults in builder().
     */
    @Deprecated
    public abstract IExtensionEventCallback getExtensionEventCallback();

    @Deprecated
    public abstract IExtensionImageFilterCallback getExtensionImageFilterCallback();

    public abstract IExtensionGrantRequestCallback getExtensionGrantRequestCallback();

    public abstract IContentCompleteCallback getContentCompleteCallback();

    public abstract IExtensionRegistration getExtensionRegistration();

    public abstract IPackageLoader getPackageLoader();

    public abstract IContentDataRetriever getContentDataRetriever();

    /**
     * Typed as a retriever from Uri to String; it has no default in builder() and is not checked
     * for lifecycle listening.
     */
    public abstract IContentRetriever<Uri, String> getAvgRetriever();

    public abstract IVisualContextListener getVisualContextListener();

    public abstract IScreenLockListener getScreenLockListener();

    public abstract IDataSourceContextListener getDataSourceContextListener();

    public abstract IImageUriSchemeValidator getImageUriSchemeValidator();

    /**
     * The clock provider, like the URI scheme validator and the grant request callback, gets a
     * default but is never checked for lifecycle listening.
     */
    public abstract IClockProvider getAplClockProvider();

    /**
     * The collaborators that also want to hear of the document's lifecycle, each once.
     */
    Collection<IDocumentLifecycleListener> getDocumentLifecycleListeners() {
        // A LinkedHashSet keeps first-seen order and holds each object once, so an object set as
        // both openUrlCallback and screenLockListener appears once, at the position of
        // openUrlCallback.
        Set<IDocumentLifecycleListener> listeners = new LinkedHashSet<>();
        // Options are read in this fixed order; an option that is null fails instanceof and is
        // skipped.
        for (Object option : Arrays.asList(getTelemetryProvider(), getImageProvider(),
                getImageProcessor(), getOnAplFinishCallback(), getOpenUrlCallback(),
                getSendEventCallbackV2(), getDataSourceFetchCallback(), getDataSourceErrorCallback(),
                getExtensionEventCallback(), getContentCompleteCallback(), getExtensionRegistration(),
                getPackageLoader(), getContentDataRetriever(), getVisualContextListener(),
                getScreenLockListener(), getDataSourceContextListener())) {
            if (option instanceof IDocumentLifecycleListener) {
                listeners.add((IDocumentLifecycleListener) option);
            }
        }
        // A new set is built on each call, so changing it does not touch the options.
        return listeners;
    }

    /**
     * A builder holding a default for every required collaborator that callers may leave out.
     */
    public static Builder builder() {
        // The anonymous defaults compile only because every method of their types has a body, so
        // each behaves as those bodies do. The extension event default instead reports false to
        // the result callback for every event.
        return new AutoValue_APLOptions.Builder()
                .mediaPlayerProvider(new AbstractMediaPlayerProvider() {
                })
                .ttsPlayerProvider(new ITtsPlayerProvider() {
                })
                .openUrlCallback(new IOpenUrlCallback() {
                })
                .dataSourceErrorCallback(new IDataSourceErrorCallback() {
                })
                .extensionEventCallback((name, uri, source, params, resultCallback) ->
                        resultCallback.onResult(false))
                .extensionImageFilterCallback(new IExtensionImageFilterCallback() {
                })
                .extensionGrantRequestCallback(new IExtensionGrantRequestCallback() {
                })
                .contentCompleteCallback(new IContentCompleteCallback() {
                })
                .screenLockListener(new IScreenLockListener() {
                })
                .dataSourceContextListener(new IDataSourceContextListener() {
                })
                .imageUriSchemeValidator(new IImageUriSchemeValidator() {
                })
                .aplClockProvider(new IClockProvider() {
                });
    }

    /**
     * Each setter takes one option; setting the same option twice keeps the later value, which is
     * how a caller's values replace the defaults from builder().
     */
    public abstract static class Builder {
        public abstract Builder telemetryProvider(ITelemetryProvider telemetryProvider);

        public abstract Builder imageProvider(IImageLoaderProvider imageProvider);

        public abstract Builder embeddedDocumentFactory(EmbeddedDocumentFactory embeddedDocumentFactory);

        public abstract Builder viewhost(Viewhost viewhost);

        public abstract Builder mediaPlayerProvider(AbstractMediaPlayerProvider mediaPlayerProvider);

        public abstract Builder ttsPlayerProvider(ITtsPlayerProvider ttsPlayerProvider);

        public abstract Builder imageProcessor(IImageProcessor imageProcessor);

        public abstract Builder onAplFinishCallback(IOnAplFinishCallback onAplFinishCallback);

        public abstract Builder openUrlCallback(IOpenUrlCallback openUrlCallback);

        public abstract Builder sendEventCallbackV2(ISendEventCallbackV2 sendEventCallback);

        /**
         * Takes the older form of the send event callback.
         */
        public Builder sendEventCallback(ISendEventCallback sendEventCallback) {
            // Adapts the older callback with a method reference, so every event the V2 callback
            // receives is forwarded to onSendEvent. A null argument throws NullPointerException
            // here, because the reference is bound when it is evaluated. Whichever of this and
            // sendEventCallbackV2 is called last decides the stored callback.
            return sendEventCallbackV2(sendEventCallback::onSendEvent);
        }

        public abstract Builder dataSourceFetchCallback(IDataSourceFetchCallback dataSourceFetchCallback);

        public abstract Builder dataSourceErrorCallback(IDataSourceErrorCallback dataSourceErrorCallback);

        public abstract Builder extensionEventCallback(IExtensionEventCallback extensionEventCallback);

        public abstract Builder extensionImageFilterCallback(
                IExtensionImageFilterCallback extensionImageFilterCallback);

        /**
         * Gets a default from builder(), yet it is not among the options that
         * getDocumentLifecycleListeners checks.
         */
        public abstract Builder extensionGrantRequestCallback(IExtensionGrantRequestCallback extensionGrantRequest);

        public abstract Builder contentCompleteCallback(IContentCompleteCallback contentCompleteCallback);

        public abstract Builder extensionRegistration(IExtensionRegistration extensionRegistration);

        public abstract Builder packageLoader(IPackageLoader packageLoader);

        public abstract Builder contentDataRetriever(IContentDataRetriever contentDataRetriever);

        /**
         * Gets no default from builder(), so it holds only what a caller sets here.
         */
        public abstract Builder avgRetriever(IContentRetriever<Uri, String> avgRetriever);

        public abstract Builder visualContextListener(IVisualContextListener visualContextListener);

        public abstract Builder screenLockListener(IScreenLockListener screenLockListener);

        public abstract Builder dataSourceContextListener(IDataSourceContextListener dataSourceContextListener);

        public abstract Builder imageUriSchemeValidator(IImageUriSchemeValidator imageUriSchemeValidator);

        public abstract Builder aplClockProvider(IClockProvider aplClockProvider);

        /**
         * Produces the options from the values set so far, with the defaults included.
         */
        public abstract APLOptions build();
    }
}
