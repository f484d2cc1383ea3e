package com.amazon.gloria.markup;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.customview.widget.ExploreByTouchHelper;

import com.amazon.gloria.util.GLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Exposes each ClickableSpan and InlineImageSpan in the host TextView's text as an accessibility
 * virtual view, and the virtual view id of each is its index in mNodes.
 */
public class MarkupTouchHelper extends ExploreByTouchHelper {

    private static final boolean DEBUG = false;

    private static final String TAG = GLog.applyPrefix(MarkupTouchHelper.class.getSimpleName());

    /**
     * Pixels trimmed from each padded edge of the viewport before visibility is tested, so a span
     * that only grazes an edge by a few pixels is still treated as off screen.
     */
    private static final int INSET = 5;

    private final TextView mTextView;
    /**
     * Reused by every bounds computation to avoid allocating per call; it is overwritten each
     * time, so its contents are only valid straight after getBounds.
     */
    private final Rect mTempRect = new Rect();
    // mNodes contains the span objects that correspond to the virtual views. The index of a span
    // in this list is its virtual view id, so the ordering is relevant.
    private final List<Object> mNodes = new ArrayList<>();
    private ViewTreeObserver observer;

    private ViewTreeObserver.OnScrollChangedListener mScrollListener =
            new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    // Scrolling moves the spans relative to the view without changing the text, so
                    // only the bounds need refreshing and the node list is kept.
                    invalidateAll();
                }
            };


    public MarkupTouchHelper(@NonNull TextView host) {
        super(host);
        mTextView = host;

        // when textView is attached, attach a scrollListener to its view tree observer to enable
        // appropriate responses to scrolling
        mTextView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The observer is kept so that the listener is removed from the same instance it
                // was added to, because getViewTreeObserver can return a different object after
                // detaching.
                observer = mTextView.getViewTreeObserver();
                observer.addOnScrollChangedListener(mScrollListener);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (observer != null) {
                    observer.removeOnScrollChangedListener(mScrollListener);
                    observer = null;
                }
            }
        });

        // The nodes are built from the text current at construction; reset must be called whenever
        // the text or its spans change, or the ids will point at stale spans.
        initializeNodes();
    }

    /**
     * Reset the set of spans, and indicate that the accessibility tree needs to be updated.
     */
    public void reset() {
        // The list is rebuilt before invalidating, so that the invalidation loop and the later
        // node lookups see the new ids.
        initializeNodes();
        invalidateAll();
    }

    /**
     * Provided that updating the spans does not affect the underlying text of the textView,
     * it is enough to invalidate the viewing area to update the size/bounds of the nodes.
     */
    private void invalidateAll() {
        // update the parent view
        invalidateRoot();
        // update the virtual nodes
        for (int i = 0; i < mNodes.size(); i++) {
            // Ids run from 0 to size-1 because an id is simply the index into mNodes.
            invalidateVirtualView(i);
        }
    }

    // This method must be invoked at initialization and whenever the accessibility nodes will be
    // added/removed
    // It will initialize the spans that gloria consider to be nodes
    private void initializeNodes() {
        // reset the list
        mNodes.clear();

        // determine if the underlying text is spanned, and return early if not.
        CharSequence text = mTextView.getText();
        // Plain text has no spans, so the list stays empty and no virtual views are exposed.
        if (!(text instanceof Spanned)) {
            return;
        }

        // retrieve all the spans, and determine if they are ClickableSpans or ImageSpans
        // add those ClickableSpans and ImageSpans to the list of nodes
        Object[] spans = ((Spanned) text).getSpans(0, text.length(), Object.class);

        // The order of the spans will determine the node order sent to the accessibility system.
        // The order must be preserved. Loop through the array from left to right, and only keep
        // clickable or image spans as nodes
        for (int i = 0; i < spans.length; i++) {
            Object span = spans[i];
            // determine if the span is ClickableSpan or ImageSpan
            if (span instanceof ClickableSpan || span instanceof InlineImageSpan) {
                // Spans of any other type are skipped and get no id, so ids stay dense and follow
                // the order that getSpans returned.
                mNodes.add(span);
            }
        }
    }

    /**
     * Provides a mapping between the (x,y) of a viewable point and the nodes.
     *
     * @param x The (x,y) position of a point on the screen.
     */
    @Override
    protected int getVirtualViewAt(float x, float y) {
        final CharSequence text = mTextView.getText();
        // if the underlying text isn't spanned, return.
        if (!(text instanceof Spanned)) {
            // A null layout is not checked here; getBounds reads the layout, so this relies on hit
            // testing happening only after layout.
            return ExploreByTouchHelper.INVALID_ID;
        }

        // Go through the node spans and find the one whose bounds contain (x,y).
        for (int i = 0; i < mNodes.size(); i++) {
            Object currentNode = mNodes.get(i);
            int start = ((Spanned) text).getSpanStart(currentNode);
            int end = ((Spanned) text).getSpanEnd(currentNode);

            // If the span is of length 0 in the text, no need to highlight it.
            if (start == end) {
                // An empty span has no width to hit, and skipping it also avoids measuring bounds
                // for it.
                continue;
            }

            // Retrieve the bounding box for the span in textView coordinates
            getBounds(mTempRect, start, end);

            // if the coordinates of the point are within this Rect, then return the ID.
            if (mTempRect.contains((int) x, (int) y)) {
                // When bounds overlap, the earlier node in the list wins.
                return i;
            }
        }
        // this is equivalent to saying we haven't found what we're looking for
        return ExploreByTouchHelper.INVALID_ID;
    }

    @Override
    protected void getVisibleVirtualViews(@NonNull List<Integer> virtualViewIds) {
        // determine if the underlying text is spanned, and return early if not.
        CharSequence text = mTextView.getText();
        if (!(text instanceof Spanned)) {
            return;
        }

        // determine if the layout is present, and thus laid out to find the visible region
        Layout mLayout = mTextView.getLayout();
        // Without a layout there are no line positions, and getBounds would fail on a null layout.
        if (mLayout == null) {
            return;
        }

        // Determine the window of the textView that is exposed (what fraction of the wrapped
        // textView fits in the viewport?)
        // Remove the padding from the viewport boundaries
        int vx0 = mTextView.getCompoundPaddingLeft() + INSET;
        int vy0 = mTextView.getCompoundPaddingTop() + INSET;
        // The right edge is width minus right padding minus INSET; for example, a width of 300
        // with padding 10 gives vx1 = 300 - 10 - 5 = 285.
        int vx1 = mTextView.getWidth() - mTextView.getCompoundPaddingRight() - INSET;
        int vy1 = mTextView.getHeight() - mTextView.getCompoundPaddingBottom() - INSET;

        // Check each span node to see if it intersects the visible region, and if so, add it to
        // the visibleVirtualViewIds list to highlight.
        for (int i = 0; i < mNodes.size(); i++) {
            Object currentNode = mNodes.get(i);
            int start = ((Spanned) text).getSpanStart(currentNode);
            int end = ((Spanned) text).getSpanEnd(currentNode);

            // Retrieve the bounding box for the span in textView coordinates
            getBounds(mTempRect, start, end);

            // determine if the span is on the screen
            // if any of the span bounds is within the boundary then it's on the screen
            if (mTempRect.bottom >= vy0 && mTempRect.top <= vy1
                    && mTempRect.right >= vx0 && mTempRect.left <= vx1) {
                // Overlap on both axes is enough, so a span that is partly visible is reported as
                // visible.
                virtualViewIds.add(i);
            }
        }
    }

    @Override
    protected void onPopulateEventForVirtualView(int virtualViewId, @NonNull AccessibilityEvent event) {
        event.setClassName(getClass().getName());
        // The text is given on the node instead, so the event gets an empty description.
        event.setContentDescription("");
    }

    @Override
    protected void onPopulateNodeForVirtualView(int virtualViewId, @NonNull AccessibilityNodeInfoCompat node) {
        node.setClassName(getClass().getName());
        // This cast assumes the text is still Spanned and that virtualViewId is within mNodes, so
        // it holds only while reset has been called after every text change.
        Spanned text = (Spanned) mTextView.getText();
        // retrieve the span for the corresponding virtualViewId
        Object currentNode = mNodes.get(virtualViewId);
        int start = text.getSpanStart(currentNode);
        int end = text.getSpanEnd(currentNode);
        CharSequence spanText = text.subSequence(start, end);
        node.setText(spanText);
        // Image accessibility fields are handled here
        if (currentNode instanceof InlineImageSpan
                && !TextUtils.isEmpty(((InlineImageSpan) currentNode).getAlt())) {
            InlineImageSpan span = (InlineImageSpan) currentNode;
            // use the alt text as the contentDescription for an image
            node.setContentDescription(span.getAlt());
        } else {
            // An image without alt text falls back to its covered characters, which may be only a
            // placeholder character.
            node.setContentDescription(spanText);
        }

        // Retrieve bounding box for the span in textView coordinates then add this to the node
        // information
        getBounds(mTempRect, start, end);
        node.setBoundsInParent(mTempRect);
        // This is a minimum requirement for an element to be touchable and interactable
        // If a span is an ImageSpan, it's not clickable, otherwise it is
        node.setClickable(!(currentNode instanceof InlineImageSpan));
        node.setFocusable(true);
    }

    @Override
    protected boolean onPerformActionForVirtualView(int virtualViewId, int action, @Nullable Bundle arguments) {
        // no actions are handled for virtual views
        return false;
    }

    /**
     * Compute the bounding rectangle of a span and store it in rect
     *
     * @param rect  Rect instance to receive bounds. This should be saved and re-used to minimize
     *              allocations.
     * @param start start offset of the span in the text
     * @param end   end offset of the span in the text
     */
    private void getBounds(Rect rect, int start, int end) {
        // Get the view container coordinates and compute view scrolling offset.
        Layout layout = mTextView.getLayout();
        // Get leftmost and rightmost x coordinates for clickable span
        float leftPos = layout.getPrimaryHorizontal(start);
        // For a span that ends at a line break, end can map onto the next line, which makes a
        // one-line span be treated as multi-line.
        float rightPos = layout.getPrimaryHorizontal(end);
        // Get up and down line bounds in rect
        int leftLine = layout.getLineForOffset(start);
        // If the span is multi-line, only its first line is used for the rectangle.
        int rightLine = layout.getLineForOffset(end);
        // Top and bottom are respectively the bounds of the line of the left clickable
        layout.getLineBounds(leftLine, rect);
        // Check whether the clickable span covers a single line or multiple lines
        if (leftLine == rightLine) {
            // Clickable spans covers a single line
            rect.left = (int) leftPos;
            // The float positions are truncated to ints; in right-to-left text rightPos can be
            // smaller than leftPos, which leaves an inverted rectangle.
            rect.right = (int) rightPos;
        } else {
            // Clickable spans covers multiple lines.
            // Set the left position for the rect.
            // This will make rect cover the right portion of the first line belonging to
            // the clickable span
            rect.left = (int) leftPos;
            // rect.top, rect.bottom and rect.right keep the bounds of the first line
        }
        // Offset the coordinates (span, not textView, coordinates) for scrolling
        rect.offset(mTextView.getCompoundPaddingLeft() - mTextView.getScrollX(),
                mTextView.getCompoundPaddingTop() - mTextView.getScrollY());
    }
}
