/*
 * Configures a horizontal speech layout manager for a RecyclerView that switches between a
 * fast-scroll mode and a single-item mode. init reads the template keys and keeps the Context,
 * which bind later needs to build transitions, so init must come first. bind gives the manager
 * fresh transitions, the fast-scroll flag, the fast-scroll image id, the scale type and a
 * mode-change listener. The fast-scroll and single-item view ids are only stored on this
 * prototype. When a view is about to attach, the inner listener reads those stored ids and the
 * flag, shows one of the two child views according to the scroll mode, and sends an onModeChange
 * event. Because this state lives on the prototype, the latest bind decides what every listener
 * from this prototype uses.
 */
package com.amazon.gloria.fluid.proto;

import amazon.fluid.widget.SpeechHorizontalLayoutManager;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.gloria.ViewEvent;
import com.amazon.gloria.binding.IAttributes;
import com.amazon.gloria.fluid.transition.ExitFastScrollSoftStaggerTransition;
import com.amazon.gloria.fluid.transition.SoftStaggerTransition;
import com.amazon.gloria.fluid.transition.ViewPagingSoftStaggerTransition;
import com.amazon.gloria.property.AndroidIntent;
import com.amazon.gloria.property.AndroidIntentProperty;
import com.amazon.gloria.property.BooleanProperty;
import com.amazon.gloria.property.MappedProperty;
import com.amazon.gloria.property.StringProperty;
import com.amazon.gloria.proto.ProtoLinearLayoutManager;
import com.amazon.gloria.resources.Ids;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Prototype wrapper for a {@link SpeechHorizontalLayoutManager}.<br>
 * <p>
 *     The following properties are supported in addition to the ones supported by
 *     {@link ProtoLinearLayoutManager}:
 * <pre>{@code
 *  "type" : "SpeechHorizontalLayoutManager"
 *  "fastScrollEnabled" : true/false,
 *  "fastScrollImageName" : "[id/fast_scroll_view]",
 *  "fastScrollName" : "[id/fast_scroll_view]",
 *  "singleItemName" : "[id/item_singlev]",
 *  "singleItemScaleType" : "fitCenter",
 *  "onModeChange" : {}
 * }</pre>
 */
public class ProtoSpeechHorizontalLayoutManager extends ProtoLinearLayoutManager {
    public static final String TYPE = "SpeechHorizontalLayoutManager";
    public static final Class<? extends LinearLayoutManager> VIEW_CLASS =
            SpeechHorizontalLayoutManager.class;

    private static final boolean DEBUG = false;

    /**
     * Used both as the template key for the mode-change intent and as the name of the event the
     * listener sends.
     */
    public static final String PROPERTY_ON_MODE_CHANGE = "onModeChange";

    /**
     * get on this map matches keys regardless of case, so "fitcenter" or "FITCENTER" finds the
     * same entry as "fitCenter".
     */
    private static final Map<String, ImageView.ScaleType> sScaleTypeMap = new TreeMap<String,
            ImageView.ScaleType>(String.CASE_INSENSITIVE_ORDER);

    static {
        sScaleTypeMap.put("matrix", ImageView.ScaleType.MATRIX);
        sScaleTypeMap.put("fitXY", ImageView.ScaleType.FIT_XY);
        sScaleTypeMap.put("fitStart", ImageView.ScaleType.FIT_START);
        sScaleTypeMap.put("fitCenter", ImageView.ScaleType.FIT_CENTER);
        sScaleTypeMap.put("fitEnd", ImageView.ScaleType.FIT_END);
        sScaleTypeMap.put("center", ImageView.ScaleType.CENTER);
        sScaleTypeMap.put("centerCrop", ImageView.ScaleType.CENTER_CROP);
        sScaleTypeMap.put("centerInside", ImageView.ScaleType.CENTER_INSIDE);
    }

    /**
     * Starts true and is overwritten only when a bound data item supplies fastScrollEnabled. The
     * value carries over to later binds that omit the key, and the listener reads it at attach
     * time, not bind time.
     */
    private boolean mIsFastScrollEnabled = true;

    private BooleanProperty mFastScrollEnabled;
    private MappedProperty<ImageView.ScaleType> mBackgroundScaleTypeSingleItem;
    private int mFastScrollImageId;
    private StringProperty mFastScrollImageName;
    private AndroidIntentProperty mOnModeChange;
    /**
     * Ids resolved during bind and cached on the prototype; the matching names are kept only to
     * build the log message when a view is missing.
     */
    private int mFastScrollViewId;
    private String mFastScrollViewIdName;
    private int mSingleItemViewId;
    private String mSingleItemViewIdName;
    private StringProperty mFastScrollViewName;
    private StringProperty mSingleItemViewName;
    /**
     * The views most recently found by a listener; each attach overwrites them, and every listener
     * this prototype creates shares them.
     */
    private View mFastScrollView;
    private View mSingleItemView;
    private Context mContext;


