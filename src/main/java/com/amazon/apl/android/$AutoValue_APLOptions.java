/*
 * Holds one fixed set of providers, callbacks, listeners and retrievers as an APLOptions value,
 * and supplies the Builder that assembles it. A caller sets properties on Builder one at a time
 * and then calls build. build checks that every required property is set and passes all 25 values,
 * in declaration order, to the AutoValue_APLOptions constructor. The constructor here repeats the
 * null checks and stores each value in a final field. After that, the getters, equals, hashCode
 * and toString only read those fields. Three properties (embeddedDocumentFactory, viewhost and
 * imageProcessor) may be null; the other 22 never may, and every member here relies on that split.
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
import com.amazon.apl.android.dependencies.ISendEventCallbackV2;
import com.amazon.apl.android.dependencies.IVisualContextListener;
import com.amazon.apl.android.extension.IExtensionRegistration;
import com.amazon.apl.android.providers.AbstractMediaPlayerProvider;
import com.amazon.apl.android.providers.IImageLoaderProvider;
import com.amazon.apl.android.providers.ITelemetryProvider;
import com.amazon.apl.android.providers.ITtsPlayerProvider;
import com.amazon.apl.viewhost.Viewhost;
import com.amazon.apl.viewhost.config.EmbeddedDocumentFactory;

/**
 * Abstract value type with one final field per property. equals and hashCode cover all 25
 * properties, so two instances that hold equal collaborators compare equal and hash alike.
 */
abstract class $AutoValue_APLOptions extends APLOptions {

  /**
   * Required. Both the constructor and the Builder setter reject null, so equals and hashCode call
   * methods on it without a null check.
   */
  private final ITelemetryProvider telemetryProvider;

  private final IImageLoaderProvider imageProvider;

  /**
   * Optional: one of the three fields that may hold null. equals, hashCode and toString each have
   * an explicit null branch for it.
   */
  private final EmbeddedDocumentFactory embeddedDocumentFactory;

  /**
   * Optional and nullable like embeddedDocumentFactory, and likewise absent from build's
   * missing-property check.
   */
  private final Viewhost viewhost;

  /**
   * Required even though its getter is marked deprecated, so build still fails when it was never
   * set.
   */
  private final AbstractMediaPlayerProvider mediaPlayerProvider;

  private final ITtsPlayerProvider ttsPlayerProvider;

  /**
   * Nullable. The Builder setter stores null without complaint, and equals treats two null
   * processors as equal.
   */
  private final IImageProcessor imageProcessor;

  private final IOnAplFinishCallback onAplFinishCallback;

  private final IOpenUrlCallback openUrlCallback;

  private final ISendEventCallbackV2 sendEventCallbackV2;

  private final IDataSourceFetchCallback dataSourceFetchCallback;

  private final IDataSourceErrorCallback dataSourceErrorCallback;

  private final IExtensionEventCallback extensionEventCallback;

  private final IExtensionImageFilterCallback extensionImageFilterCallback;

  /**
   * The constructor parameter for this field is named extensionGrantRequest. Its null message uses
   * this field's name instead, so it matches the Builder setter's message and the label in
   * toString.
   */
  private final IExtensionGrantRequestCallback extensionGrantRequestCallback;

  private final IContentCompleteCallback contentCompleteCallback;

  private final IExtensionRegistration extensionRegistration;

  private final IPackageLoader packageLoader;

  private final IContentDataRetriever contentDataRetriever;

  /**
   * Typed as a retriever from Uri to String. It is required and compared with its own equals like
   * every other required collaborator.
   */
  private final IContentRetriever<Uri, String> avgRetriever;

  private final IVisualContextListener visualContextListener;

  private final IScreenLockListener screenLockListener;

  private final IDataSourceContextListener dataSourceContextListener;

  private final IImageUriSchemeValidator imageUriSchemeValidator;

  private final IClockProvider aplClockProvider;

