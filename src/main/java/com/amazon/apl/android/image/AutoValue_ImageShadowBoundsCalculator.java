/*
 * Immutable value holding the six inputs of ImageShadowBoundsCalculator: an image Rect, an
 * ImageAlign, two further Rects named bounds and innerBounds, and integer x and y offsets.
 * Instances come only from the nested Builder, whose build throws IllegalStateException naming
 * every property left unset. equals and hashCode use all six properties.
 */
package com.amazon.apl.android.image;

import android.graphics.Rect;

import com.amazon.apl.enums.ImageAlign;

final class AutoValue_ImageShadowBoundsCalculator extends ImageShadowBoundsCalculator {

  /**
   * imageBounds is android.graphics.Rect, while bounds and innerBounds use the project's primitive
   * Rect. That is why the latter two are written fully qualified throughout.
   */
  private final Rect imageBounds;
  private final ImageAlign align;
  private final com.amazon.apl.android.primitive.Rect bounds;
  private final com.amazon.apl.android.primitive.Rect innerBounds;
  private final int offsetX;
  private final int offsetY;

  /**
   * Performs no checks. Builder.build has already rejected any missing property, so no field here
   * is null.
   */
  private AutoValue_ImageShadowBoundsCalculator(
      Rect imageBounds,
      ImageAlign align,
      com.amazon.apl.android.primitive.Rect bounds,
      com.amazon.apl.android.primitive.Rect innerBounds,
      int offsetX,
      int offsetY) {
    this.imageBounds = imageBounds;
    this.align = align;
    this.bounds = bounds;
    this.innerBounds = innerBounds;
    this.offsetX = offsetX;
    this.offsetY = offsetY;
  }

  @Override
  public Rect imageBounds() {
    return imageBounds;
  }

  @Override
  public ImageAlign align() {
    return align;
  }

  @Override
  public com.amazon.apl.android.primitive.Rect bounds() {
    return bounds;
  }

  @Override
  public com.amazon.apl.android.primitive.Rect innerBounds() {
    return innerBounds;
  }

  @Override
  public int offsetX() {
    return offsetX;
  }

  @Override
  public int offsetY() {
    return offsetY;
  }

  @Override
  public String toString() {
    return "ImageShadowBoundsCalculator{"
        + "imageBounds=" + imageBounds + ", "
        + "align=" + align + ", "
        + "bounds=" + bounds + ", "
        + "innerBounds=" + innerBounds + ", "
        + "offsetX=" + offsetX + ", "
        + "offsetY=" + offsetY
        + "}";
  }

  /**
   * Offsets compare with ==. The four object properties compare with equals and are assumed
   * non-null as build guarantees.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ImageShadowBoundsCalculator) {
      ImageShadowBoundsCalculator that = (ImageShadowBoundsCalculator) o;
      return (this.imageBounds.equals(that.imageBounds()))
           && (this.align.equals(that.align()))
           && (this.bounds.equals(that.bounds()))
           && (this.innerBounds.equals(that.innerBounds()))
           && (this.offsetX == that.offsetX())
           && (this.offsetY == that.offsetY());
    }
    return false;
  }

  /**
   * Same multiply-by-1000003-then-XOR fold as the other value classes. The offsets are XORed in as
   * raw ints, so an offsetY of 0 leaves the value from the final multiply unchanged.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.imageBounds.hashCode();
    h$ *= 1000003;
    h$ ^= this.align.hashCode();
    h$ *= 1000003;
    h$ ^= this.bounds.hashCode();
    h$ *= 1000003;
    h$ ^= this.innerBounds.hashCode();
    h$ *= 1000003;
    h$ ^= this.offsetX;
    h$ *= 1000003;
    h$ ^= this.offsetY;
    return h$;
  }

  static final class Builder extends ImageShadowBoundsCalculator.Builder {
    private Rect imageBounds;
    private ImageAlign align;
    private com.amazon.apl.android.primitive.Rect bounds;
    private com.amazon.apl.android.primitive.Rect innerBounds;
    /**
     * Boxed Integer so that null can mean unset. A primitive int would default to 0, and build
     * could not tell a missing offset from a real offset of 0.
     */
    private Integer offsetX;
    private Integer offsetY;
    Builder() {
      // Explicit no-arg constructor
    }
    @Override
    public ImageShadowBoundsCalculator.Builder imageBounds(Rect imageBounds) {
      if (imageBounds == null) {
        throw new NullPointerException("Null imageBounds");
      }
      this.imageBounds = imageBounds;
      return this;
    }
    @Override
    public ImageShadowBoundsCalculator.Builder align(ImageAlign align) {
      if (align == null) {
        throw new NullPointerException("Null align");
      }
      this.align = align;
      return this;
    }
    @Override
    public ImageShadowBoundsCalculator.Builder bounds(com.amazon.apl.android.primitive.Rect bounds) {
      if (bounds == null) {
        throw new NullPointerException("Null bounds");
      }
      this.bounds = bounds;
      return this;
    }
    @Override
    public ImageShadowBoundsCalculator.Builder innerBounds(com.amazon.apl.android.primitive.Rect innerBounds) {
      if (innerBounds == null) {
        throw new NullPointerException("Null innerBounds");
      }
      this.innerBounds = innerBounds;
      return this;
    }
    /**
     * No null check is possible or needed for an int argument; it is autoboxed into the Integer
     * field.
     */
    @Override
    public ImageShadowBoundsCalculator.Builder offsetX(int offsetX) {
      this.offsetX = offsetX;
      return this;
    }
    @Override
    public ImageShadowBoundsCalculator.Builder offsetY(int offsetY) {
      this.offsetY = offsetY;
      return this;
    }
    /**
     * Checks all six properties, including both offsets, before constructing. The Integer offsets
     * are unboxed when passed to the constructor, which is safe only because of these checks.
     */
    @Override
    public ImageShadowBoundsCalculator build() {
      String missing = "";
      if (this.imageBounds == null) {
        missing += " imageBounds";
      }
      if (this.align == null) {
        missing += " align";
      }
      if (this.bounds == null) {
        missing += " bounds";
      }
      if (this.innerBounds == null) {
        missing += " innerBounds";
      }
      if (this.offsetX == null) {
        missing += " offsetX";
      }
      if (this.offsetY == null) {
        missing += " offsetY";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ImageShadowBoundsCalculator(
          this.imageBounds,
          this.align,
          this.bounds,
          this.innerBounds,
          this.offsetX,
          this.offsetY);
    }
  }

}
