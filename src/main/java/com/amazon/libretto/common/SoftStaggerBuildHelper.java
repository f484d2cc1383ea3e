/*
 * Walks a view tree and registers views tagged under animation_category_tag with a SoftStagger
 * builder. Each string tag of the form softStagger_category(index) is parsed by a regex, its
 * category mapped to a SoftStagger view type, and the view added either as an indexed stagger item
 * or as a plain typed view. A separate check reports whether a group is tagged for controls
 * animation.
 */
package com.amazon.libretto.common;

import amazon.fluid.motion.SoftStagger;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.libretto.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SoftStaggerBuildHelper {

  private static final String TAG = LogUtil.forClass(SoftStaggerBuildHelper.class);

  // Matches tags such as "softStagger_staggerItem(3)": group 1 is the category,
  // group 3 the optional stagger index.
  private static final Pattern ANIMATION_CATEGORY_PATTERN =
      Pattern.compile("softStagger_(\\w+)(\\((\\d*)\\))?", Pattern.CASE_INSENSITIVE);

  public static boolean shouldUseSoftStaggerForControlsAnimation(final ViewGroup animatedView) {
    String animationTag = getAnimationTag(animatedView);
    // A missing or non-string tag yields null here, which compares unequal, so the result is
    // false.
    return "softStagger_controlsAnimation".equalsIgnoreCase(animationTag);
  }

  private static String getAnimationTag(final View view) {
    Object tagObject = view.getTag(R.id.animation_category_tag);
    return tagObject instanceof String ? (String) tagObject : null;
  }

  public static void addItems(final View view,
      final SoftStagger.Builder builder) {
    // Look to see if a view is annotated for animation, and apply it if so.
    final String animatedViewTag = getAnimationTag(view);
    if (animatedViewTag != null) {
      addAnimationCategoryForViewIfValid(view, animatedViewTag, builder);
    }

    // Descend the view hierarchy, looking for children that should be animated.
    if (view instanceof ViewGroup) {
      ViewGroup viewGroup = (ViewGroup) view;
      final int childCount = viewGroup.getChildCount();
      // Depth-first: a tagged parent is added to the builder before any of its descendants.
      for (int idx = 0; idx < childCount; ++idx) {
        addItems(viewGroup.getChildAt(idx), builder);
      }
    }
  }

  private static void addAnimationCategoryForViewIfValid(
      View view,
      String animationTag,
      SoftStagger.Builder builder) {
    final Matcher m = ANIMATION_CATEGORY_PATTERN.matcher(animationTag);
    // The whole tag must match, so a tag without the softStagger_ prefix is logged and ignored.
    if (!m.matches()) {
      Log.w(TAG, String.format("Badly formatted animation %s", animationTag));
      return;
    }

    String category = m.group(1);
    // For softStagger_staggerItem(3) group 3 is "3"; for softStagger_staggerItem it is null
    // because the optional group did not take part.
    String indexString = m.groupCount() > 2 ? m.group(3) : null;

    final SoftStagger.ViewType type = fromString(category);
    // Unknown categories are skipped without a log, unlike badly formatted tags.
    if (type == null) {
      return;
    }

    if (type == SoftStagger.ViewType.STAGGER_ITEM && indexString != null) {
      builder.addStaggerItem(view, Integer.parseInt(indexString));
      return;
    }

    // Non-stagger types, and stagger items without an index, are added with addView.
    builder.addView(type, view);
  }

  private static SoftStagger.ViewType fromString(String terminalName) {

    // Lowercasing makes matching case-insensitive, e.g. StaggerItem maps to STAGGER_ITEM.
    switch (terminalName.toLowerCase()) {
      case "title":
        return SoftStagger.ViewType.TITLE;

      case "chrome":
        return SoftStagger.ViewType.CHROME;

      case "staggeritem":
        return SoftStagger.ViewType.STAGGER_ITEM;

      case "horizontal":
        return SoftStagger.ViewType.SEPARATOR_HORIZONTAL;

      case "vertical":
        return SoftStagger.ViewType.SEPARATOR_VERTICAL;

      default:
        return null;
    }
  }
}
