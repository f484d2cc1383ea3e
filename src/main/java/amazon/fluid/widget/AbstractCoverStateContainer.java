/*
 * A view group that shows one cover image and layers state presentations on top of it, each placed
 * by the layout params a presenter gives as its anchor. The constructor reads styled attributes
 * for scale type, rounded corners, corner radius and a presentation theme. It loads a z-order
 * weight table shared by all instances, then adds the cover image as a centred child. A
 * StateTransactionManager holds the states, and pending transactions are flushed before measure,
 * layout, attach and detach. beginUpdate sorts the states by weight, while anchorPresenter and
 * removePresenter attach and detach presenter views. When the view is interactive, a selectable
 * background is drawn over the cover image's bounds.
 */
package amazon.fluid.widget;

import amazon.fluid.R;
import amazon.fluid.util.MultipleFocusableOnClickListener;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * This class implements the interface requirements that all {@link android.view.View}s which are
 * extensions of {@link AbstractCoverStateContainer} must
 */
abstract class AbstractCoverStateContainer extends AnchorLayout implements AnchoringDelegate, StateContainer<ContentStateFactory>{
    private static final String LOG_TAG = AbstractCoverStateContainer.class.getName();

    /**
     * One policy object is shared by every instance, since each transaction manager built in
     * initTransactionManager receives this same static field.
     */
    static final PresenterCachePolicy CACHE_POLICY = new PresenterCachePolicy();

    /**
     * Maps a state id to its drawing weight. The first constructor that finds it empty fills it,
     * and all later instances reuse it.
     */
    private static final SparseIntArray STATE_WEIGHTS = new SparseIntArray();

    private static final Comparator<State> STATE_WEIGHT_COMPARATOR = new Comparator<State>() {

        @Override
        public int compare(State lhs, State rhs) {
            // SparseIntArray.get returns 0 for an id not in the table, so unlisted states weigh 0
            // and sort before every listed state, whose weights start at 1.
            int lhsWeight = STATE_WEIGHTS.get(lhs.getStateId()),
                    rhsWeight = STATE_WEIGHTS.get(rhs.getStateId());

            // Sorts in ascending weight, so heavier states come later in the list. For example,
            // weights 3 and 1 compare as 1, which puts the weight-1 state first.
            return lhsWeight < rhsWeight ? -1 : (lhsWeight == rhsWeight ? 0 : 1);
        }
    };

    private final ContentStateFactory mStateFactory;
    private final StateTransactionManager<AbstractCoverStateContainer> mStateTransactionManager;
    private final AbstractStatePresenterFactory mStatePresenterFactory;
    private boolean mUseRoundedCorners;
    private float mCornerRadius;

    private Drawable mSelectableItemBackground;

    private Context mPresentationContext;

    protected abstract AbstractStatePresenterFactory initStatePresenterFactory(Context context);

    private final ImageView mCoverImage;
    private final Matrix mCoverImageMatrix = new Matrix();


    public ImageView getCoverImageView() {
        return mCoverImage;
    }

    public void setCoverImageScaleType(ImageView.ScaleType scaleType) {
        mCoverImage.setScaleType(scaleType);
    }

    public ImageView.ScaleType getCoverImageScaleType() {
        return mCoverImage.getScaleType();
    }

    /**
     * Composes onto the given matrix with post operations, so the caller must reset it first, as
     * onMeasure does. It uses measured sizes, so it is only meaningful after the cover has been
     * measured. Example: a 100x50 drawable in a 200x200 view gives scale = min(2.0, 4.0) = 2. The
     * scaled image is 200x100, so dx = 0 and dy = 100, which bottom-aligns it.
     */
    protected void updateCoverImageMatrix(Matrix matrix, ImageView cover) {
        if (cover.getDrawable() != null) {
            int dWidth = cover.getDrawable().getIntrinsicWidth();
            int dHeight = cover.getDrawable().getIntrinsicHeight();
            int vWidth = cover.getMeasuredWidth();
            int vHeight = cover.getMeasuredHeight();
            float scale;

            // We want to scale the image uniformly (to maintain aspect ratio) so it fits the view
            scale = Math.min(1.0f * vWidth / dWidth, 1.0f * vHeight / dHeight);

            // Apply the scaling
            matrix.postScale(scale, scale);

            // Translate the scaled image to sit at the bottom middle position
            // dx = half the free horizontal space, equally split between left and right side
            // dy = the entire free vertical space is on the top.
            float dx = (vWidth - dWidth * scale) / 2, dy = vHeight - dHeight * scale;
            matrix.postTranslate(dx, dy);
        }
    }

    @SuppressLint({"ResourceType", "NewApi"})
    public AbstractCoverStateContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mStateFactory = initStateFactory();
        mStateTransactionManager = initTransactionManager();
        mStatePresenterFactory = initStatePresenterFactory(context);

