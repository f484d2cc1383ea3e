package amazon.fluid.widget;

import amazon.fluid.R;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

class ToggleGroup extends LinearLayout {
    /**
     * NO_ID means that no button is selected.
     */
    private int mCheckedId = View.NO_ID;
    private CompoundButton.OnCheckedChangeListener mChildOnCheckedChangeListener;
    /**
     * While true, CheckedStateTracker ignores check changes, so the group's own programmatic
     * setChecked calls do not re-enter it.
     */
    private boolean mProtectFromCheckedChange = false;
    private OnCheckedChangeListener mOnCheckedChangeListener;
    private PassThroughHierarchyChangeListener mPassThroughListener;

    public ToggleGroup(Context context) {
        this(context, null);
    }

    public ToggleGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToggleGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The styled attributes must be recycled after reading, which is done below.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.f_ToggleGroup, defStyle, 0);
        int value = a.getResourceId(R.styleable.f_ToggleGroup_android_checkedButton, View.NO_ID);
        if (value != View.NO_ID) {
            mCheckedId = value;
        }

        setOrientation(a.getInt(R.styleable.f_ToggleGroup_android_orientation, VERTICAL));

        a.recycle();

        init();
    }

    private void init() {
        mChildOnCheckedChangeListener = new CheckedStateTracker();
        mPassThroughListener = new PassThroughHierarchyChangeListener();
        // Goes through super because this class's override only stores a user listener.
        super.setOnHierarchyChangeListener(mPassThroughListener);
    }

    @Override
    public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
        // the user listener is delegated to our pass-through listener
        mPassThroughListener.mOnHierarchyChangeListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // checks the appropriate toggle button as requested in the XML file
        if (mCheckedId != View.NO_ID) {
            mProtectFromCheckedChange = true;
            // Checks the button declared in XML without going through the tracker, then notifies
            // the listener once.
            setCheckedStateForView(mCheckedId, true);
            mProtectFromCheckedChange = false;
            setCheckedId(mCheckedId);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // A ToggleButton added already checked takes over the selection and unchecks the
        // previously selected button.
        if (child instanceof ToggleButton) {
            final ToggleButton button = (ToggleButton) child;
            if (button.isChecked()) {
                mProtectFromCheckedChange = true;
                if (mCheckedId != View.NO_ID) {
                    setCheckedStateForView(mCheckedId, false);
                }
                mProtectFromCheckedChange = false;
                setCheckedId(button.getId());
            }
        }

        super.addView(child, index, params);
    }

    private void setCheckedId(int id) {
        mCheckedId = id;
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, mCheckedId);
        }
    }

    private void setCheckedStateForView(int viewId, boolean checked) {
        // The search is recursive, so a nested view with the same id could match.
        View checkedView = findViewById(viewId);
        if (checkedView != null && checkedView instanceof ToggleButton) {
            ((ToggleButton)checkedView).setChecked(checked);
        }
    }

    /**
     * Returns the identifier of the selected toggle button in this
     * group. Upon empty selection, the returned value is {@link View#NO_ID}.
     *
     * @return the unique id of the selected button in this group
     */
    public int getCheckedToggleButtonId() {
        return mCheckedId;
    }

    void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    /**
     * Interface definition for a callback to be invoked when the checked
     * toggle button changed in this group.
     */
    interface OnCheckedChangeListener {
        /**
         * Called when the checked toggle button has changed.
         *
         * @param group the group in which the checked toggle button has changed
         * @param checkedId the unique identifier of the newly checked toggle button
         */
        public void onCheckedChanged(ToggleGroup group, int checkedId);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Forces the group's own LayoutParams, so that a missing width or height defaults to
        // WRAP_CONTENT instead of throwing.
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * <p>This set of layout parameters defaults the width and the height of
     * the children to {@link #WRAP_CONTENT} when they are not specified in the
     * XML file. Otherwise, this class uses the value read from the XML file.</p>
     */
    public static class LayoutParams extends LinearLayout.LayoutParams {

        /**
         * {@inheritDoc}
         */
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        /**
         * {@inheritDoc}
         */
        public LayoutParams(int w, int h) {
            super(w, h);
        }

        @Override
        protected void setBaseAttributes(TypedArray a,
                                         int widthAttr, int heightAttr) {

            if (a.hasValue(widthAttr)) {
                width = a.getLayoutDimension(widthAttr, "layout_width");
            } else {
                width = WRAP_CONTENT;
            }

            if (a.hasValue(heightAttr)) {
                height = a.getLayoutDimension(heightAttr, "layout_height");
            } else {
                height = WRAP_CONTENT;
            }
        }
    }

    private class CheckedStateTracker implements CompoundButton.OnCheckedChangeListener {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // prevents from infinite recursion
            if (mProtectFromCheckedChange) {
                return;
            }

            mProtectFromCheckedChange = true;
            int id = buttonView.getId();

            // Exclusive selection: checking another button unchecks the current one.
            if (mCheckedId != View.NO_ID && mCheckedId != id) {
                setCheckedStateForView(mCheckedId, false);
            }

            // The selected button cannot be unchecked by the user, so it is rechecked at once and
            // the selection never becomes empty.
            if (mCheckedId == id && !isChecked) {
                setCheckedStateForView(id, true);
                // The flag is cleared before setCheckedId so that the listener may change checked
                // states itself.
                mProtectFromCheckedChange = false;
            } else {
                mProtectFromCheckedChange = false;
                setCheckedId(id);
            }

        }
    }

    /**
     * <p>A pass-through listener acts upon the events and dispatches them
     * to another listener. This allows the group to set its own internal
     * hierarchy change listener while still supporting a user-supplied one.</p>
     *
     */
    private class PassThroughHierarchyChangeListener implements
            ViewGroup.OnHierarchyChangeListener {
        private ViewGroup.OnHierarchyChangeListener mOnHierarchyChangeListener;

        /**
         * {@inheritDoc}
         */
        public void onChildViewAdded(View parent, View child) {
            // Only direct ToggleButton children get the tracker; nested buttons are ignored.
            if (parent == ToggleGroup.this && child instanceof ToggleButton) {
                // Below API 17, a button with no id keeps NO_ID and cannot be tracked by id.
                if (child.getId() == View.NO_ID) {
                    // Generate an id if it's missing
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        child.setId(generateNewViewId());
                    }
                }
                ((ToggleButton) child).setOnCheckedChangeListener(mChildOnCheckedChangeListener);
            }

            if (mOnHierarchyChangeListener != null) {
                mOnHierarchyChangeListener.onChildViewAdded(parent, child);
            }
        }

        /**
         * {@inheritDoc}
         */
        public void onChildViewRemoved(View parent, View child) {
            if (parent == ToggleGroup.this && child instanceof ToggleButton) {
                ((ToggleButton) child).setOnCheckedChangeListener(null);
            }

            if (mOnHierarchyChangeListener != null) {
                mOnHierarchyChangeListener.onChildViewRemoved(parent, child);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private int generateNewViewId() {
        return View.generateViewId();
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(ToggleGroup.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(ToggleGroup.class.getName());
    }

}