  /**
   * Takes the 25 values in the same order as the field declarations and as build's argument list,
   * so any caller passing them positionally must keep that order. Checks run in parameter order
   * and stop at the first null. The NullPointerException therefore names only the earliest missing
   * required value, whereas build lists every missing one.
   */
  $AutoValue_APLOptions(
      ITelemetryProvider telemetryProvider,
      IImageLoaderProvider imageProvider,
      EmbeddedDocumentFactory embeddedDocumentFactory,
      Viewhost viewhost,
      AbstractMediaPlayerProvider mediaPlayerProvider,
      ITtsPlayerProvider ttsPlayerProvider,
      IImageProcessor imageProcessor,
      IOnAplFinishCallback onAplFinishCallback,
      IOpenUrlCallback openUrlCallback,
      ISendEventCallbackV2 sendEventCallbackV2,
      IDataSourceFetchCallback dataSourceFetchCallback,
      IDataSourceErrorCallback dataSourceErrorCallback,
      IExtensionEventCallback extensionEventCallback,
      IExtensionImageFilterCallback extensionImageFilterCallback,
      IExtensionGrantRequestCallback extensionGrantRequest,
      IContentCompleteCallback contentCompleteCallback,
      IExtensionRegistration extensionRegistration,
      IPackageLoader packageLoader,
      IContentDataRetriever contentDataRetriever,
      IContentRetriever<Uri, String> avgRetriever,
      IVisualContextListener visualContextListener,
      IScreenLockListener screenLockListener,
      IDataSourceContextListener dataSourceContextListener,
      IImageUriSchemeValidator imageUriSchemeValidator,
      IClockProvider aplClockProvider) {
    // Each required value is checked just before it is stored. A failed check leaves later fields
    // unassigned, but the exception means no partly filled instance reaches the caller.
    if (telemetryProvider == null) {
      throw new NullPointerException("Null telemetryProvider");
    }
    this.telemetryProvider = telemetryProvider;
    if (imageProvider == null) {
      throw new NullPointerException("Null imageProvider");
    }
    this.imageProvider = imageProvider;
    // No null check here: embeddedDocumentFactory and viewhost are stored exactly as given, null
    // included.
    this.embeddedDocumentFactory = embeddedDocumentFactory;
    this.viewhost = viewhost;
    if (mediaPlayerProvider == null) {
      throw new NullPointerException("Null mediaPlayerProvider");
    }
    this.mediaPlayerProvider = mediaPlayerProvider;
    if (ttsPlayerProvider == null) {
      throw new NullPointerException("Null ttsPlayerProvider");
    }
    this.ttsPlayerProvider = ttsPlayerProvider;
    // imageProcessor is the third nullable property, so it skips the check that surrounds its
    // neighbours.
    this.imageProcessor = imageProcessor;
    if (onAplFinishCallback == null) {
      throw new NullPointerException("Null onAplFinishCallback");
    }
    this.onAplFinishCallback = onAplFinishCallback;
    if (openUrlCallback == null) {
      throw new NullPointerException("Null openUrlCallback");
    }
    this.openUrlCallback = openUrlCallback;
    if (sendEventCallbackV2 == null) {
      throw new NullPointerException("Null sendEventCallbackV2");
    }
    this.sendEventCallbackV2 = sendEventCallbackV2;
    if (dataSourceFetchCallback == null) {
      throw new NullPointerException("Null dataSourceFetchCallback");
    }
    this.dataSourceFetchCallback = dataSourceFetchCallback;
    if (dataSourceErrorCallback == null) {
      throw new NullPointerException("Null dataSourceErrorCallback");
    }
    this.dataSourceErrorCallback = dataSourceErrorCallback;
    if (extensionEventCallback == null) {
      throw new NullPointerException("Null extensionEventCallback");
    }
    this.extensionEventCallback = extensionEventCallback;
    if (extensionImageFilterCallback == null) {
      throw new NullPointerException("Null extensionImageFilterCallback");
    }
    this.extensionImageFilterCallback = extensionImageFilterCallback;
    // The message names the property rather than the parameter, matching the text the Builder
    // setter throws for the same mistake.
    if (extensionGrantRequest == null) {
      throw new NullPointerException("Null extensionGrantRequestCallback");
    }
    this.extensionGrantRequestCallback = extensionGrantRequest;
    if (contentCompleteCallback == null) {
      throw new NullPointerException("Null contentCompleteCallback");
    }
    this.contentCompleteCallback = contentCompleteCallback;
    if (extensionRegistration == null) {
      throw new NullPointerException("Null extensionRegistration");
    }
    this.extensionRegistration = extensionRegistration;
    if (packageLoader == null) {
      throw new NullPointerException("Null packageLoader");
    }
    this.packageLoader = packageLoader;
    if (contentDataRetriever == null) {
      throw new NullPointerException("Null contentDataRetriever");
    }
    this.contentDataRetriever = contentDataRetriever;
    if (avgRetriever == null) {
      throw new NullPointerException("Null avgRetriever");
    }
    this.avgRetriever = avgRetriever;
    if (visualContextListener == null) {
      throw new NullPointerException("Null visualContextListener");
    }
    this.visualContextListener = visualContextListener;
    if (screenLockListener == null) {
      throw new NullPointerException("Null screenLockListener");
    }
    this.screenLockListener = screenLockListener;
    if (dataSourceContextListener == null) {
      throw new NullPointerException("Null dataSourceContextListener");
    }
    this.dataSourceContextListener = dataSourceContextListener;
    if (imageUriSchemeValidator == null) {
      throw new NullPointerException("Null imageUriSchemeValidator");
    }
    this.imageUriSchemeValidator = imageUriSchemeValidator;
    if (aplClockProvider == null) {
      throw new NullPointerException("Null aplClockProvider");
    }
    this.aplClockProvider = aplClockProvider;
  }

