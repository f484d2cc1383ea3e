package amazon.fluid.widget;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * It encapsulates swipe actions that contains action text, the background color of the view, and an optional drawable to display instead of the text
 *
 * <p>Use setIcon, setBackgroundColor and setTextColor to customize an action. Action can also
 * have a custom SwipeActionListener that gets invoked when a user interacts with a specific
 * action.</p>
 */
public class SwipeAction {
    /**
     * Text and content description have no setters here, so they stay null unless set elsewhere in
     * the package.
     */
    private CharSequence mText;
    private CharSequence mContentDescription;
    private int mAccessibilityActionId;
    private Drawable mIcon;
    private int mBackgroundColor;
    private ColorStateList mTextColor;

    private SwipeActionListener mSwipeActionListener;

    public CharSequence getText() {
        return mText;
    }

    public CharSequence getContentDescription() {
        return mContentDescription;
    }

    public Drawable getIcon() {
        return mIcon;
    }

    /**
     * Setters return this so an action can be configured in one chained expression.
     */
    public SwipeAction setIcon(Drawable icon) {
        mIcon = icon;
        return this;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public SwipeAction setBackgroundColor(int backgroundColor) {
        mBackgroundColor = backgroundColor;
        return this;
    }

    public ColorStateList getTextColor() {
        return mTextColor;
    }

    /**
     * Wraps a single color in a ColorStateList, so every view state shows the same text color.
     */
    public SwipeAction setTextColor(int textColor) {
        this.mTextColor = ColorStateList.valueOf(textColor);
        return this;
    }

    public SwipeActionListener getSwipeActionListener() {
        return mSwipeActionListener;
    }

    public SwipeAction setSwipeActionListener(SwipeActionListener swipeActionListener) {
        mSwipeActionListener = swipeActionListener;
        return this;
    }

    @Override
    public String toString() {
        // Only identifying fields are printed; icon, colors and listener are left out.
        return "SwipeAction{" +
                "text=" + mText +
                ", contentDescription=" + mContentDescription +
                ", accessibilityActionId=" + mAccessibilityActionId +
                '}';
    }

    /**
     * A listener class to take callbacks when a user interacts with a specific action
     */
    public interface SwipeActionListener {
        void onAction(View view);
    }
}