    /**
     * Creates a new prototype instance
     *
     * @param template the json that defines this prototype
     * @param ids      references to the applications resources
     */
    public ProtoSpeechHorizontalLayoutManager(JSONObject template, Ids ids, IAttributes attributes) {
        super(template, ids, attributes);
    }

    @Override
    public void init(Context context, DisplayMetrics metrics) throws JSONException {
        super.init(context, metrics);

        // Kept because bind has no Context parameter, but setTransitions needs one on every call.
        mContext = context;

        mOnModeChange = AndroidIntentProperty.create(mTemplate, PROPERTY_ON_MODE_CHANGE);
        mFastScrollEnabled = BooleanProperty.create(mTemplate, "fastScrollEnabled");
        mFastScrollImageName = StringProperty.create(mTemplate, "fastScrollImageName");
        mFastScrollViewName = StringProperty.create(mTemplate, "fastScrollName");
        mSingleItemViewName = StringProperty.create(mTemplate, "singleItemName");

        // singleItemScaleType values are handed sScaleTypeMap, which holds the eight ImageView
        // scale types registered above.
        mBackgroundScaleTypeSingleItem = MappedProperty.create(mTemplate, "singleItemScaleType",
                sScaleTypeMap);
    }


    @Override
    public SpeechHorizontalLayoutManager inflate(Context context) {
        // The manager is always built in code; layout and style resource ids play no part here,
        // unlike the view prototypes.
        SpeechHorizontalLayoutManager view = new SpeechHorizontalLayoutManager(context);

        return view;
    }

    @Override
    public void bind(RecyclerView.LayoutManager layoutManager, JSONObject data) throws JSONException {
        // Base linear layout manager properties are applied first; a manager of another type gets
        // only those.
        super.bind(layoutManager, data);

        if (!(layoutManager instanceof SpeechHorizontalLayoutManager)) {
            return;
        }

        // Each bind first replaces the manager's three transitions with new instances, whatever
        // the data holds.
        final SpeechHorizontalLayoutManager slm = (SpeechHorizontalLayoutManager) layoutManager;

        // Transitions
        setTransitions(slm);

        // Fast Scroll
        if (ready(mFastScrollEnabled, data)) {
            mIsFastScrollEnabled = mFastScrollEnabled.get(data, mAttributes);
        }
        // Called on every bind, so the manager always receives the current flag; if
        // fastScrollEnabled has never been bound, the flag is true.
        slm.setFastScrollEnabled(mIsFastScrollEnabled);

        // Mode change listener
        if (ready(mOnModeChange, data)) {
            // The listener is replaced only when onModeChange is ready, and the intent becomes the
            // data attached to each mode-change event it sends.
            AndroidIntent listenerData = mOnModeChange.get(data, mAttributes);
            slm.setViewAttachmentListener(new ViewAttachmentListener(listenerData));
        }

        // Set fast scroll views
        if (ready(mFastScrollViewName, data)) {
            // These ids are not passed to the manager. The listener looks them up in each
            // attaching view, so a later bind that changes them also changes what
            // already-installed listeners find.
            mFastScrollViewIdName = mFastScrollViewName.get(data, mAttributes);
            mFastScrollViewId = mIds.optId(mFastScrollViewIdName, mAttributes);
        }

        if (ready(mFastScrollImageName, data)) {
            String scrollImageIdName = mFastScrollImageName.get(data, mAttributes);
            mFastScrollImageId = mIds.optId(scrollImageIdName, mAttributes);
            // Unlike the two ids around it, the fast-scroll background image id goes to the
            // manager right away, registered for ScrollMode.FAST.
            slm.setBackgroundImageViewId(mFastScrollImageId, SpeechHorizontalLayoutManager.ScrollMode.FAST);
        }

        if (ready(mSingleItemViewName, data)) {
            mSingleItemViewIdName = mSingleItemViewName.get(data, mAttributes);
            mSingleItemViewId = mIds.optId(mSingleItemViewIdName, mAttributes);
        }

        if (ready(mBackgroundScaleTypeSingleItem, data)) {
            // The scale type is pushed only when ready, so a bind without singleItemScaleType
            // leaves the manager's earlier setting in place.
            slm.setScaleType(mBackgroundScaleTypeSingleItem.get(data, mAttributes));
        }
    }