  /**
   * Returns the stored reference itself, not a copy, as does every getter below. Callers share the
   * same collaborator instance that was passed to the builder.
   */
  @Override
  public ITelemetryProvider getTelemetryProvider() {
    return telemetryProvider;
  }

  @Override
  public IImageLoaderProvider getImageProvider() {
    return imageProvider;
  }

  /**
   * May return null, as may getViewhost and getImageProcessor. Every other getter returns a value
   * the constructor has already verified as non-null.
   */
  @Override
  public EmbeddedDocumentFactory getEmbeddedDocumentFactory() {
    return embeddedDocumentFactory;
  }

  /**
   * Returns null when the builder's viewhost setter was never called or was called with null.
   */
  @Override
  public Viewhost getViewhost() {
    return viewhost;
  }

  /**
   * Deprecated, yet the property stays required: the constructor and build both reject a missing
   * value, so this never returns null.
   */
  @Deprecated
  @Override
  public AbstractMediaPlayerProvider getMediaPlayerProvider() {
    return mediaPlayerProvider;
  }

  /**
   * Deprecated like getMediaPlayerProvider but still required, so a non-null value is always
   * returned.
   */
  @Deprecated
  @Override
  public ITtsPlayerProvider getTtsPlayerProvider() {
    return ttsPlayerProvider;
  }

  @Override
  public IImageProcessor getImageProcessor() {
    // Nullable; callers must handle a null result, since build does not insist on this property.
    return imageProcessor;
  }

  @Override
  public IOnAplFinishCallback getOnAplFinishCallback() {
    return onAplFinishCallback;
  }

  @Override
  public IOpenUrlCallback getOpenUrlCallback() {
    return openUrlCallback;
  }

  @Override
  public ISendEventCallbackV2 getSendEventCallbackV2() {
    return sendEventCallbackV2;
  }

  @Override
  public IDataSourceFetchCallback getDataSourceFetchCallback() {
    return dataSourceFetchCallback;
  }

  @Override
  public IDataSourceErrorCallback getDataSourceErrorCallback() {
    return dataSourceErrorCallback;
  }

  /**
   * Deprecated, but build still lists this property as missing when unset, so it always returns a
   * non-null callback.
   */
  @Deprecated
  @Override
  public IExtensionEventCallback getExtensionEventCallback() {
    return extensionEventCallback;
  }

  /**
   * Same situation as getExtensionEventCallback: deprecated, required and never null.
   */
  @Deprecated
  @Override
  public IExtensionImageFilterCallback getExtensionImageFilterCallback() {
    return extensionImageFilterCallback;
  }

  @Override
  public IExtensionGrantRequestCallback getExtensionGrantRequestCallback() {
    return extensionGrantRequestCallback;
  }

  @Override
  public IContentCompleteCallback getContentCompleteCallback() {
    return contentCompleteCallback;
  }

  @Override
  public IExtensionRegistration getExtensionRegistration() {
    return extensionRegistration;
  }

  @Override
  public IPackageLoader getPackageLoader() {
    return packageLoader;
  }

  @Override
  public IContentDataRetriever getContentDataRetriever() {
    return contentDataRetriever;
  }

  @Override
  public IContentRetriever<Uri, String> getAvgRetriever() {
    // Returns the Uri-to-String retriever given to the builder; non-null because build requires
    // it.
    return avgRetriever;
  }

  @Override
  public IVisualContextListener getVisualContextListener() {
    return visualContextListener;
  }

  @Override
  public IScreenLockListener getScreenLockListener() {
    return screenLockListener;
  }

  @Override
  public IDataSourceContextListener getDataSourceContextListener() {
    return dataSourceContextListener;
  }

