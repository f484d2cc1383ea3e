/*
 * Immutable key made of a list of URL requests, a bounds Rect and Filters. Unlike the other value
 * classes here, it has no builder: the package-private constructor rejects each null argument with
 * NullPointerException. equals and hashCode compare all three properties, so keys built from equal
 * inputs are equal and hash alike, which lets them serve as map or cache keys.
 */
package com.amazon.apl.android.image;

import com.amazon.apl.android.primitive.Filters;
import com.amazon.apl.android.primitive.Rect;
import com.amazon.apl.android.primitive.UrlRequests;

import java.util.List;

final class AutoValue_ProcessedImageBitmapKey extends ProcessedImageBitmapKey {

  private final List<UrlRequests.UrlRequest> sources;
  private final Rect bounds;
  private final Filters filters;

  AutoValue_ProcessedImageBitmapKey(
      List<UrlRequests.UrlRequest> sources,
      Rect bounds,
      Filters filters) {
    // Checks run in field order, so when several arguments are null the exception names sources
    // first, then bounds, then filters.
    if (sources == null) {
      throw new NullPointerException("Null sources");
    }
    this.sources = sources;
    if (bounds == null) {
      throw new NullPointerException("Null bounds");
    }
    this.bounds = bounds;
    if (filters == null) {
      throw new NullPointerException("Null filters");
    }
    this.filters = filters;
  }

  /**
   * Accessors are package-private, so only code in com.amazon.apl.android.image can read a key's
   * parts.
   */
  @Override
  List<UrlRequests.UrlRequest> sources() {
    return sources;
  }

  @Override
  Rect bounds() {
    return bounds;
  }

  @Override
  Filters filters() {
    return filters;
  }

  @Override
  public String toString() {
    return "ProcessedImageBitmapKey{"
        + "sources=" + sources + ", "
        + "bounds=" + bounds + ", "
        + "filters=" + filters
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ProcessedImageBitmapKey) {
      ProcessedImageBitmapKey that = (ProcessedImageBitmapKey) o;
      return (this.sources.equals(that.sources()))
           && (this.bounds.equals(that.bounds()))
           && (this.filters.equals(that.filters()));
    }
    return false;
  }

  /**
   * Folds sources, bounds and filters in that order using the same multiply-by-1000003 and XOR
   * step as equals' counterparts elsewhere in this package.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.sources.hashCode();
    h$ *= 1000003;
    h$ ^= this.bounds.hashCode();
    h$ *= 1000003;
    h$ ^= this.filters.hashCode();
    return h$;
  }

}
