package amazon.fluid.util;

import amazon.fluid.R;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Use to wrap an {@link android.view.View.OnClickListener} to display a dialog containing all clickable items in the view hierarchy. This is useful when a row
 * contains multiple focusable items (that may or may not be visible to TalkBack users). In this case we'd like to give the user the option to either click
 * the selected row as a whole or one of the child focusables in that row.
 * <p/>
 * This is a wrapper to give TalkBack users the ability to navigate to all focusable/unknown items in a row.
 */
public class MultipleFocusableOnClickListener implements View.OnClickListener {

    private static final String LOG_TAG = MultipleFocusableOnClickListener.class.getName();

    private final View.OnClickListener mWrappedListener;
    private String mRowDescription;

    /**
     * Constructor without a row description. The row's description is then taken from its accessibility text or content description, or a generic
     * default is used.
     *
     * @param wrappedListener The listener that should be called when the full row is clicked (or only one clickable thing in the row).
     */
    public MultipleFocusableOnClickListener(final View.OnClickListener wrappedListener) {
        this(wrappedListener, null);
    }

    /**
     * @param wrappedListener  The listener that should be called when the full row is clicked (or only one clickable thing in the row).
     * @param rowDescription   The description for the row. Can be null, in which case the row's own accessibility text or content description is used,
     *                         or a generic default if it has none.
     */
    public MultipleFocusableOnClickListener(final View.OnClickListener wrappedListener, final String rowDescription) {
        if (wrappedListener == null) {
            throw new IllegalArgumentException("Wrapped listener is required");
        }
        mWrappedListener = wrappedListener;
        mRowDescription = rowDescription;
    }

    @Override
    public final void onClick(final View view) {
        // In touch mode no dialog is ever shown; the wrapped listener always gets the click
        // directly.
        if (view.isInTouchMode()) {
            // touch mode always passes through the click. Clients should not use this class unless there are focusable views within this view (which would only
            // ever be focusable while not in touch mode, otherwise they'd be starting an action rather than selecting the row).
            mWrappedListener.onClick(view);
        } else {
            handleClick(view, mRowDescription, new ClickCallback() {
                @Override
                public void performClickOnOriginalView(final View view) {
                    mWrappedListener.onClick(view);
                }
            });
        }
    }