  @Override
  public IImageUriSchemeValidator getImageUriSchemeValidator() {
    return imageUriSchemeValidator;
  }

  @Override
  public IClockProvider getAplClockProvider() {
    // Last property in declaration order, and therefore the last one folded into hashCode and
    // printed by toString.
    return aplClockProvider;
  }

  /**
   * Lists all 25 properties in declaration order as name=value pairs separated by a comma and a
   * space, wrapped in APLOptions{ and }. String concatenation uses each value's own toString. An
   * unset nullable property prints as null, so output containing viewhost=null shows that no
   * viewhost was supplied.
   */
  @Override
  public String toString() {
    return "APLOptions{"
        + "telemetryProvider=" + telemetryProvider + ", "
        + "imageProvider=" + imageProvider + ", "
        + "embeddedDocumentFactory=" + embeddedDocumentFactory + ", "
        + "viewhost=" + viewhost + ", "
        + "mediaPlayerProvider=" + mediaPlayerProvider + ", "
        + "ttsPlayerProvider=" + ttsPlayerProvider + ", "
        + "imageProcessor=" + imageProcessor + ", "
        + "onAplFinishCallback=" + onAplFinishCallback + ", "
        + "openUrlCallback=" + openUrlCallback + ", "
        + "sendEventCallbackV2=" + sendEventCallbackV2 + ", "
        + "dataSourceFetchCallback=" + dataSourceFetchCallback + ", "
        + "dataSourceErrorCallback=" + dataSourceErrorCallback + ", "
        + "extensionEventCallback=" + extensionEventCallback + ", "
        + "extensionImageFilterCallback=" + extensionImageFilterCallback + ", "
        + "extensionGrantRequestCallback=" + extensionGrantRequestCallback + ", "
        + "contentCompleteCallback=" + contentCompleteCallback + ", "
        + "extensionRegistration=" + extensionRegistration + ", "
        + "packageLoader=" + packageLoader + ", "
        + "contentDataRetriever=" + contentDataRetriever + ", "
        + "avgRetriever=" + avgRetriever + ", "
        + "visualContextListener=" + visualContextListener + ", "
        + "screenLockListener=" + screenLockListener + ", "
        + "dataSourceContextListener=" + dataSourceContextListener + ", "
        + "imageUriSchemeValidator=" + imageUriSchemeValidator + ", "
        + "aplClockProvider=" + aplClockProvider
        + "}";
  }

  /**
   * Accepts any APLOptions, not only this class, and reads the other object through its getters.
   * An instance therefore equals a different APLOptions implementation that holds equal values.
   */
  @Override
  public boolean equals(Object o) {
    // A reference to the same instance is equal at once, skipping the 25 comparisons.
    if (o == this) {
      return true;
    }
    if (o instanceof APLOptions) {
      APLOptions that = (APLOptions) o;
      // Required fields call equals directly on this side's value, which needs no null check
      // because the constructor rejected null. The three nullable fields use a ternary that treats
      // null as equal only to null. Each comparison relies on the collaborator's own equals, which
      // for a class that does not override it means the same instance. The chain stops at the
      // first mismatch.
      return (this.telemetryProvider.equals(that.getTelemetryProvider()))
           && (this.imageProvider.equals(that.getImageProvider()))
           && ((this.embeddedDocumentFactory == null) ? (that.getEmbeddedDocumentFactory() == null) : this.embeddedDocumentFactory.equals(that.getEmbeddedDocumentFactory()))
           && ((this.viewhost == null) ? (that.getViewhost() == null) : this.viewhost.equals(that.getViewhost()))
           && (this.mediaPlayerProvider.equals(that.getMediaPlayerProvider()))
           && (this.ttsPlayerProvider.equals(that.getTtsPlayerProvider()))
           && ((this.imageProcessor == null) ? (that.getImageProcessor() == null) : this.imageProcessor.equals(that.getImageProcessor()))
           && (this.onAplFinishCallback.equals(that.getOnAplFinishCallback()))
           && (this.openUrlCallback.equals(that.getOpenUrlCallback()))
           && (this.sendEventCallbackV2.equals(that.getSendEventCallbackV2()))
           && (this.dataSourceFetchCallback.equals(that.getDataSourceFetchCallback()))
           && (this.dataSourceErrorCallback.equals(that.getDataSourceErrorCallback()))
           && (this.extensionEventCallback.equals(that.getExtensionEventCallback()))
           && (this.extensionImageFilterCallback.equals(that.getExtensionImageFilterCallback()))
           && (this.extensionGrantRequestCallback.equals(that.getExtensionGrantRequestCallback()))
           && (this.contentCompleteCallback.equals(that.getContentCompleteCallback()))
           && (this.extensionRegistration.equals(that.getExtensionRegistration()))
           && (this.packageLoader.equals(that.getPackageLoader()))
           && (this.contentDataRetriever.equals(that.getContentDataRetriever()))
           && (this.avgRetriever.equals(that.getAvgRetriever()))
           && (this.visualContextListener.equals(that.getVisualContextListener()))
           && (this.screenLockListener.equals(that.getScreenLockListener()))
           && (this.dataSourceContextListener.equals(that.getDataSourceContextListener()))
           && (this.imageUriSchemeValidator.equals(that.getImageUriSchemeValidator()))
           && (this.aplClockProvider.equals(that.getAplClockProvider()));
    }
    // Anything that is not an APLOptions, null included, is unequal, since instanceof is false for
    // null.
    return false;
  }