        // defStyle is requested as an attribute too. It supplies the presentation theme id read
        // below.
        int attrIndexes[] = {android.R.attr.scaleType,
                R.attr.f_coverStateContainerUseRoundedCorners,
                R.attr.f_coverStateContainerRoundedCornerRadius,
                defStyle};
        // Styled-attribute lookup expects ascending attribute ids. After sorting, positions no
        // longer match the order written above, so each index is found with Arrays.binarySearch.
        Arrays.sort(attrIndexes);

        TypedArray a = context.obtainStyledAttributes(attrs, attrIndexes,
                defStyle, R.style.Widget_Fluid_CoverStateContainer);

        // The resource id stored under the defStyle attribute becomes the theme of
        // mPresentationContext, and -1 is returned when it is not set.
        int presentationContextId =
                a.getResourceId(Arrays.binarySearch(attrIndexes, defStyle), -1);

        // -1 marks "no scale type given". Any other value is used below as an ordinal into
        // ImageView.ScaleType.values().
        int scaleType = a.getInt(Arrays.binarySearch(attrIndexes, android.R.attr.scaleType), -1);

        mUseRoundedCorners = a.getBoolean(Arrays.binarySearch(attrIndexes,
                R.attr.f_coverStateContainerUseRoundedCorners), false);

        // When the attribute is absent, the radius falls back to the library's dimension resource.
        mCornerRadius = a.getDimension(Arrays.binarySearch(attrIndexes,
                R.attr.f_coverStateContainerRoundedCornerRadius),
                        context.getResources().getDimension(R.dimen.f_cover_state_container_corner_radius));

        // The TypedArray is recycled once all four values are read, and it must not be touched
        // after this point.
        a.recycle();
        mPresentationContext = new ContextThemeWrapper(context, presentationContextId);

        // The weights are filled only while the table is empty. Entry i of f_badgeZOrder gets
        // weight i + 1, so the first listed id weighs 1 and stays above the 0 given to unlisted
        // ids.
        if (STATE_WEIGHTS.size() == 0) {
            TypedArray typedArray = context.getResources().obtainTypedArray(R.array.f_badgeZOrder);
            final int typedArrayLength = typedArray.length();
            for (int i = 0; i < typedArrayLength; i++) {
                // STATE_WEIGHTS will be higher than lower weighted states in order to draw on top of lower
                STATE_WEIGHTS.put(typedArray.getResourceId(i, -1), i + 1);
            }
            typedArray.recycle();
        }

