package amazon.fluid.widget;

import amazon.fluid.R;
import amazon.fluid.util.MultipleFocusableOnClickListener;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Displays states associated to rows. Labels, images and other row-related
 * status are driven by the states added to this StateContainer.
 * <p/>
 * It must be inflated from XML. Its child containers are looked up after inflation
 * in order to position its states in anchor locations:
 * <code>@id/f_primary_badge_container</code>, <code>@id/f_secondary_badge_container</code>
 * and <code>@id/f_tertiary_badge_container</code>. An optional cover image is
 * looked up with <code>@id/f_row_image</code>.
 */
@SuppressWarnings("unused")
public class RowStateContainer extends RelativeLayout implements
        AnchoringDelegate, StateContainer<ContentStateFactory> {

    private static final String LOG_TAG = RowStateContainer.class.getName();

    /**
     * Specifies which container to anchor a StateView in.
     * */
    public static enum StateLocation {
        /** Places the view in the primary container. */
        PRIMARY_CONTAINER,

        /** Places the view in the secondary container. */
        SECONDARY_CONTAINER,

        /** Places the view in the tertiary container. */
        TERTIARY_CONTAINER
    }

    public static class RowAnchorPoint {
        /** Container in which the presenter is anchored. */
        public StateLocation mLocation;
        /** Layout params used when anchoring the presenter. */
        public ViewGroup.MarginLayoutParams mMarginLayoutParams;

        /**
         * Used to anchor a presenter into a row.
         * @param location  selection constant indicating which container to use.
         * @param marginLayoutParams the layout params used when anchoring a presenter.
         */
        public RowAnchorPoint(StateLocation location, ViewGroup.MarginLayoutParams marginLayoutParams) {
            mLocation = location;
            mMarginLayoutParams = marginLayoutParams;
        }
    }

    private final ContentStateFactory mStateFactory;
    private final StateTransactionManager<RowStateContainer> mStateTransactionManager;
    /**
     * All containers share one cache policy with every factory they create, and it is passed to
     * the transaction manager too.
     */
    private static final PresenterCachePolicy CACHE_POLICY = new PresenterCachePolicy();
    private AbstractStatePresenterFactory mStatePresenterFactory;
    /**
     * One factory is cached per Context. The keys are weak and the values are WeakReferences, so
     * neither the context nor the factory is kept alive by this map. WeakHashMap is not
     * synchronized, so lookups are expected to happen on a single thread.
     */
    private static final Map<Context, WeakReference<RowPresenterFactory>> PRESENTER_FACTORIES
            = new WeakHashMap<>();
    private Context mPresentationContext;
    private LinearLayout mPrimaryContainer;
    private LinearLayout mSecondaryContainer;
    private FrameLayout mTertiaryContainer;
    private ImageView mCoverImageView;

    public AbstractStateFactory getStateFactory() {
        return getContentStateFactory();
    }

    /**
     * Creates a new <code>RowStateContainer</code>.
     * @param context the context to use when creating this container.
     * @param attrs   attribute set; must not be null.
     * */
    public RowStateContainer(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.f_rowStateContainerStyle);
    }

    /**
     * Creates a new <code>RowStateContainer</code>.
     * @param context the context to use when creating this container.
     * @param attrs   attribute set; must not be null.
     * @param defStyle theme attribute whose style is also used as the presentation context theme.
     * */
    public RowStateContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflation from XML is required because the badge containers come from child views found
        // in onFinishInflate.
        if (attrs == null) {
            throw new IllegalArgumentException("RowStateContainer must be inflated from XML");
        }
        mStateFactory = new ContentStateFactory();
        mStateTransactionManager = new StateTransactionManager<>(this, this, CACHE_POLICY);
        mStatePresenterFactory = initStatePresenterFactory(context);

        TypedArray a = context
                .obtainStyledAttributes(attrs, new int[]{defStyle});

        // Reads the style that the defStyle theme attribute resolves to, falling back to -1 when
        // none resolves. That style becomes the theme of the presentation context.
        int styleResId = a.getResourceId(0, -1);
        a.recycle();

        mPresentationContext = new ContextThemeWrapper(context, styleResId);

    }

    @Override
    public Context getPresentationContext() {
        return mPresentationContext;
    }

    /**
     * Init the presenter factory that produces presenter instances for the given states.
     * One factory is shared per context.
     * @param context the context to use when creating the presenter factory.
     * @return the AbstractStatePresenterFactory to use to create new presenters.
     * */
    protected AbstractStatePresenterFactory initStatePresenterFactory(Context context) {
        WeakReference<RowPresenterFactory> weakEntry = PRESENTER_FACTORIES.get(context);
        // A new factory is built when there is no entry or when the earlier factory was garbage
        // collected.
        if(weakEntry == null || weakEntry.get() == null) {
            RowPresenterFactory rowPresenterFactory = new RowPresenterFactory(CACHE_POLICY);
            PRESENTER_FACTORIES.put(context, new WeakReference<>(rowPresenterFactory));
            return rowPresenterFactory;
        }
        // A second get can in principle return null if collection happens between the check and
        // this line.
        return weakEntry.get();
    }

    /**
     * Helper function to grab the containers needed for anchoring after inflating the view.
     * */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mPrimaryContainer = (LinearLayout) findViewById(R.id.f_primary_badge_container);
        mSecondaryContainer = (LinearLayout) findViewById(R.id.f_secondary_badge_container);
        mTertiaryContainer = (FrameLayout) findViewById(R.id.f_tertiary_badge_container);
        mCoverImageView = (ImageView) findViewById(R.id.f_row_image);
    }

    /**
     * Ensures all pending state transactions are complete before measuring.
     * @param widthMeasureSpec the measurement specification for how wide to be.
     * @param heightMeasureSpec the measurement specification for how high to be.
     * */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Pending state transactions are applied before measuring, so added or removed badge views
        // count toward the size.
        mStateTransactionManager.ensureStateTransactionsComplete();

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Ensures all pending state transactions are complete before layout.
     * @param changed indicates whether the layout has changed and should be recalculated.
     * @param l left position for the container view.
     * @param t top position for the container view.
     * @param r right position for the container view.
     * @param b bottom position for the container view.
     * */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        mStateTransactionManager.ensureStateTransactionsComplete();

        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void beginUpdate(Set<State> statesAdded, ArrayList<State> statesRemoved) {
    }

    /**
     * Returns all the states this container is presenting.
     * @return the states being presented by this container.
     * */
    public List<State> getStates() {
        return mStateTransactionManager.getStates();
    }

    /**
     * Returns the state factory to use when creating states for the container.
     * @return the factory used to produce state instances.
     * */
    public ContentStateFactory getContentStateFactory() {
        return mStateFactory;
    }

    @Override
    public void endUpdate() {
    }

    /**
     * Returns the state presenter factory to create presenters for states.
     * @return returns the factory to be used when creating presenters for states.
     * */
    @Override
    public AbstractStatePresenterFactory getStatePresenterFactory() {
        return mStatePresenterFactory;
    }

    /**
     * Anchors the given presenter to a specific location inside the container.
     * @param presenter the presenter to anchor in this container.
     * */
    @Override
    public void anchorPresenter(AbstractViewStatePresenter presenter) {

        final View statePresentation = presenter.getStatePresentation();
        final Object anchorPoint = presenter.getAnchorPoint();

        // Only RowAnchorPoint anchors are accepted. A presentation with any other anchor is logged
        // and left unattached.
        if (statePresentation != null && anchorPoint instanceof RowAnchorPoint) {

            final RowAnchorPoint rowAnchorPoint = (RowAnchorPoint) anchorPoint;

            ViewGroup.MarginLayoutParams mMarginLayoutParams = rowAnchorPoint.mMarginLayoutParams;
            ViewGroup anchoringParent = null;

            // The containers are null until onFinishInflate runs. A layout lacking the matching ID
            // leaves anchoringParent null, and addView below then throws.
            switch (rowAnchorPoint.mLocation) {
                case PRIMARY_CONTAINER:
                    anchoringParent = mPrimaryContainer;
                    break;
                case SECONDARY_CONTAINER:
                    anchoringParent = mSecondaryContainer;
                    break;
                case TERTIARY_CONTAINER:
                    anchoringParent = mTertiaryContainer;
                    break;
            }

            ViewParent existingParent = statePresentation.getParent();
            // if its already anchored, there's nothing to do
            if (existingParent != null) {
                // A view already attached elsewhere is treated as a programming error rather than
                // being moved.
                if(existingParent != anchoringParent) {
                    throw new IllegalStateException("Was not the parent during anchor, parent was: " + existingParent
                            + ", we wanted: " + anchoringParent + ", presenter: " + statePresentation);
                }
                return;
            }

            // The primary container may have been hidden by removePresenter when it emptied, so it
            // is shown again before a child is added.
            if(anchoringParent.getVisibility() == GONE) {
                anchoringParent.setVisibility(VISIBLE);
            }

            anchoringParent.addView(statePresentation, mMarginLayoutParams);

        } else if (statePresentation != null) {
            Log.w(LOG_TAG, "Could not anchor state presentation: " + presenter + ", anchor: " + anchorPoint);
        }
    }

    /**
     * Removes the given presenter's view from its parent container.
     * @param presenter the presenter to remove from this container.
     * */
    @Override
    public void removePresenter(AbstractViewStatePresenter presenter) {

        final View statePresentation = presenter.getStatePresentation();

        if (statePresentation != null && statePresentation.getParent() != null) {
            ViewGroup anchoringParent = (ViewGroup) statePresentation.getParent();
            anchoringParent.removeView(statePresentation);

            // Only the primary container collapses when it becomes empty. The secondary and
            // tertiary containers keep their visibility.
            if(anchoringParent == mPrimaryContainer && mPrimaryContainer.getChildCount() == 0) {
                mPrimaryContainer.setVisibility(GONE);
            }
        }
    }

    /**
     * Assigns a cover to be shown in this container.
     * @param resourceId the cover resource to show.
     * */
    public void setCover(int resourceId) {
        if(mCoverImageView != null) {
            mCoverImageView.setImageResource(resourceId);
        } else {
            Log.e(LOG_TAG, "Tried to set cover resource without an imageview with id f_row_image: " +
                    resourceId);
        }
    }

    /**
     * Assigns a cover to be shown in this container.
     * @param drawable the cover resource to show.
     * */
    public void setCover(Drawable drawable) {
        if(mCoverImageView != null) {
            mCoverImageView.setImageDrawable(drawable);
        } else {
            Log.e(LOG_TAG, "Tried to set cover drawable without an imageview with id f_row_image: " +
                    drawable);
        }
    }

    /**
     * Returns the image view used for this row.
     * @return ImageView for the cover of the row.
     * */
    public ImageView getCoverImageView() {
        return mCoverImageView;
    }

    /**
     * Provides information about the state label for accessibility purposes.
     * @param info the node info to merge into
     * */
    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        StateContainerAccessibility.mergeIntoAccessibilityNodeInfo(
                info,
                this,
                mPrimaryContainer,
                mSecondaryContainer,
                mTertiaryContainer
        );
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // Plain listeners are wrapped in MultipleFocusableOnClickListener. An already wrapped
        // listener, or null, is passed through so it is not wrapped twice.
        if (l != null && !(l instanceof MultipleFocusableOnClickListener)) {
            super.setOnClickListener(new MultipleFocusableOnClickListener(l));
        } else {
            super.setOnClickListener(l);
        }
    }

}
