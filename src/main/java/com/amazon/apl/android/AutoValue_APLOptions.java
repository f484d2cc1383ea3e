/*
 * Completes the options value by forwarding every dependency to its superclass constructor and
 * adding a lazily computed, cached collection of document lifecycle listeners. The first call to
 * getDocumentLifecycleListeners() asks the superclass for the collection and stores it. Later
 * calls on any thread return that same stored collection without calling the superclass again. The
 * cache uses double-checked locking on this instance over a volatile field.
 */
package com.amazon.apl.android;

import android.net.Uri;

import androidx.annotation.NonNull;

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
import com.amazon.apl.android.dependencies.ISendEventCallbackV2;
import com.amazon.apl.android.dependencies.IVisualContextListener;
import com.amazon.apl.android.extension.IExtensionRegistration;
import com.amazon.apl.android.providers.AbstractMediaPlayerProvider;
import com.amazon.apl.android.providers.IImageLoaderProvider;
import com.amazon.apl.android.providers.ITelemetryProvider;
import com.amazon.apl.android.providers.ITtsPlayerProvider;
import com.amazon.apl.viewhost.Viewhost;
import com.amazon.apl.viewhost.config.EmbeddedDocumentFactory;

import java.util.Collection;

final class AutoValue_APLOptions extends $AutoValue_APLOptions {

    /**
     * Package-private. The arguments are positional, so their order must match the superclass
     * constructor exactly, or values would land in the wrong properties.
     */
    AutoValue_APLOptions(
            ITelemetryProvider telemetryProvider,
            IImageLoaderProvider imageLoaderProvider,
            EmbeddedDocumentFactory embeddedDocumentFactory,
            Viewhost viewhost,
            AbstractMediaPlayerProvider mediaPlayerProvider,
            ITtsPlayerProvider ttsPlayerProvider,
            IImageProcessor imageProcessor,
            IOnAplFinishCallback onAplFinishCallback,
            IOpenUrlCallback openUrlCallback,
            ISendEventCallbackV2 sendEventCallback,
            IDataSourceFetchCallback dataSourceFetchCallback,
            IDataSourceErrorCallback dataSourceErrorCallback,
            IExtensionEventCallback extensionEventCallback,
            IExtensionImageFilterCallback extensionImageFilterCallback,
            ExtensionMediator.IExtensionGrantRequestCallback extensionGrantRequestCallback,
            IContentCompleteCallback contentCompleteCallback,
            IExtensionRegistration extensionRegistration,
            IPackageLoader packageLoader,
            IContentDataRetriever contentDataRetriever,
            IContentRetriever<Uri, String> contentRetriever,
            IVisualContextListener visualContextListener,
            IScreenLockListener screenLockListener,
            IDataSourceContextListener dataSourceContextListener,
            IImageUriSchemeValidator imageUriSchemeValidator,
            IClockProvider clockProvider) {
        super(
                telemetryProvider,
                imageLoaderProvider,
                embeddedDocumentFactory,
                viewhost,
                mediaPlayerProvider,
                ttsPlayerProvider,
                imageProcessor,
                onAplFinishCallback,
                openUrlCallback,
                sendEventCallback,
                dataSourceFetchCallback,
                dataSourceErrorCallback,
                extensionEventCallback,
                extensionImageFilterCallback,
                extensionGrantRequestCallback,
                contentCompleteCallback,
                extensionRegistration,
                packageLoader,
                contentDataRetriever,
                contentRetriever,
                visualContextListener,
                screenLockListener,
                dataSourceContextListener,
                imageUriSchemeValidator,
                clockProvider);
    }

    /**
     * Holds the cached collection and stays null until the first successful lookup. volatile makes
     * the value written inside the lock visible to threads that read it without locking. transient
     * keeps it out of Java serialization, so it is recomputed after deserialization.
     */
    @SuppressWarnings("CheckReturnValue")
    private transient volatile Collection<IDocumentLifecycleListener> getDocumentLifecycleListeners;

    @SuppressWarnings("CheckReturnValue")
    @NonNull
    @Override
    Collection<IDocumentLifecycleListener> getDocumentLifecycleListeners() {
        // Fast path: once the field is set, callers return it without taking the lock.
        if (getDocumentLifecycleListeners == null) {
            synchronized (this) {
                // Checked again under the lock because another thread may have filled the field
                // between the first check and acquiring the monitor. Without this second check the
                // superclass method could run twice.
                if (getDocumentLifecycleListeners == null) {
                    getDocumentLifecycleListeners = super.getDocumentLifecycleListeners();
                    // A null from the superclass is rejected. The field then holds null, so the
                    // next call retries the lookup instead of caching the failure.
                    if (getDocumentLifecycleListeners == null) {
                        throw new NullPointerException("getDocumentLifecycleListeners() cannot return null");
                    }
                }
            }
        }
        return getDocumentLifecycleListeners;
    }

}