  /**
   * Folds the 25 property hashes in declaration order. Before each one, the running value is
   * multiplied by 1000003 and then XORed with that property's hashCode, or with 0 for a null
   * optional property. It combines the same 25 properties that equals compares, so equal instances
   * get equal hash codes.
   */
  @Override
  public int hashCode() {
    // Worked start: 1 times 1000003 gives 1000003. If telemetryProvider.hashCode() were 5, the XOR
    // on the next step would give 1000006, which is multiplied again before imageProvider is mixed
    // in.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= telemetryProvider.hashCode();
    // int multiplication wraps on overflow without error, and that happens almost at once: 1000006
    // times 1000003 already exceeds the int range, and the wrapped result is what carries forward.
    h$ *= 1000003;
    h$ ^= imageProvider.hashCode();
    h$ *= 1000003;
    // A null embeddedDocumentFactory contributes 0, so that step only multiplies. Because every
    // step multiplies first, swapping the values of two properties generally changes the final
    // hash.
    h$ ^= (embeddedDocumentFactory == null) ? 0 : embeddedDocumentFactory.hashCode();
    h$ *= 1000003;
    h$ ^= (viewhost == null) ? 0 : viewhost.hashCode();
    h$ *= 1000003;
    h$ ^= mediaPlayerProvider.hashCode();
    h$ *= 1000003;
    h$ ^= ttsPlayerProvider.hashCode();
    h$ *= 1000003;
    h$ ^= (imageProcessor == null) ? 0 : imageProcessor.hashCode();
    h$ *= 1000003;
    h$ ^= onAplFinishCallback.hashCode();
    h$ *= 1000003;
    h$ ^= openUrlCallback.hashCode();
    h$ *= 1000003;
    h$ ^= sendEventCallbackV2.hashCode();
    h$ *= 1000003;
    h$ ^= dataSourceFetchCallback.hashCode();
    h$ *= 1000003;
    h$ ^= dataSourceErrorCallback.hashCode();
    h$ *= 1000003;
    h$ ^= extensionEventCallback.hashCode();
    h$ *= 1000003;
    h$ ^= extensionImageFilterCallback.hashCode();
    h$ *= 1000003;
    h$ ^= extensionGrantRequestCallback.hashCode();
    h$ *= 1000003;
    h$ ^= contentCompleteCallback.hashCode();
    h$ *= 1000003;
    h$ ^= extensionRegistration.hashCode();
    h$ *= 1000003;
    h$ ^= packageLoader.hashCode();
    h$ *= 1000003;
    h$ ^= contentDataRetriever.hashCode();
    h$ *= 1000003;
    h$ ^= avgRetriever.hashCode();
    h$ *= 1000003;
    h$ ^= visualContextListener.hashCode();
    h$ *= 1000003;
    h$ ^= screenLockListener.hashCode();
    h$ *= 1000003;
    h$ ^= dataSourceContextListener.hashCode();
    h$ *= 1000003;
    h$ ^= imageUriSchemeValidator.hashCode();
    h$ *= 1000003;
    h$ ^= aplClockProvider.hashCode();
    return h$;
  }

