/*
 * Holds the inputs of an image processing task as an immutable value whose only source is the
 * nested Builder. Callers chain the Builder's setters, each of which rejects null except
 * imageProcessor, then call build. build throws IllegalStateException naming every required
 * property still unset, and otherwise hands the collected references to the private constructor.
 * The built object only returns what it stored. equals and hashCode cover all thirteen properties,
 * so two params objects match only when every property matches, and imageProcessor counts as equal
 * when it is null on both sides.
 */
package com.amazon.apl.android.image;

import android.graphics.Bitmap;

import com.amazon.apl.android.bitmap.IBitmapCache;
import com.amazon.apl.android.bitmap.IBitmapFactory;
import com.amazon.apl.android.component.ImageViewAdapter;
import com.amazon.apl.android.dependencies.IExtensionImageFilterCallback;
import com.amazon.apl.android.dependencies.IImageProcessor;
import com.amazon.apl.android.image.filters.RenderScriptWrapper;
import com.amazon.apl.android.primitive.Filters;
import com.amazon.apl.android.primitive.Rect;
import com.amazon.apl.android.providers.ITelemetryProvider;
import com.amazon.apl.enums.ImageScale;

import java.util.List;

final class AutoValue_ImageProcessingAsyncTask_ImageProcessingAsyncParams extends ImageProcessingAsyncTask.ImageProcessingAsyncParams {

  /**
   * Stored exactly as the builder received it, without copying. Changes made later to this list by
   * whoever holds it show through getSources and also change the results of equals and hashCode.
   */
  private final List<String> sources;
  private final Filters filters;
  private final Rect bounds;
  private final IBitmapFactory bitmapFactory;
  /**
   * Like sources, this list is kept by reference, so the bitmaps a caller sees through getBitmaps
   * are the same list instance that was passed to the builder.
   */
  private final List<Bitmap> bitmaps;
  private final IBitmapCache bitmapCache;
  private final ProcessedImageBitmapKey imageBitmapKey;
  /**
   * The only property allowed to be null. That is why equals and hashCode test it explicitly,
   * while every other field is dereferenced directly.
   */
  private final IImageProcessor imageProcessor;
  private final ITelemetryProvider telemetryProvider;
  private final ImageViewAdapter.ImageProcessingFinished onProcessingFinished;
  private final IExtensionImageFilterCallback extensionImageFilterCallback;
  private final RenderScriptWrapper renderScriptWrapper;
  private final ImageScale imageScale;

  /**
   * Private, so instances come only from Builder.build. build has already ensured every field
   * except imageProcessor is non-null, and the constructor itself performs no checks.
   */
  private AutoValue_ImageProcessingAsyncTask_ImageProcessingAsyncParams(
      List<String> sources,
      Filters filters,
      Rect bounds,
      IBitmapFactory bitmapFactory,
      List<Bitmap> bitmaps,
      IBitmapCache bitmapCache,
      ProcessedImageBitmapKey imageBitmapKey,
      IImageProcessor imageProcessor,
      ITelemetryProvider telemetryProvider,
      ImageViewAdapter.ImageProcessingFinished onProcessingFinished,
      IExtensionImageFilterCallback extensionImageFilterCallback,
      RenderScriptWrapper renderScriptWrapper,
      ImageScale imageScale) {
    this.sources = sources;
    this.filters = filters;
    this.bounds = bounds;
    this.bitmapFactory = bitmapFactory;
    this.bitmaps = bitmaps;
    this.bitmapCache = bitmapCache;
    this.imageBitmapKey = imageBitmapKey;
    this.imageProcessor = imageProcessor;
    this.telemetryProvider = telemetryProvider;
    this.onProcessingFinished = onProcessingFinished;
    this.extensionImageFilterCallback = extensionImageFilterCallback;
    this.renderScriptWrapper = renderScriptWrapper;
    this.imageScale = imageScale;
  }

  @Override
  public List<String> getSources() {
    return sources;
  }

  @Override
  public Filters getFilters() {
    return filters;
  }

  @Override
  public Rect getBounds() {
    return bounds;
  }