        mCoverImage = new ImageView(context);
        mCoverImage.setAdjustViewBounds(true);
        if (scaleType != -1) {
            // The integer attribute is taken as the enum ordinal, so a value of 2 selects
            // values()[2].
            mCoverImage.setScaleType(ImageView.ScaleType.values()[scaleType]);
        }
        else {
            mCoverImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The outline always covers the whole view. The radius is read from mCornerRadius each
            // time the outline is queried, so later setCornerRadius values take effect when the
            // outline is next computed.
            setOutlineProvider(new ViewOutlineProvider() {
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0,
                            AbstractCoverStateContainer.this.getWidth(), AbstractCoverStateContainer.this.getHeight(), AbstractCoverStateContainer.this.mCornerRadius);
                }
            });
            // The outline is only used for clipping when rounded corners are enabled. Below API
            // 21, the flag is stored without any effect.
            setClipToOutline(mUseRoundedCorners);
        }
        // The cover image is the first child, so presentations added later by anchorPresenter draw
        // above it.
        addView(mCoverImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                LayoutParams.Horizontal.MIDDLE, LayoutParams.Vertical.MIDDLE));
    }

    public AbstractCoverStateContainer(Context context) {
        // The constructors chain with null attributes and a defStyle of 0, so every path ends in
        // the three-argument constructor.
        this(context, null);
    }

    public AbstractCoverStateContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // The cover image's params are non-null here because the constructor added it with params.
        // Copying width and height makes the cover, which drives onMeasure, follow the size
        // requested for this container.
        ViewGroup.LayoutParams imageLayoutParams = mCoverImage.getLayoutParams();
        imageLayoutParams.width = params.width;
        imageLayoutParams.height = params.height;
        mCoverImage.setLayoutParams(imageLayoutParams);
    }

    @Override
    public Context getPresentationContext() {
        return mPresentationContext;
    }

    protected ContentStateFactory initStateFactory() {
        return new ContentStateFactory();
    }

    StateTransactionManager<AbstractCoverStateContainer>  initTransactionManager() {
        // This view is passed for both of the first two arguments, since it is both the
        // StateContainer and the AnchoringDelegate.
        return new StateTransactionManager<AbstractCoverStateContainer>(this, this, CACHE_POLICY);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Pending state transactions are flushed before children are positioned, so presentation
        // views added while anchoring take part in this layout pass.
        mStateTransactionManager.ensureStateTransactionsComplete();
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onAttachedToWindow() {
        mStateTransactionManager.ensureStateTransactionsComplete();
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending state transactions are also flushed on detach, so no queued change is left
        // unapplied while the view is off screen.
        mStateTransactionManager.ensureStateTransactionsComplete();
        super.onDetachedFromWindow();
    }

    public List<  State> getStates() {
        return mStateTransactionManager.getStates();
    }

    @Override
    public ContentStateFactory getStateFactory() {
        return mStateFactory;
    }

    @Override
    public AbstractStatePresenterFactory getStatePresenterFactory() {
        return mStatePresenterFactory;
    }

    /**
     * Sorts the list returned by getStates in place with the weight comparator, which leaves the
     * heaviest states last.
     */
    @Override
    public void beginUpdate(Set<  State> addedStates, ArrayList<  State> removedStates) {
        // sort the states by ZOrder
        Collections.sort(getStates(), STATE_WEIGHT_COMPARATOR);
    }

    @Override
    public void endUpdate() {
        // Currently do nothing
    }

    @Override
    public void anchorPresenter(AbstractViewStatePresenter presenter) {
        // Only presenters whose anchor is this class's LayoutParams can be placed. Any other
        // non-null presentation is logged and left unattached.
        View statePresentation = presenter.getStatePresentation();
        Object anchor = presenter.getAnchorPoint();

        if (statePresentation != null && anchor instanceof LayoutParams) {
            LayoutParams layoutParams = (LayoutParams)anchor;
            ViewParent parent = statePresentation.getParent();
            // An unattached view is added with the anchor params. A view already attached here is
            // brought to the front, so the most recently anchored one draws on top. Its params are
            // replaced only when they are a different object.
            if (parent == null) {
                addView(statePresentation, layoutParams);
            } else if (parent == this) {
                statePresentation.bringToFront();
                if ((LayoutParams)statePresentation.getLayoutParams() != layoutParams) {
                    statePresentation.setLayoutParams(layoutParams);
                }
            }
            else {
                // A presentation that belongs to another parent is rejected rather than moved.
                throw new IllegalStateException("Was not the parent during anchor, parent was: "
                        + parent + ", we are: " + this + ", presenter: " + statePresentation);
            }
        }
        else if (statePresentation != null) {
            Log.w(LOG_TAG, "Could not anchor state presentation: " + presenter + ", anchor: " + anchor);
        }
    }

    @Override
    public void removePresenter(AbstractViewStatePresenter presenter) {
        // The presentation is removed from whatever parent currently holds it, which may not be
        // this view. Presenters with no view or no parent are ignored.
        View statePresentation = presenter.getStatePresentation();
        if (statePresentation != null && statePresentation.getParent() != null) {
            ((ViewGroup)statePresentation.getParent()).removeView(statePresentation);
        }
    }

    /**
     * Sets the cover image with a drawable
     *
     * @param resid the drawable id of the desired image resource
     */
    public void setCover(int resid) {
        mCoverImage.setImageResource(resid);
    }

    /**
     * Sets the cover image with a drawable
     *
     * @param drawable Drawable to set as the cover image
     */
    public void setCover(Drawable drawable) {
        mCoverImage.setImageDrawable(drawable);
    }

    /**
     * Adopt the pressed state of the selectable background drawable.
     *
     * @see android.view.View#setPressed(boolean)
     */
    @Override
    public void setPressed(boolean pressed) {
        // isPressed() still reports the old value here because super.setPressed runs last, so this
        // block runs only on a real change. While pressed and long-clickable, a TransitionDrawable
        // is animated over the long-press timeout. In every other case it is reset.
        if (mSelectableItemBackground != null && isPressed() != pressed) {
            final Drawable currentDrawable = mSelectableItemBackground.getCurrent();
            if (currentDrawable != null && currentDrawable instanceof TransitionDrawable) {
                TransitionDrawable td = (TransitionDrawable) currentDrawable;
                if (pressed) {
                    if (isLongClickable()) {
                        td.startTransition(ViewConfiguration.getLongPressTimeout());
                    } else {
                        td.resetTransition();
                    }
                } else {
                    td.resetTransition();
                }
            }
        }
        super.setPressed(pressed);
    }

    @Override
    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
        // Becoming focusable, clickable or long-clickable may create the selectable background on
        // first need.
        setupItemBackground();
    }

    @Override
    public void setLongClickable(boolean longClickable) {
        super.setLongClickable(longClickable);
        setupItemBackground();
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        setupItemBackground();
    }

    /**
     * Whether rounded corners should be used on the cover
     * @param useRoundedCorners
     */
    @TargetApi(21)
    public void setUseRoundedCorners(boolean useRoundedCorners) {
        // The flag is always stored. Clipping is only changed on API 21 and above, where the
        // outline provider exists.
        mUseRoundedCorners = useRoundedCorners;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setClipToOutline(mUseRoundedCorners);
        }
    }

    /**
     * Sets the corner radius for rounded corners
     * @param cornerRadius
     * @see #setUseRoundedCorners(boolean)
     */
    public void setCornerRadius(float cornerRadius) {
        // Nothing here invalidates the outline, so the new radius is used the next time the
        // outline provider is asked.
        mCornerRadius = cornerRadius;
    }

    private void setupItemBackground() {
        // The background is created at most once, when the view first becomes focusable, clickable
        // or long-clickable. Once created, it is kept.
        if (mSelectableItemBackground == null && (isFocusable() || isClickable() || isLongClickable())) {
            final int[] attrs = new int[]{R.attr.f_selectableGridItemBackground};

            final TypedArray styledAttributes = getContext().obtainStyledAttributes(attrs);
            mSelectableItemBackground = styledAttributes.getDrawable(0);
            if (mSelectableItemBackground != null) {
                // The callback lets the drawable invalidate this view, and verifyDrawable accepts
                // it so those invalidations are honoured.
                mSelectableItemBackground.setCallback(this);
                // Only way I could tell how to jump to current right now
                mSelectableItemBackground.setVisible(true, false);
            }
            styledAttributes.recycle();
        }
    }

    /**
     * Draw the selectable background, if any.
     *
     * @see android.view.View#draw(android.graphics.Canvas)
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The background is drawn after the children, so it covers both the cover image and the
        // state presentations, with bounds matching the cover image's frame.
        super.dispatchDraw(canvas);
        if (mSelectableItemBackground != null) {
            mSelectableItemBackground.setBounds(mCoverImage.getLeft(), mCoverImage.getTop(), mCoverImage.getRight(), mCoverImage.getBottom());
            mSelectableItemBackground.draw(canvas);
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Without this check, the view would ignore invalidations and animation callbacks coming
        // from the selectable background.
        return super.verifyDrawable(who) || who == mSelectableItemBackground;
    }

    @Override
    @TargetApi(21)
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mSelectableItemBackground != null) {
                mSelectableItemBackground.setHotspot(x, y);
            }
        }
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();

        // Only stateful drawables have a state to jump or update, so non-stateful backgrounds are
        // skipped here and in drawableStateChanged.
        if (mSelectableItemBackground != null && mSelectableItemBackground.isStateful()) {
            mSelectableItemBackground.jumpToCurrentState();
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (mSelectableItemBackground != null && mSelectableItemBackground.isStateful()) {
            mSelectableItemBackground.setState(getDrawableState());
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (mSelectableItemBackground != null) {
            // Stupid Android doesn't have a real way to jump a focus state when the current
            // state has changed, only a non-animated way.
            mSelectableItemBackground.setVisible(false, true);
            // Hiding and then showing with restart set to true makes the drawable restart its
            // animations for the new focus state.
            mSelectableItemBackground.setVisible(true, true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measure the cover image
        mCoverImage.measure(widthMeasureSpec, heightMeasureSpec);

        // updateCoverImageMatrix composes onto the matrix, so it is reset first. Otherwise each
        // measure pass would stack another scale and translation.
        if (mCoverImage.getScaleType() == ImageView.ScaleType.MATRIX) {
            // update the matrix in case it was set dynamically
            mCoverImageMatrix.reset();
            updateCoverImageMatrix(mCoverImageMatrix, mCoverImage);
            mCoverImage.setImageMatrix(mCoverImageMatrix);
        }

        // get the measured width, this should be the same as the provided widthMeasureSpec in most
        // cases but it's possible it could be different
        final int childWidth = mCoverImage.getMeasuredWidth();
        // This view is measured EXACTLY to the cover's measured size. For example, a cover
        // measured at 300x200 gives exact specs of 300 and 200, so presentations are laid out
        // inside the cover's frame whatever the parent allowed.
        final int childHeight = mCoverImage.getMeasuredHeight();

        // complete any state transaction
        mStateTransactionManager.ensureStateTransactionsComplete();

        // measure ourselves in order to lock in our desired stated size
        super.onMeasure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        // Information from the current states is merged into the node after the default fields are
        // filled.
        StateContainerAccessibility.mergeIntoAccessibilityNodeInfo(info, this);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // A null listener or an already-wrapped listener is passed on unchanged, which avoids
        // wrapping twice. Any other listener is wrapped with the localized multiple-focusable
        // selection string.
        if(l == null || l instanceof MultipleFocusableOnClickListener) {
            super.setOnClickListener(l);
        } else {
            super.setOnClickListener(new MultipleFocusableOnClickListener(l, getContext()
                    .getString(R.string.f_multiple_focusable_select_item)));
        }
    }
}