  /**
   * Mutable holder that collects property values until build. Every field starts as null. Required
   * setters reject null, so a required field stays null only if its setter was never called, which
   * is exactly what build tests for.
   */
  static class Builder extends APLOptions.Builder {
    private ITelemetryProvider telemetryProvider;
    private IImageLoaderProvider imageProvider;
    private EmbeddedDocumentFactory embeddedDocumentFactory;
    private Viewhost viewhost;
    private AbstractMediaPlayerProvider mediaPlayerProvider;
    private ITtsPlayerProvider ttsPlayerProvider;
    private IImageProcessor imageProcessor;
    private IOnAplFinishCallback onAplFinishCallback;
    private IOpenUrlCallback openUrlCallback;
    private ISendEventCallbackV2 sendEventCallbackV2;
    private IDataSourceFetchCallback dataSourceFetchCallback;
    private IDataSourceErrorCallback dataSourceErrorCallback;
    private IExtensionEventCallback extensionEventCallback;
    private IExtensionImageFilterCallback extensionImageFilterCallback;
    private IExtensionGrantRequestCallback extensionGrantRequestCallback;
    private IContentCompleteCallback contentCompleteCallback;
    private IExtensionRegistration extensionRegistration;
    private IPackageLoader packageLoader;
    private IContentDataRetriever contentDataRetriever;
    private IContentRetriever<Uri, String> avgRetriever;
    private IVisualContextListener visualContextListener;
    private IScreenLockListener screenLockListener;
    private IDataSourceContextListener dataSourceContextListener;
    private IImageUriSchemeValidator imageUriSchemeValidator;
    private IClockProvider aplClockProvider;

    /**
     * Package-private and sets no defaults, so every required property must be set explicitly
     * before build succeeds.
     */
    Builder() {
    }

    /**
     * Rejects null at once, so the error surfaces at the call site rather than in build. A second
     * call replaces the earlier value. Like every setter here, it returns this builder so calls
     * can be chained.
     */
    @Override
    public APLOptions.Builder telemetryProvider(ITelemetryProvider telemetryProvider) {
      if (telemetryProvider == null) {
        throw new NullPointerException("Null telemetryProvider");
      }
      this.telemetryProvider = telemetryProvider;
      return this;
    }

    @Override
    public APLOptions.Builder imageProvider(IImageLoaderProvider imageProvider) {
      if (imageProvider == null) {
        throw new NullPointerException("Null imageProvider");
      }
      this.imageProvider = imageProvider;
      return this;
    }

    /**
     * Accepts null, which clears any earlier value; build does not check this property.
     */
    @Override
    public APLOptions.Builder embeddedDocumentFactory(EmbeddedDocumentFactory embeddedDocumentFactory) {
      this.embeddedDocumentFactory = embeddedDocumentFactory;
      return this;
    }

    /**
     * Same as embeddedDocumentFactory: null is stored, and an unset viewhost does not stop build.
     */
    @Override
    public APLOptions.Builder viewhost(Viewhost viewhost) {
      this.viewhost = viewhost;
      return this;
    }

    /**
     * Required despite its deprecated getter; passing null throws here, and never calling it makes
     * build throw.
     */
    @Override
    public APLOptions.Builder mediaPlayerProvider(AbstractMediaPlayerProvider mediaPlayerProvider) {
      if (mediaPlayerProvider == null) {
        throw new NullPointerException("Null mediaPlayerProvider");
      }
      this.mediaPlayerProvider = mediaPlayerProvider;
      return this;
    }

    @Override
    public APLOptions.Builder ttsPlayerProvider(ITtsPlayerProvider ttsPlayerProvider) {
      if (ttsPlayerProvider == null) {
        throw new NullPointerException("Null ttsPlayerProvider");
      }
      this.ttsPlayerProvider = ttsPlayerProvider;
      return this;
    }

    /**
     * Third nullable setter: null clears the value and build ignores it.
     */
    @Override
    public APLOptions.Builder imageProcessor(IImageProcessor imageProcessor) {
      this.imageProcessor = imageProcessor;
      return this;
    }

    @Override
    public APLOptions.Builder onAplFinishCallback(IOnAplFinishCallback onAplFinishCallback) {
      if (onAplFinishCallback == null) {
        throw new NullPointerException("Null onAplFinishCallback");
      }
      this.onAplFinishCallback = onAplFinishCallback;
      return this;
    }

    @Override
    public APLOptions.Builder openUrlCallback(IOpenUrlCallback openUrlCallback) {
      if (openUrlCallback == null) {
        throw new NullPointerException("Null openUrlCallback");
      }
      this.openUrlCallback = openUrlCallback;
      return this;
    }

