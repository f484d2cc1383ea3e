/*
 * A two-button toggle group. Its only children are two ToggleButtons, which init() inflates and
 * adds at indexes 0 and 1 through super.addView. Every addView and remove overload on this class
 * throws, so callers can't change that pair of children. When the checked button changes, the
 * inner group listener turns the checked id into a boolean "is All" and passes it to the
 * OnToggleListener. Accessibility events and node info report this class's name.
 */
package amazon.fluid.widget;

import amazon.fluid.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ToggleButton;

/**
 * A Two Position Toggle with custom views; "All", "Downloaded"
 */

public class DownloadedToggle extends ToggleGroup {

    /**
     * The checked-change adapter compares the group's checked id with this constant to compute the
     * boolean passed to OnToggleListener.
     */
    public static final int ALL_BUTTON_ID = R.id.f_downloaded_toggle_all;
    public static final int DOWNLOADED_BUTTON_ID = R.id.f_downloaded_toggle_downloaded;

    private ToggleButton mAllButton, mDownloadedButton;

    private OnToggleListener mOnToggleListener;

    /**
     * Maps the checked id to a boolean: only ALL_BUTTON_ID gives true, so DOWNLOADED_BUTTON_ID or
     * any other id gives false.
     */
    private ToggleGroup.OnCheckedChangeListener mOnCheckedChangedListener =
            new ToggleGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(ToggleGroup view, int checkedId) {
            if (mOnToggleListener != null) {
                // With no listener set, check changes are dropped without notice.
                mOnToggleListener.onToggle(DownloadedToggle.this, checkedId == ALL_BUTTON_ID);
            }
        }
    };

    public interface OnToggleListener {
        void onToggle(DownloadedToggle view, boolean isAll);
    }

    public DownloadedToggle(Context context) {
        this(context, null);
    }

    public DownloadedToggle(Context context, AttributeSet attrs) {
        // Falls back to the theme's f_downloadedToggleStyle attribute as the default style.
        this(context, attrs, R.attr.f_downloadedToggleStyle);
    }

    public DownloadedToggle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after the superclass constructor so that getContext() and the group's listener
        // support are already set up.
        init();
    }

    public void setOnToggleListener(OnToggleListener onToggleListener) {
        mOnToggleListener = onToggleListener;
    }

    /**
     * Each addView overload throws so the child list stays at the two buttons, and init() calls
     * super.addView to get past these overrides.
     */
    @Override
    public void addView(View view) {
        throw new UnsupportedOperationException("DownloadedToggle does not support adding views.");
    }

    @Override
    public void addView(View view, int index) {
        throw new UnsupportedOperationException("DownloadedToggle does not support adding views.");
    }

    @Override
    public void addView(View view, ViewGroup.LayoutParams layoutParams) {
        throw new UnsupportedOperationException("DownloadedToggle does not support adding views.");
    }

    @Override
    public void addView(View view, int index, ViewGroup.LayoutParams layoutParams) {
        throw new UnsupportedOperationException("DownloadedToggle does not support adding views.");
    }

    @Override
    public void addView(View view, int index, int width) {
        throw new UnsupportedOperationException("DownloadedToggle does not support adding views.");
    }

    /**
     * Removal is blocked the same way, so the two buttons can't be taken out after init().
     */
    @Override
    public void removeAllViews() {
        throw new UnsupportedOperationException("DownloadedToggle does not support removing views.");
    }

    @Override
    public void removeAllViewsInLayout() {
        throw new UnsupportedOperationException("DownloadedToggle does not support removing views.");
    }

    @Override
    public void removeView(View view) {
        throw new UnsupportedOperationException("DownloadedToggle does not support removing views.");
    }

    @Override
    public void removeViewAt(int index) {
        throw new UnsupportedOperationException("DownloadedToggle does not support removing views.");
    }

    @Override
    public void removeViewInLayout(View view) {
        throw new UnsupportedOperationException("DownloadedToggle does not support removing views.");
    }

    @Override
    public void removeViews(int start, int count) {
        throw new UnsupportedOperationException("DownloadedToggle does not support removing views.");
    }

    @Override
    public void removeViewsInLayout(int start, int count) {
        throw new UnsupportedOperationException("DownloadedToggle does not support removing views.");
    }


    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);

        // Reports this class instead of the superclass, so accessibility services see the concrete
        // widget type.
        event.setClassName(DownloadedToggle.class.getName());
    }


    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);

        info.setClassName(DownloadedToggle.class.getName());
    }

    private void init() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());

        // Inflates with attachToRoot false: the layout params are built for this parent, but the
        // view is only attached by the explicit super.addView calls below, at a fixed index.
        mAllButton = (ToggleButton) inflater.inflate(
                R.layout.f_downloaded_toggle_all, this, false);
        mDownloadedButton = (ToggleButton) inflater.inflate(
                R.layout.f_downloaded_toggle_downloaded, this, false);

        super.addView(mAllButton, 0, mAllButton.getLayoutParams());
        super.addView(mDownloadedButton, 1, mDownloadedButton.getLayoutParams());

        // Installed after both buttons are added.
        setOnCheckedChangeListener(mOnCheckedChangedListener);
    }
}