    /**
     * Sets the transitions to be used:
     * <pre>
     *     1. {@link ViewPagingSoftStaggerTransition}: For left/right swipe
     *     2. {@link ExitFastScrollSoftStaggerTransition}: Entering from fast scroll mode
     * </pre>
     *
     * @param slm {@link SpeechHorizontalLayoutManager} instance to use
     */
    private void setTransitions(SpeechHorizontalLayoutManager slm) {
        ViewPagingSoftStaggerTransition vpSoftStaggerTransitionRight;
        ViewPagingSoftStaggerTransition vpSoftStaggerTransitionLeft;
        ExitFastScrollSoftStaggerTransition singleItemSoftStaggerTransition;

        // The two paging transitions differ only in direction, one per swipe side; the single-item
        // enter transition uses SOFT_STAGGER.
        vpSoftStaggerTransitionRight = new ViewPagingSoftStaggerTransition(mContext,
                SoftStaggerTransition.ItemDirection.SOFT_STAGGER_RIGHT);
        vpSoftStaggerTransitionLeft = new ViewPagingSoftStaggerTransition(mContext,
                SoftStaggerTransition.ItemDirection.SOFT_STAGGER_LEFT);
        singleItemSoftStaggerTransition = new ExitFastScrollSoftStaggerTransition(mContext,
                SoftStaggerTransition.ItemDirection.SOFT_STAGGER);

        slm.setTransitionSwipeRight(vpSoftStaggerTransitionRight);
        slm.setTransitionSwipeLeft(vpSoftStaggerTransitionLeft);
        slm.setTransitionSingleItemEnter(singleItemSoftStaggerTransition);
    }

    private boolean isFastScrollEnabled() {
        return mIsFastScrollEnabled;
    }


    /**
     * Implements
     * {@link SpeechHorizontalLayoutManager.ViewAttachmentListener}.<br>
     * Switches between the fast scroll view and the single item view for the current scroll mode
     * and sends the mode change event.
     */
    private class ViewAttachmentListener implements SpeechHorizontalLayoutManager.ViewAttachmentListener {

        /**
         * The onModeChange intent, passed as the data of every event this listener sends.
         */
        private Object mData;

        public ViewAttachmentListener(Object data) {
            mData = data;
        }

        @Override
        public void onAboutToAttachView(View view,
                SpeechHorizontalLayoutManager.ScrollMode scrollMode, RecyclerView recyclerView) {
            // When fast scroll is off, nothing is looked up, shown or hidden, and no event is
            // sent.
            if (mIsFastScrollEnabled) {
                // Both views are searched for inside the attaching view, using the ids resolved in
                // the latest bind.
                mFastScrollView = view.findViewById(mFastScrollViewId);
                mSingleItemView = view.findViewById(mSingleItemViewId);

                if (verifyViewsExist()) {
                    // FAST shows the fast-scroll view and hides the single-item view, and
                    // SINGLE_ITEM does the reverse. Any other mode keeps the current visibility
                    // but still sends the event.
                    if (SpeechHorizontalLayoutManager.ScrollMode.FAST.equals(scrollMode)) {
                        mFastScrollView.setVisibility(View.VISIBLE);
                        mSingleItemView.setVisibility(View.GONE);
                    } else if (SpeechHorizontalLayoutManager.ScrollMode.SINGLE_ITEM.equals(
                            scrollMode)) {
                        mSingleItemView.setVisibility(View.VISIBLE);
                        mFastScrollView.setVisibility(View.GONE);
                    }

                    // The event is sent from the RecyclerView, carrying the intent data and the
                    // scroll mode's toString text as its extra.
                    ViewEvent.obtain(
                            recyclerView, PROPERTY_ON_MODE_CHANGE)
                            .setData(mData)
                            .setExtra(scrollMode.toString())
                            .send();

                }
            }
        }

        /**
         * Confirm the fast scroll views exist, else no fast scroll happens.
         * <p>
         * If fastScrollEnabled property is set to true, and we do not find the associated views,
         * we will be unable to enter fast scroll mode.
         * </p>
         *
         * @return true if the fast scroll view and the single item view exist, else false
         */
        private boolean verifyViewsExist() {
            // The message names every missing view. With only the single-item view absent, it
            // reads "Cannot do fastscroll, no view found with ID name '<singleItemName>' ".
            String msg = "Cannot do fastscroll, ";

            msg += mFastScrollView == null ? "no view found with ID name '" +
                    mFastScrollViewIdName + "' " : "";

            msg += mSingleItemView == null ? "no view found with ID name '" +
                    mSingleItemViewIdName + "' " : "";

            // If either view is missing, the message is logged and false is returned, so the
            // caller changes no visibility and sends no event.
            if (mFastScrollView == null || mSingleItemView == null) {
                Log.wtf(TAG, msg);
                return false;
            }

            return true;
        }
    }
}
