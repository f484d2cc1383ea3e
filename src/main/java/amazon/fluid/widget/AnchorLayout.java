package amazon.fluid.widget;

import amazon.fluid.R;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewGroup;

import java.util.HashSet;

/**
 * The AnchorLayout is used to tell a view how it should be aligned on the screen.
 * By using this layout, a view can specify how they want to be aligned vertically and horizontally.
 * Views can be stacked on these view and the same rule will be applied.
 */

public class AnchorLayout extends ViewGroup {
    /**
     * Children measured with an unbounded MATCH_PARENT, which must be measured again once this
     * layout's size is known.
     */
    private HashSet<View> mReMeasure = new HashSet<View>();

    /**
     * Class constructor
     * @param context android context used to retrieve style attributes
     * @param attrs XML attributes being set
     * @param defStyle defaultstyle used for the TypedArray lookup
     */
    public AnchorLayout(Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        setClipToPadding(false);
        setWillNotDraw(true);
    }

    /**
     * Class constructor
     * @param context android context used to retrieve style attributes
     */
    public AnchorLayout(Context context) {
        this(context, null);
    }

    /**
     * Class constructor
     * @param context android context used to retrieve style attributes
     * @param attrs XML attributes being set
     */
    public AnchorLayout(Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /*
     * Specify how the child views should be measured : wrap_content or match_parent
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, final int heightMeasureSpec) {
        final int count = getChildCount();

        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int maxWidth = 0;
        int maxHeight = 0;
        int childState = 0;

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {

                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                final LayoutParams lp = (LayoutParams) child.getLayoutParams();

                final int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                final int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
                maxWidth = Math.max(maxWidth, childWidth);
                maxHeight = Math.max(maxHeight, childHeight);
                childState = combineMeasuredStates(childState, child.getMeasuredState());

                // Under UNSPECIFIED, MATCH_PARENT has no parent size to fill, so the child is
                // fitted to the largest sibling afterwards instead.
                if ((widthMode == MeasureSpec.UNSPECIFIED && lp.width == LayoutParams.MATCH_PARENT)
                        || (heightMode == MeasureSpec.UNSPECIFIED && lp.height == LayoutParams.MATCH_PARENT)) {
                    mReMeasure.add(child);
                }
            }
        }

        final int hPadding = getPaddingLeft() + getPaddingRight();
        final int vPadding = getPaddingTop() + getPaddingBottom();

        // Padding is added once to the largest child, then raised to the minimum size from the
        // background or the minimum attributes.
        maxWidth = Math.max(maxWidth + hPadding, getSuggestedMinimumWidth());
        maxHeight = Math.max(maxHeight + vPadding, getSuggestedMinimumHeight());

        for (View child : mReMeasure) {
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            measureChildWithMargins(child,
                    MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY), 0,
                    MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY), 0);
            childState = combineMeasuredStates(childState, child.getMeasuredState());
        }

        setMeasuredDimension(
                resolveSizeAndState(maxWidth, widthMeasureSpec, childState),
                resolveSizeAndState(maxHeight, heightMeasureSpec, childState << MEASURED_HEIGHT_STATE_SHIFT));
        // The set is cleared so that children do not carry over into the next measure pass.
        mReMeasure.clear();
    }

    /*
     * Lays out the visible child views according to their alignment
     */
    @Override
    protected void onLayout(boolean changed, final int l, final int t, final int r, final int b) {
        final int count = getChildCount();

        final int parentLeft = getPaddingLeft();
        final int parentRight = r - l - getPaddingRight();

        final int parentTop = getPaddingTop();
        final int parentBottom = b - t - getPaddingBottom();

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            // Only GONE children are skipped; INVISIBLE ones are still laid out so they are placed
            // correctly when shown.
            if (child.getVisibility() == GONE) {
                continue;
            }
            final LayoutParams lp = (LayoutParams) child.getLayoutParams();

            final int width = child.getMeasuredWidth();
            final int height = child.getMeasuredHeight();
            int childLeft;
            int childRight;
            int childTop;
            int childBottom;

            if (lp.mHorizontalAlign == LayoutParams.Horizontal.LEFT) {
                childLeft = parentLeft + lp.leftMargin;
                childRight = childLeft + width;
            } else if (lp.mHorizontalAlign == LayoutParams.Horizontal.MIDDLE) {
                // Centers with rounding half up: a 101 px wide space and a 50 px wide child give
                // 0.5 + 25.5, truncated to 26.
                childLeft = (int) (0.5f + (parentRight - parentLeft - width) * 0.5f) + parentLeft;
                // In centered mode only the margin with the larger absolute value applies,
                // shifting right for a left margin or left for a right margin.
                if (Math.abs(lp.leftMargin) >= Math.abs(lp.rightMargin)) {
                    childLeft += lp.leftMargin;
                } else {
                    childLeft -= lp.rightMargin;
                }
                childRight = childLeft + width;
            } else if (lp.mHorizontalAlign == LayoutParams.Horizontal.RIGHT) {
                childRight = parentRight - lp.rightMargin;
                childLeft = childRight - width;
            } else {
                // This is reached only if the alignment was set to null, for example by code or by
                // the copy constructor.
                throw new IllegalArgumentException("No horizontal alignment was set");
            }

            if (lp.mVerticalAlign == LayoutParams.Vertical.TOP) {
                childTop = parentTop + lp.topMargin;
                childBottom = childTop + height;
            } else if (lp.mVerticalAlign == LayoutParams.Vertical.MIDDLE) {
                childTop = (int) (0.5f + (parentBottom - parentTop - height) * 0.5f) + parentTop;

                if (Math.abs(lp.topMargin) >= Math.abs(lp.bottomMargin)) {
                    childTop += lp.topMargin;
                } else {
                    childTop -= lp.bottomMargin;
                }
                childBottom = childTop + height;
            } else if (lp.mVerticalAlign == LayoutParams.Vertical.BOTTOM) {
                childBottom = parentBottom - lp.bottomMargin;
                childTop = childBottom - height;
            } else {
                throw new IllegalArgumentException("No vertical alignment was set");
            }

            child.layout(childLeft, childTop, childRight, childBottom);
        }
    }