  @Override
  public IBitmapFactory getBitmapFactory() {
    return bitmapFactory;
  }

  @Override
  public List<Bitmap> getBitmaps() {
    return bitmaps;
  }

  @Override
  public IBitmapCache getBitmapCache() {
    return bitmapCache;
  }

  @Override
  public ProcessedImageBitmapKey getImageBitmapKey() {
    return imageBitmapKey;
  }

  @Override
  public IImageProcessor getImageProcessor() {
    return imageProcessor;
  }

  @Override
  public ITelemetryProvider getTelemetryProvider() {
    return telemetryProvider;
  }

  @Override
  public ImageViewAdapter.ImageProcessingFinished getOnProcessingFinished() {
    return onProcessingFinished;
  }

  @Override
  public IExtensionImageFilterCallback getExtensionImageFilterCallback() {
    return extensionImageFilterCallback;
  }

  @Override
  public RenderScriptWrapper getRenderScriptWrapper() {
    return renderScriptWrapper;
  }

  @Override
  public ImageScale getImageScale() {
    return imageScale;
  }

  /**
   * String concatenation turns a null imageProcessor into the text null instead of throwing. Every
   * other property prints through its own toString.
   */
  @Override
  public String toString() {
    return "ImageProcessingAsyncParams{"
        + "sources=" + sources + ", "
        + "filters=" + filters + ", "
        + "bounds=" + bounds + ", "
        + "bitmapFactory=" + bitmapFactory + ", "
        + "bitmaps=" + bitmaps + ", "
        + "bitmapCache=" + bitmapCache + ", "
        + "imageBitmapKey=" + imageBitmapKey + ", "
        + "imageProcessor=" + imageProcessor + ", "
        + "telemetryProvider=" + telemetryProvider + ", "
        + "onProcessingFinished=" + onProcessingFinished + ", "
        + "extensionImageFilterCallback=" + extensionImageFilterCallback + ", "
        + "renderScriptWrapper=" + renderScriptWrapper + ", "
        + "imageScale=" + imageScale
        + "}";
  }

