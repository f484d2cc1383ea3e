package amazon.fluid.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

/**
 * This class represents a binding of a {@link State} of a particular type to a {@link android.view.View}
 * based representation.
 *
 * @param <VIEW> view type being used.
 * @param <STATE> state type being used.
 */
public abstract class AbstractViewStatePresenter<VIEW extends View, STATE extends State> {
    /**
     * -- DO NOT EDIT UNLESS YOU KNOW WHAT YOU ARE DOING --
     * @hide
     */
    protected int mStyleResourceId;
    /**
     * -- DO NOT EDIT UNLESS YOU KNOW WHAT YOU ARE DOING --
     * @hide
     */
    protected VIEW mStatePresentation;
    private SparseArray<STATE> mStates = new SparseArray<STATE>();
    private Object mAnchorPoint;

    /**
     * No arg constructor
     */
    protected AbstractViewStatePresenter() {}

    protected void setStyleResourceId(int styleResourceId) {
        mStyleResourceId = styleResourceId;
    }

    public Object getAnchorPoint() {
        return mAnchorPoint;
    }

    protected void setAnchorPoint(Object anchorPoint) {
        mAnchorPoint = anchorPoint;
    }

    /**
     * The following state mutation calls {@link #addState(State)}, {@link #removeState(State)}, and
     * {@link #update(android.content.Context)} are used internally by the state framework
     */

    public SparseArray<STATE> getStates() {
        return mStates;
    }

    public int getStateCount() {
        return mStates.size();
    }

    public void addState(STATE stateToAdd) {
        mStates.put(stateToAdd.getStateId(), stateToAdd);
    }

    public void removeState(STATE stateToRemove) {
        mStates.remove(stateToRemove.getStateId());
    }

    public void clearStates() {
        while (mStates.size() > 0) {
            removeState(mStates.valueAt(0));
        }
    }

    public STATE getState(int stateId) {
        return mStates.get(stateId, null);
    }

    public boolean isStateApplied(int stateId) {
        return mStates.get(stateId) != null;
    }

    public VIEW getStatePresentation() {
        return mStatePresentation;
    }

    /**
     * Creates the native view component of this presenter.
     *
     * @param presentationContext the context to use when creating the presentation. This will be
     *                            used for inflating layout resources so that the proper theme resources
     *                            will be used.
     */
    public abstract void create(Context presentationContext);

    /**
     * This method will be called whenever the states change.  This may be used to update the presentation.
     *
     * @param presentationContext the context to use when accessing resources
     */
    public void update(Context presentationContext) {
        if (mStatePresentation != null) {
            CharSequence contentDescription = getContentDescription();
            mStatePresentation.setContentDescription(contentDescription);
        }
    }

    public CharSequence getContentDescription() {
        StringBuilder stringBuilder = new StringBuilder();

        int stateCount = mStates.size();
        boolean first = true;
        for (int i = 0; i < stateCount; i++) {
            State state = mStates.valueAt(i);
            CharSequence contentDescription = state.getContentDescription();
            if (contentDescription == null) {
                Integer resId = state.getContentDescriptionResourceId();
                if (resId != null && mStatePresentation != null) {
                    contentDescription = mStatePresentation.getContext().getString(resId.intValue());
                }
            }

            if (!TextUtils.isEmpty(contentDescription)) {
                if (!first) stringBuilder.append(", ");
                stringBuilder.append(contentDescription);
                first = false;
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Gets a drawable from the given style attribute, does recycle the TypedArray
     * @param presentationContext
     * @param styleResourceId
     * @param defStyleAttr
     * @return Drawable from attribute, null if not defined
     * @see android.content.res.TypedArray
     */
    protected static Drawable getDrawableFromStyle(Context presentationContext, int styleResourceId, int defStyleAttr) {
        TypedArray typedArray = presentationContext.obtainStyledAttributes(null, new int[]{defStyleAttr}, styleResourceId, 0);
        Drawable drawable = typedArray.getDrawable(0);
        typedArray.recycle();
        return drawable;
    }

    /**
     *
     * @param presentationContext
     * @param styleResourceId
     * @return int array [leftMargin, topMargin, rightMargin, bottomMargin] all values are in pixels,
     * if not defined the default value is 0.
     */
    protected static int [] getMarginsFromStyle(Context presentationContext, int styleResourceId) {
        int[] margins = new int[4];

        TypedArray typedArray = presentationContext.obtainStyledAttributes(null, new int[]{
                android.R.attr.layout_marginLeft,
                android.R.attr.layout_marginTop,
                android.R.attr.layout_marginRight,
                android.R.attr.layout_marginBottom
        }, styleResourceId, 0);

        try {
            margins[0] = typedArray.getDimensionPixelSize(0, 0);
            margins[1] = typedArray.getDimensionPixelSize(1, 0);
            margins[2] = typedArray.getDimensionPixelSize(2, 0);
            margins[3] = typedArray.getDimensionPixelSize(3, 0);
        } finally {
            typedArray.recycle();
        }

        return margins;
    }

    /**
     * Gets a resource id from the given style attribute, does recycle the TypedArray
     * @param presentationContext
     * @param styleResourceId
     * @param defStyleAttr
     * @return resource id, 0 if not defined
     */
    protected static int getResourceIdFromStyle(Context presentationContext, int styleResourceId, int defStyleAttr) {
        TypedArray typedArray = presentationContext.obtainStyledAttributes(null, new int[]{defStyleAttr}, styleResourceId, 0);
        int resourceId = typedArray.getResourceId(0, 0);
        typedArray.recycle();
        return resourceId;
    }

    /**
     * Gets a color from the given style attribute, does recycle the TypedArray
     * @param presentationContext
     * @param styleResourceId
     * @param defStyleAttr
     * @return color, 0 if not defined
     */
    protected static int getColorFromStyle(Context presentationContext, int styleResourceId, int defStyleAttr) {
        TypedArray typedArray = presentationContext.obtainStyledAttributes(null, new int[]{defStyleAttr}, styleResourceId, 0);
        int color = typedArray.getColor(0, 0x0);
        typedArray.recycle();
        return color;
    }

    @Override
    public String toString() {
        return "AbstractViewStatePresenter{" +
                "mStyleResourceId=" + mStyleResourceId +
                ", mStatePresentation=" + mStatePresentation +
                ", mStates=" + mStates +
                ", mAnchorPoint=" + mAnchorPoint +
                '}';
    }
}