    @Override
    public AnchorLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new AnchorLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    protected AnchorLayout.LayoutParams generateDefaultLayoutParams() {
        return new AnchorLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                LayoutParams.Horizontal.LEFT, LayoutParams.Vertical.TOP);
    }

    @Override
    protected android.view.ViewGroup.LayoutParams generateLayoutParams(final android.view.ViewGroup.LayoutParams lp) {
        return new LayoutParams(lp);
    }

    @Override
    protected boolean checkLayoutParams(final android.view.ViewGroup.LayoutParams p) {
        // Any other LayoutParams type gets converted, since onLayout casts to
        // AnchorLayout.LayoutParams unconditionally.
        return p instanceof AnchorLayout.LayoutParams;
    }

    /**
     * This ensures that click events aren't delayed on children that have clickable spans
     */
    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }

    /**
     * Layout info for children of AnchorLayout
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {

        /**
         * The horizontal alignment of a view
         */
        public enum Horizontal {
            LEFT, MIDDLE, RIGHT
        }

        /**
         * The vertical alignment of a view
         */
        public enum Vertical {
            TOP, MIDDLE, BOTTOM
        }

        private static final Horizontal DEFAULT_HORIZONTAL_ALIGN = Horizontal.LEFT;
        private static final Vertical DEFAULT_VERTICAL_ALIGN = Vertical.TOP;

        /**
         * The horizontal alignment of the view in the AnchorLayout.
         *
         * @see Horizontal
         */
        @ViewDebug.ExportedProperty(category = "layout")
        public Horizontal mHorizontalAlign = DEFAULT_HORIZONTAL_ALIGN;

        /**
         * The vertical alignment of the view in the AnchorLayout.
         *
         * @see Vertical
         */
        @ViewDebug.ExportedProperty(category = "layout")
        public Vertical mVerticalAlign = DEFAULT_VERTICAL_ALIGN;

        /**
         * Creates a new set of layout parameters with the specified width,
         * height and alignment.
         *
         * @param width The width, either {@link #MATCH_PARENT},
         *              {@link #WRAP_CONTENT} or a fixed size in pixels.
         * @param height The height, either {@link #MATCH_PARENT},
         *               {@link #WRAP_CONTENT} or a fixed size in pixels.
         * @param horizontalAlign Specifies how the view is aligned horizontally.
         *              One of {@link AnchorLayout.LayoutParams.Horizontal}
         * @param verticalAlign Specifies how the view is aligned vertically.
         *               One of {@link AnchorLayout.LayoutParams.Vertical}
         */
        public LayoutParams(int width, int height, Horizontal horizontalAlign, Vertical verticalAlign) {
            super(width, height);
            this.mHorizontalAlign = horizontalAlign;
            this.mVerticalAlign = verticalAlign;
        }


        /**
         * Parse custom attributes from a context and attributeSet
         *
         * @param context Context associated with the attributes
         * @param attrs XML tag with attributes
         */
        public LayoutParams(final Context context,final  AttributeSet attrs) {
            super(context, attrs);
            loadFromStyle(context, attrs, 0);
        }

        /**
         * Parse custom attributes from a context and attributeSet
         *
         * @param context Context associated with the attributes
         * @param attrs XML tag with attributes
         * @param defStyle the default style to apply to the attributes
         */
        public LayoutParams(final Context context, final AttributeSet attrs, final int defStyle) {
            // The XML width and height are not read by the base class here; loadFromStyle sets
            // them instead.
            super(WRAP_CONTENT, WRAP_CONTENT);
            loadFromStyle(context, attrs, defStyle);
        }

        /**
         * Creates a new set of layout parameters copied from the given ones.
         *
         * @param source The layout params to copy from.
         */
        public LayoutParams(final android.view.ViewGroup.LayoutParams source) {
            super(source);
        }

        @TargetApi(17)
        private void loadFromStyle(final Context context, final AttributeSet attrs,final  int defStyle) {
            final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.f_AnchorLayout, defStyle, 0);
            try {
                // The layout width and height are re-read from the styleable so the defStyle can
                // supply them as well.
                width = typedArray.getLayoutDimension(R.styleable.f_AnchorLayout_android_layout_width, WRAP_CONTENT);
                height = typedArray.getLayoutDimension(R.styleable.f_AnchorLayout_android_layout_height, WRAP_CONTENT);
                leftMargin = typedArray.getDimensionPixelSize(R.styleable.f_AnchorLayout_android_layout_marginLeft, 0);
                topMargin = typedArray.getDimensionPixelSize(R.styleable.f_AnchorLayout_android_layout_marginTop, 0);
                rightMargin = typedArray.getDimensionPixelSize(R.styleable.f_AnchorLayout_android_layout_marginRight, 0);
                bottomMargin = typedArray.getDimensionPixelSize(R.styleable.f_AnchorLayout_android_layout_marginBottom, 0);
                if (Build.VERSION.SDK_INT >= 17) {
                    final int marginStart = typedArray.getDimensionPixelSize(
                            R.styleable.f_AnchorLayout_android_layout_marginStart,
                            -1);
                    // -1 marks an absent attribute, so start and end margins are set only when
                    // declared and otherwise do not override the left and right margins.
                    if (marginStart != -1) {
                        setMarginStart(marginStart);
                    }
                    final int marginEnd = typedArray.getDimensionPixelSize(
                            R.styleable.f_AnchorLayout_android_layout_marginEnd,
                            -1);
                    if (marginEnd != -1) {
                        setMarginEnd(marginEnd);
                    }
                }

                // The XML integer indexes the enum in declaration order, so the attribute values
                // must stay in step with the order LEFT, MIDDLE, RIGHT; a value out of range
                // throws.
                mHorizontalAlign = Horizontal.values()[typedArray.getInt(R.styleable.f_AnchorLayout_f_layout_horizontalAlignment, 0)];

                // Same rule for the vertical alignment, indexed in the order TOP, MIDDLE, BOTTOM.
                mVerticalAlign = Vertical.values()[typedArray.getInt(R.styleable.f_AnchorLayout_f_layout_verticalAlignment, 0)];
            } finally {
                typedArray.recycle();
            }
        }
    }
}