    /**
     * The parameter is named sendEventCallback, but it fills the sendEventCallbackV2 slot, and the
     * message uses that property name.
     */
    @Override
    public APLOptions.Builder sendEventCallbackV2(ISendEventCallbackV2 sendEventCallback) {
      if (sendEventCallback == null) {
        throw new NullPointerException("Null sendEventCallbackV2");
      }
      this.sendEventCallbackV2 = sendEventCallback;
      return this;
    }

    @Override
    public APLOptions.Builder dataSourceFetchCallback(IDataSourceFetchCallback dataSourceFetchCallback) {
      if (dataSourceFetchCallback == null) {
        throw new NullPointerException("Null dataSourceFetchCallback");
      }
      this.dataSourceFetchCallback = dataSourceFetchCallback;
      return this;
    }

    @Override
    public APLOptions.Builder dataSourceErrorCallback(IDataSourceErrorCallback dataSourceErrorCallback) {
      if (dataSourceErrorCallback == null) {
        throw new NullPointerException("Null dataSourceErrorCallback");
      }
      this.dataSourceErrorCallback = dataSourceErrorCallback;
      return this;
    }

    @Override
    public APLOptions.Builder extensionEventCallback(IExtensionEventCallback extensionEventCallback) {
      if (extensionEventCallback == null) {
        throw new NullPointerException("Null extensionEventCallback");
      }
      this.extensionEventCallback = extensionEventCallback;
      return this;
    }

    @Override
    public APLOptions.Builder extensionImageFilterCallback(IExtensionImageFilterCallback extensionImageFilterCallback) {
      if (extensionImageFilterCallback == null) {
        throw new NullPointerException("Null extensionImageFilterCallback");
      }
      this.extensionImageFilterCallback = extensionImageFilterCallback;
      return this;
    }

    /**
     * The parameter is named extensionGrantRequest while the stored property and the message use
     * extensionGrantRequestCallback, the same name the constructor reports.
     */
    @Override
    public APLOptions.Builder extensionGrantRequestCallback(IExtensionGrantRequestCallback extensionGrantRequest) {
      if (extensionGrantRequest == null) {
        throw new NullPointerException("Null extensionGrantRequestCallback");
      }
      this.extensionGrantRequestCallback = extensionGrantRequest;
      return this;
    }

    @Override
    public APLOptions.Builder contentCompleteCallback(IContentCompleteCallback contentCompleteCallback) {
      if (contentCompleteCallback == null) {
        throw new NullPointerException("Null contentCompleteCallback");
      }
      this.contentCompleteCallback = contentCompleteCallback;
      return this;
    }

    @Override
    public APLOptions.Builder extensionRegistration(IExtensionRegistration extensionRegistration) {
      if (extensionRegistration == null) {
        throw new NullPointerException("Null extensionRegistration");
      }
      this.extensionRegistration = extensionRegistration;
      return this;
    }

    @Override
    public APLOptions.Builder packageLoader(IPackageLoader packageLoader) {
      if (packageLoader == null) {
        throw new NullPointerException("Null packageLoader");
      }
      this.packageLoader = packageLoader;
      return this;
    }

    @Override
    public APLOptions.Builder contentDataRetriever(IContentDataRetriever contentDataRetriever) {
      if (contentDataRetriever == null) {
        throw new NullPointerException("Null contentDataRetriever");
      }
      this.contentDataRetriever = contentDataRetriever;
      return this;
    }

    /**
     * Stores the Uri-to-String retriever; null is rejected here, just as the constructor rejects
     * it.
     */
    @Override
    public APLOptions.Builder avgRetriever(IContentRetriever<Uri, String> avgRetriever) {
      if (avgRetriever == null) {
        throw new NullPointerException("Null avgRetriever");
      }
      this.avgRetriever = avgRetriever;
      return this;
    }

    @Override
    public APLOptions.Builder visualContextListener(IVisualContextListener visualContextListener) {
      if (visualContextListener == null) {
        throw new NullPointerException("Null visualContextListener");
      }
      this.visualContextListener = visualContextListener;
      return this;
    }

    @Override
    public APLOptions.Builder screenLockListener(IScreenLockListener screenLockListener) {
      if (screenLockListener == null) {
        throw new NullPointerException("Null screenLockListener");
      }
      this.screenLockListener = screenLockListener;
      return this;
    }

    @Override
    public APLOptions.Builder dataSourceContextListener(IDataSourceContextListener dataSourceContextListener) {
      if (dataSourceContextListener == null) {
        throw new NullPointerException("Null dataSourceContextListener");
      }
      this.dataSourceContextListener = dataSourceContextListener;
      return this;
    }