  /**
   * Accepts any ImageProcessingAsyncParams, not only this class, and reads the other side through
   * its getters, so it works against any implementation of the abstract type.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ImageProcessingAsyncTask.ImageProcessingAsyncParams) {
      ImageProcessingAsyncTask.ImageProcessingAsyncParams that = (ImageProcessingAsyncTask.ImageProcessingAsyncParams) o;
      // Calls equals on this object's fields without null checks, relying on build having filled
      // them. Only imageProcessor goes through the null-aware ternary.
      return (this.sources.equals(that.getSources()))
           && (this.filters.equals(that.getFilters()))
           && (this.bounds.equals(that.getBounds()))
           && (this.bitmapFactory.equals(that.getBitmapFactory()))
           && (this.bitmaps.equals(that.getBitmaps()))
           && (this.bitmapCache.equals(that.getBitmapCache()))
           && (this.imageBitmapKey.equals(that.getImageBitmapKey()))
           && ((this.imageProcessor == null) ? (that.getImageProcessor() == null) : this.imageProcessor.equals(that.getImageProcessor()))
           && (this.telemetryProvider.equals(that.getTelemetryProvider()))
           && (this.onProcessingFinished.equals(that.getOnProcessingFinished()))
           && (this.extensionImageFilterCallback.equals(that.getExtensionImageFilterCallback()))
           && (this.renderScriptWrapper.equals(that.getRenderScriptWrapper()))
           && (this.imageScale.equals(that.getImageScale()));
    }
    return false;
  }

  /**
   * Folds each property in turn: multiply the running value by 1000003, then XOR in that
   * property's hash, letting int overflow wrap. The first step starts from 1, gives 1000003, then
   * 1000003 ^ sources.hashCode(). Every property used by equals is folded in, so equal objects
   * always hash equally.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.sources.hashCode();
    h$ *= 1000003;
    h$ ^= this.filters.hashCode();
    h$ *= 1000003;
    h$ ^= this.bounds.hashCode();
    h$ *= 1000003;
    h$ ^= this.bitmapFactory.hashCode();
    h$ *= 1000003;
    h$ ^= this.bitmaps.hashCode();
    h$ *= 1000003;
    h$ ^= this.bitmapCache.hashCode();
    h$ *= 1000003;
    h$ ^= this.imageBitmapKey.hashCode();
    h$ *= 1000003;
    // A null imageProcessor contributes 0, matching equals, where two nulls compare equal.
    h$ ^= (imageProcessor == null) ? 0 : this.imageProcessor.hashCode();
    h$ *= 1000003;
    h$ ^= this.telemetryProvider.hashCode();
    h$ *= 1000003;
    h$ ^= this.onProcessingFinished.hashCode();
    h$ *= 1000003;
    h$ ^= this.extensionImageFilterCallback.hashCode();
    h$ *= 1000003;
    h$ ^= this.renderScriptWrapper.hashCode();
    h$ *= 1000003;
    h$ ^= this.imageScale.hashCode();
    return h$;
  }

  /**
   * Mutable collector whose fields start null, and build treats null as unset. build does not
   * clear these fields, so one builder can produce several objects that share the same references.
   */
  static final class Builder extends ImageProcessingAsyncTask.ImageProcessingAsyncParams.Builder {
    private List<String> sources;
    private Filters filters;
    private Rect bounds;
    private IBitmapFactory bitmapFactory;
    private List<Bitmap> bitmaps;
    private IBitmapCache bitmapCache;
    private ProcessedImageBitmapKey imageBitmapKey;
    private IImageProcessor imageProcessor;
    private ITelemetryProvider telemetryProvider;
    private ImageViewAdapter.ImageProcessingFinished onProcessingFinished;
    private IExtensionImageFilterCallback extensionImageFilterCallback;
    private RenderScriptWrapper renderScriptWrapper;
    private ImageScale imageScale;
    Builder() {
      // Explicit no-arg constructor
    }
    /**
     * Each setter like this one throws NullPointerException at once on null, keeping a bad value
     * from reaching build. It returns the builder for chaining, and calling it again simply
     * replaces the earlier value.
     */
    @Override
    public ImageProcessingAsyncTask.ImageProcessingAsyncParams.Builder sources(List<String> sources) {
      if (sources == null) {
        throw new NullPointerException("Null sources");
      }
      this.sources = sources;
      return this;
    }
    @Override
    public ImageProcessingAsyncTask.ImageProcessingAsyncParams.Builder filters(Filters filters) {
      if (filters == null) {
        throw new NullPointerException("Null filters");
      }
      this.filters = filters;
      return this;
    }
    @Override
    public ImageProcessingAsyncTask.ImageProcessingAsyncParams.Builder bounds(Rect bounds) {
      if (bounds == null) {
        throw new NullPointerException("Null bounds");
      }
      this.bounds = bounds;
      return this;
    }
    @Override
    public ImageProcessingAsyncTask.ImageProcessingAsyncParams.Builder bitmapFactory(IBitmapFactory bitmapFactory) {
      if (bitmapFactory == null) {
        throw new NullPointerException("Null bitmapFactory");
      }
      this.bitmapFactory = bitmapFactory;
      return this;
    }
    @Override
    public ImageProcessingAsyncTask.ImageProcessingAsyncParams.Builder bitmaps(List<Bitmap> bitmaps) {
      if (bitmaps == null) {
        throw new NullPointerException("Null bitmaps");
      }
      this.bitmaps = bitmaps;
      return this;
    }
    @Override
    public ImageProcessingAsyncTask.ImageProcessingAsyncParams.Builder bitmapCache(IBitmapCache bitmapCache) {
      if (bitmapCache == null) {
        throw new NullPointerException("Null bitmapCache");
      }
      this.bitmapCache = bitmapCache;
      return this;
    }
    @Override
    public ImageProcessingAsyncTask.ImageProcessingAsyncParams.Builder imageBitmapKey(ProcessedImageBitmapKey imageBitmapKey) {
      if (imageBitmapKey == null) {
        throw new NullPointerException("Null imageBitmapKey");
      }
      this.imageBitmapKey = imageBitmapKey;
      return this;
    }
    /**
     * No null check, so imageProcessor may be set to null or never set, and build still succeeds
     * with it null.
     */
    @Override
    public ImageProcessingAsyncTask.ImageProcessingAsyncParams.Builder imageProcessor(IImageProcessor imageProcessor) {
      this.imageProcessor = imageProcessor;
      return this;
    }
    @Override
    public ImageProcessingAsyncTask.ImageProcessingAsyncParams.Builder telemetryProvider(ITelemetryProvider telemetryProvider) {
      if (telemetryProvider == null) {
        throw new NullPointerException("Null telemetryProvider");
      }
      this.telemetryProvider = telemetryProvider;
      return this;
    }
    @Override
    public ImageProcessingAsyncTask.ImageProcessingAsyncParams.Builder onProcessingFinished(ImageViewAdapter.ImageProcessingFinished onProcessingFinished) {
      if (onProcessingFinished == null) {
        throw new NullPointerException("Null onProcessingFinished");
      }
      this.onProcessingFinished = onProcessingFinished;
      return this;
    }
    @Override
    public ImageProcessingAsyncTask.ImageProcessingAsyncParams.Builder extensionImageFilterCallback(IExtensionImageFilterCallback extensionImageFilterCallback) {
      if (extensionImageFilterCallback == null) {
        throw new NullPointerException("Null extensionImageFilterCallback");
      }
      this.extensionImageFilterCallback = extensionImageFilterCallback;
      return this;
    }
    @Override
    public ImageProcessingAsyncTask.ImageProcessingAsyncParams.Builder renderScriptWrapper(RenderScriptWrapper renderScriptWrapper) {
      if (renderScriptWrapper == null) {
        throw new NullPointerException("Null renderScriptWrapper");
      }
      this.renderScriptWrapper = renderScriptWrapper;
      return this;
    }
    @Override
    public ImageProcessingAsyncTask.ImageProcessingAsyncParams.Builder imageScale(ImageScale imageScale) {
      if (imageScale == null) {
        throw new NullPointerException("Null imageScale");
      }
      this.imageScale = imageScale;
      return this;
    }
    /**
     * Appends the name of each unset required property, each with a leading space. For example, a
     * builder with only sources and filters set fails with a message beginning "Missing required
     * properties: bounds bitmapFactory bitmaps".
     */
    @Override
    public ImageProcessingAsyncTask.ImageProcessingAsyncParams build() {
      String missing = "";
      if (this.sources == null) {
        missing += " sources";
      }
      if (this.filters == null) {
        missing += " filters";
      }
      if (this.bounds == null) {
        missing += " bounds";
      }
      if (this.bitmapFactory == null) {
        missing += " bitmapFactory";
      }
      if (this.bitmaps == null) {
        missing += " bitmaps";
      }
      if (this.bitmapCache == null) {
        missing += " bitmapCache";
      }
      if (this.imageBitmapKey == null) {
        missing += " imageBitmapKey";
      }
      // imageProcessor has no check between these, so an unset one passes through to the
      // constructor as null.
      if (this.telemetryProvider == null) {
        missing += " telemetryProvider";
      }
      if (this.onProcessingFinished == null) {
        missing += " onProcessingFinished";
      }
      if (this.extensionImageFilterCallback == null) {
        missing += " extensionImageFilterCallback";
      }
      if (this.renderScriptWrapper == null) {
        missing += " renderScriptWrapper";
      }
      if (this.imageScale == null) {
        missing += " imageScale";
      }
      // missing stays empty only when every required property was set. Otherwise no object is
      // created and the builder keeps its values.
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The builder's references go straight into the new object, so it shares the same list
      // instances the builder holds.
      return new AutoValue_ImageProcessingAsyncTask_ImageProcessingAsyncParams(
          this.sources,
          this.filters,
          this.bounds,
          this.bitmapFactory,
          this.bitmaps,
          this.bitmapCache,
          this.imageBitmapKey,
          this.imageProcessor,
          this.telemetryProvider,
          this.onProcessingFinished,
          this.extensionImageFilterCallback,
          this.renderScriptWrapper,
          this.imageScale);
    }
  }

}
