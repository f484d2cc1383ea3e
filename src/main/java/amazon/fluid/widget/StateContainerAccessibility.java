package amazon.fluid.widget;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

/**
 * Helper class to organize the accessibility aspects of a {@code StateContainer}
 */
final class StateContainerAccessibility {

    /**
     * Modify the {@link AccessibilityNodeInfo} passed as an argument to include the content found in nested views, given for each
     * {@link ViewGroup} in the list.
     *
     * @param info       {@link AccessibilityNodeInfo} to modify
     * @param viewGroups {@link ViewGroup}s containing views with content to merge into accessibility description
     */
    public static void mergeIntoAccessibilityNodeInfo(AccessibilityNodeInfo info, ViewGroup... viewGroups) {
        // Child content is appended after any existing description, each piece preceded by ", ".
        // With an empty start, e.g. "Play" then ", Play".
        final CharSequence originalDescription = info.getContentDescription();

        StringBuilder builder;

        if (originalDescription == null)
            builder = new StringBuilder();
        else
            builder = new StringBuilder(originalDescription);

        for (ViewGroup viewGroup : viewGroups) {
            final int count = viewGroup.getChildCount();

            for (int i = 0; i < count; i++) {
                View child = viewGroup.getChildAt(i);
                // Clickable children are skipped, since they are focusable on their own.
                if (child.isClickable()) continue;

                final CharSequence cdCandidate = getContentDescriptionGuess(child);

                // Null or empty candidates add nothing, so invisible or blank children do not
                // leave stray separators.
                if (!TextUtils.isEmpty(cdCandidate)) {
                    builder.append(", ");
                    builder.append(cdCandidate);
                }
            }
        }

        // Always sets a description, even an empty string when nothing was found.
        info.setContentDescription(builder.toString());
    }

    /**
     * Get the {@link CharSequence} this {@link View} intends to communicate to the end user.
     * <p>
     * Given a limited knowledge of the {@link View} type, search through each possible candidate and return it.
     * Currently, the only possible candidates are {@code View#getContentDescription} and
     * {@code TextView}s backed {@code TextView#getText}
     *
     * @param view {@link View} to generate a description for
     * @return the description of this {@link View}
     */
    private static CharSequence getContentDescriptionGuess(View view) {
        // Views that are not VISIBLE, meaning GONE or INVISIBLE, contribute nothing.
        if (view == null || view.getVisibility() != View.VISIBLE)
            return null;

        final CharSequence viewDescription = view.getContentDescription();
        // An explicit content description wins over the text, including an empty one.
        if (viewDescription != null) {
            return viewDescription;
        } else if (view instanceof TextView) {
            return ((TextView) view).getText();
        } else {
            return null;
        }
    }

}