    @Override
    public APLOptions.Builder imageUriSchemeValidator(IImageUriSchemeValidator imageUriSchemeValidator) {
      if (imageUriSchemeValidator == null) {
        throw new NullPointerException("Null imageUriSchemeValidator");
      }
      this.imageUriSchemeValidator = imageUriSchemeValidator;
      return this;
    }

    /**
     * The final required setter; build reports aplClockProvider last among missing names, matching
     * declaration order.
     */
    @Override
    public APLOptions.Builder aplClockProvider(IClockProvider aplClockProvider) {
      if (aplClockProvider == null) {
        throw new NullPointerException("Null aplClockProvider");
      }
      this.aplClockProvider = aplClockProvider;
      return this;
    }

    /**
     * Gathers the name of every required property that is still null, so one failure reports all
     * gaps at once rather than only the first. The three nullable properties are not checked. Each
     * call passes the current field values to a new AutoValue_APLOptions. Changing a builder field
     * afterwards does not alter an instance that was already built, though both share the same
     * collaborator objects.
     */
    @Override
    public APLOptions build() {
      // Each missing property appends a space and its name. For example, with imageProvider and
      // packageLoader unset, the exception text becomes Missing required properties: imageProvider
      // packageLoader.
      String missing = "";
      if (this.telemetryProvider == null) {
        missing += " telemetryProvider";
      }
      if (this.imageProvider == null) {
        missing += " imageProvider";
      }
      if (this.mediaPlayerProvider == null) {
        missing += " mediaPlayerProvider";
      }
      if (this.ttsPlayerProvider == null) {
        missing += " ttsPlayerProvider";
      }
      if (this.onAplFinishCallback == null) {
        missing += " onAplFinishCallback";
      }
      if (this.openUrlCallback == null) {
        missing += " openUrlCallback";
      }
      if (this.sendEventCallbackV2 == null) {
        missing += " sendEventCallbackV2";
      }
      if (this.dataSourceFetchCallback == null) {
        missing += " dataSourceFetchCallback";
      }
      if (this.dataSourceErrorCallback == null) {
        missing += " dataSourceErrorCallback";
      }
      if (this.extensionEventCallback == null) {
        missing += " extensionEventCallback";
      }
      if (this.extensionImageFilterCallback == null) {
        missing += " extensionImageFilterCallback";
      }
      if (this.extensionGrantRequestCallback == null) {
        missing += " extensionGrantRequestCallback";
      }
      if (this.contentCompleteCallback == null) {
        missing += " contentCompleteCallback";
      }
      if (this.extensionRegistration == null) {
        missing += " extensionRegistration";
      }
      if (this.packageLoader == null) {
        missing += " packageLoader";
      }
      if (this.contentDataRetriever == null) {
        missing += " contentDataRetriever";
      }
      if (this.avgRetriever == null) {
        missing += " avgRetriever";
      }
      if (this.visualContextListener == null) {
        missing += " visualContextListener";
      }
      if (this.screenLockListener == null) {
        missing += " screenLockListener";
      }
      if (this.dataSourceContextListener == null) {
        missing += " dataSourceContextListener";
      }
      if (this.imageUriSchemeValidator == null) {
        missing += " imageUriSchemeValidator";
      }
      if (this.aplClockProvider == null) {
        missing += " aplClockProvider";
      }
      // Any appended name means at least one required property is unset. This throws
      // IllegalStateException, distinct from the NullPointerException the setters throw for a null
      // argument.
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Arguments follow the constructor's parameter order exactly. The three nullable properties
      // pass through as null when they were never set.
      return new AutoValue_APLOptions(
          this.telemetryProvider,
          this.imageProvider,
          this.embeddedDocumentFactory,
          this.viewhost,
          this.mediaPlayerProvider,
          this.ttsPlayerProvider,
          this.imageProcessor,
          this.onAplFinishCallback,
          this.openUrlCallback,
          this.sendEventCallbackV2,
          this.dataSourceFetchCallback,
          this.dataSourceErrorCallback,
          this.extensionEventCallback,
          this.extensionImageFilterCallback,
          this.extensionGrantRequestCallback,
          this.contentCompleteCallback,
          this.extensionRegistration,
          this.packageLoader,
          this.contentDataRetriever,
          this.avgRetriever,
          this.visualContextListener,
          this.screenLockListener,
          this.dataSourceContextListener,
          this.imageUriSchemeValidator,
          this.aplClockProvider);
    }

  }

}