    /**
     * This method assumes that {@link android.view.View#isInTouchMode()} has already been checked so that the correct behaviour happens based on the
     * touch mode.
     *
     * @param clickedView     The view that was clicked.
     * @param rowDescription  The description of the row that was clicked. This should be generic and will show up in the overflow dialog if there are sub
     *                        focusable items in this view (representing the click option for the whole row).
     * @param clickCallback   The callback function that should handle the click action if the row item was selected and not any of the children.
     */
    static void handleClick(final View clickedView, final String rowDescription, final ClickCallback clickCallback) {
        // Insertion order matters: dialog item positions are mapped back to keys by index, so a
        // LinkedHashMap keeps both in the same order.
        final HashMap<Object, CharSequence> clickableDescriptions = new LinkedHashMap<>();
        extractClickableItemsFromView(clickedView, clickableDescriptions, true, rowDescription);

        // The root is always added while visible, so a size of one means the row alone; an
        // invisible root gives zero and also passes straight through.
        if (clickableDescriptions.size() <= 1) {
            // no other clickable items in this row, so let's just call the original handler.
            clickCallback.performClickOnOriginalView(clickedView);
        } else {
            // multiple clickable items in this row, give users the option to choose what they'd like to click on.
            final String dialogTitle = clickedView.getContext().getResources().getString(R.string.f_multiple_focusable_select_option);
            final CharSequence[] items = clickableDescriptions.values().toArray(new CharSequence[clickableDescriptions.size()]);

            new AlertDialog.Builder(clickedView.getContext()).setTitle(dialogTitle).setItems(items,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            dialog.dismiss();

                            // The map is not changed after the dialog is built, so this array
                            // lines up with the items shown.
                            final Object[] descriptions = clickableDescriptions.keySet().toArray();
                            // Guards against a selection index past the collected keys; the click
                            // is dropped and logged.
                            if (which >= descriptions.length) {
                                Log.e(LOG_TAG, "Selected item that doesn't have a match in the set, which: " + which + ", descriptions: " + descriptions.length);
                                return;
                            }

                            final Object clickableItem = descriptions[which];

                            // Identity comparison, since keys are the view and span objects
                            // themselves.
                            if (clickableItem == clickedView) {
                                // the row is the item that the user selected, let's perform the click on it.
                                clickCallback.performClickOnOriginalView(clickedView);
                            } else {
                                // selected an item other than the row, let's perform the click on the desired item.
                                performClick(clickableItem, clickedView);
                            }
                        }
                    }).show();
        }
    }

    /**
     * Finds all the clickable items and add them to the descriptions map.
     *
     * @param view               The view to check if it is clickable.
     * @param descriptions       The map to add the descriptions to.
     * @param isRootView         If the current view is the root view that click was performed on.
     * @param defaultDescription The description to use for the root row.
     */
    @TargetApi(15)
    private static void extractClickableItemsFromView(final View view, final HashMap<Object, CharSequence> descriptions, final boolean isRootView,
                                                      final String defaultDescription) {
        // A hidden view and its whole subtree are skipped, including any clickable children and
        // spans.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }

        // Keys are objects, so two views with the same description both appear as separate dialog
        // entries.
        if (view.isClickable() || isRootView) { // always add the root view so that rows will show up in the dialog as an option.
            // Container layouts inside a row may be clickable as well, so both they and the row itself are listed. Clients should give their
            // layout items different content descriptions so that they don't have duplicate entries in the dialog.
            descriptions.put(view, getDisplayedDescription(view, isRootView, defaultDescription));
        }

        // Each clickable span becomes its own entry, keyed by the span and labelled with the text
        // it covers.
        if (Build.VERSION.SDK_INT >= 15 && view instanceof TextView) {
            // linkify allows views to contain multiple spans with their own links. We need to extract these and their descriptions separately from the views.
            final TextView tv = (TextView) view;
            final CharSequence text = tv.getText();
            if (text instanceof Spanned) {
                final Spanned spanned = (Spanned) text;
                final ClickableSpan[] spans = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
                for (ClickableSpan span : spans) {
                    descriptions.put(span, spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)));
                }
            }
        }

        // Children are walked depth first in layout order, which sets the order of the dialog
        // items.
        if (view instanceof ViewGroup) {
            // check any children to see if they are clickable
            final ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                extractClickableItemsFromView(viewGroup.getChildAt(i), descriptions, false, defaultDescription);
            }
        }
    }

    /**
     * Perform the click on the given object.
     *
     * @param clickableItem            The item that was clicked.
     * @param clickedView              The root view that we're performing the click under. If the item is a clickable span, the click is forwarded
     *                                 to the span with this view.
     */
    private static void performClick(final Object clickableItem, final View clickedView) {
        // Views get a normal performClick; spans are handed the root row view because they have no
        // view of their own.
        if (clickableItem instanceof View) {
            ((View) clickableItem).performClick();
        } else if (clickableItem instanceof ClickableSpan) {
            ((ClickableSpan) clickableItem).onClick(clickedView);
        } else {
            Log.e(LOG_TAG, "Did not know how to perform click for item: " + clickableItem);
        }
    }

    /**
     * @param view               The view to get the description for.
     * @param isRootView         Flag for if the given view is the root view that the user clicked on.
     * @param defaultDescription The description that should be used if the current view is the root view.
     * @return The text representing the given view.
     */
    private static CharSequence getDisplayedDescription(final View view, final boolean isRootView, final String defaultDescription) {
        CharSequence description = defaultDescription;

        // A focus event is built and filled by the view itself so the label matches what
        // accessibility services would announce.
        final AccessibilityEvent latestEvent = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        view.onInitializeAccessibilityEvent(latestEvent);
        view.onPopulateAccessibilityEvent(latestEvent);

        final CharSequence eventDescription = getEventDescription(latestEvent);
        // Recycled only after the description is read; reading the event after recycling is not
        // allowed.
        latestEvent.recycle();

        // Accessibility text wins over the view's content description; both can still be empty.
        if (TextUtils.isEmpty(eventDescription)) {
            // event doesn't have a description, let's try with content description
            description = view.getContentDescription();
        } else {
            description = eventDescription;
        }

        if (TextUtils.isEmpty(description)) {
            // No content description set, something needs to be added here. We have two cases based on what the view is.
            if (isRootView) {
                // Use the description passed in for the row, or a default generic description if none was given.
                if (TextUtils.isEmpty(defaultDescription)) {
                    // The row falls back to the given row description, then to a generic string,
                    // so it is never shown unlabelled.
                    description = view.getContext().getString(R.string.f_multiple_focusable_select_row);
                } else {
                    description = defaultDescription;
                }
            } else {
                // let's just use the class name as a content description for now, this is bad (should never hit it but if we do we should flag it somehow).
                description = view.getClass().getName();
                Log.w(LOG_TAG, "Displaying description using classname. This should be updated to have a content description");
            }
        }
        return description;
    }

    private static CharSequence getEventDescription(final AccessibilityEvent event) {
        final CharSequence contentDescription = event.getContentDescription();
        // A content description on the event takes priority over its text tokens.
        if (!TextUtils.isEmpty(contentDescription)) {
            return contentDescription;
        }

        final StringBuilder sb = new StringBuilder();
        // Empty tokens are skipped and the rest joined with single spaces, e.g. "Title", "", "Sub"
        // gives "Title Sub".
        for (final CharSequence token : event.getText()) {
            if (!TextUtils.isEmpty(token)) {
                if (sb.length() > 0) {
                    sb.append(" ");
                }
                sb.append(token);
            }
        }
        return sb;
    }

    /**
     * Simple interface for handling the callback.
     */
    static interface ClickCallback {
        /**
         * Simple callback method. You should simply pass the view into your click listener method.
         *
         * @param view The view that was clicked on.
         */
        public void performClickOnOriginalView(View view);
    }
}
