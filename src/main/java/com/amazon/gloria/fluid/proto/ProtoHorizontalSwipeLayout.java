/*
 * Builds HorizontalSwipeLayout views from a JSON template and, on bind, assembles one SwipeAction
 * from colour, icon and intent properties, then attaches a swipe utility to the RecyclerView the
 * template refers to. init must run before bind, because it creates the properties and stores the
 * context that bind uses to load drawables and to search the Activity. mSwipeUtilityMap is shared
 * by every bind of this proto and records which RecyclerView ids already have a utility, so
 * binding many views attaches at most one per id. When an action fires, SwipeActionListener sends
 * a swipe event carrying the tag of the view it is given.
 */
package com.amazon.gloria.fluid.proto;

import amazon.fluid.R;
import amazon.fluid.widget.AlexaHorizontalSwipeUtility;
import amazon.fluid.widget.AlexaSwipeListener;
import amazon.fluid.widget.HorizontalSwipeLayout;
import amazon.fluid.widget.SwipeAction;
import amazon.fluid.widget.SwipeStrategy;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.amazon.gloria.ViewEvent;
import com.amazon.gloria.ViewFactory;
import com.amazon.gloria.binding.IAttributes;
import com.amazon.gloria.property.AndroidIntent;
import com.amazon.gloria.property.AndroidIntentProperty;
import com.amazon.gloria.property.ColorProperty;
import com.amazon.gloria.property.ResourceIdProperty;
import com.amazon.gloria.property.ViewRefProperty;
import com.amazon.gloria.proto.ProtoFrameLayout;
import com.amazon.gloria.resources.Ids;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtoHorizontalSwipeLayout extends ProtoFrameLayout
{

    //region Member variables

    private Map<Integer, RecyclerView> mSwipeUtilityMap       = new HashMap<>();

    //endregion Member variables

    //region Properties

    private Context                    mContext;
    /**
     * Template properties, all created in init; bind applies each one only when ready() reports
     * its value as available for the data.
     */
    private ColorProperty              mBackgroundColor;
    private ColorProperty              mTextColor;
    private ResourceIdProperty         mImageResource;
    /**
     * Intent read from the onAction key; bind stores it as the bound view's tag.
     */
    private AndroidIntentProperty      mOnAction;
    /**
     * Resolved through mIds to the id of the RecyclerView that bind looks up in the Activity.
     */
    private ViewRefProperty            mRecyclerView;

    //endRegion Properties

    //region Class Methods

    public static final String TYPE                    = "HorizontalSwipeLayout";
    /**
     * Event name that SwipeActionListener sends through ViewEvent.
     */
    private static final String EVENT_SWIPE            = "swipe";
    public static final String PROPERTY_ON_ACTION      = "onAction";
    public static final Class<? extends View> VIEW_CLASS = HorizontalSwipeLayout.class;

    //endregion Class Methods

    //region Constructor

    public ProtoHorizontalSwipeLayout(final JSONObject template, final Ids ids, final IAttributes attrs) throws JSONException
    {
        super(template, ids, attrs);
    }

    //endregion Constructor

    //region ProtoFrameLayout Methods
    @Override
    public void init(final Context context, final DisplayMetrics metrics) throws JSONException {
        // bind reads every field set below, including mContext, so this method must run before any
        // bind.
        super.init(context, metrics);

        mBackgroundColor     = ColorProperty.create(mTemplate, "background_color");
        mTextColor           = ColorProperty.create(mTemplate, "textColor");
        mRecyclerView        = ViewRefProperty.create(mTemplate, "recyclerView", mIds);
        mImageResource       = ResourceIdProperty.create(mTemplate, "imageResource");

        // This is the context given to init, not the one given to inflate; bind uses it both for
        // resources and for the Activity check.
        mContext             = context;
        mOnAction            = AndroidIntentProperty.create(mTemplate, PROPERTY_ON_ACTION);
    }

    @Override
    public HorizontalSwipeLayout inflate(final Context context) {
        // A layout resource takes precedence over direct construction; its root must be a
        // HorizontalSwipeLayout or the cast throws ClassCastException, and attachToRoot is false,
        // so the view comes back detached from the dummy parent.
        if (mLayoutResId != 0) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            final ViewGroup dummyParent = ensureDummyParent(context);
            return (HorizontalSwipeLayout)inflater.inflate(mLayoutResId, dummyParent, false);
        }

        HorizontalSwipeLayout hsv = new HorizontalSwipeLayout(context, null, mStyleResId);

        // Children declared in the template are created only on this path; with a layout resource
        // the children come from that resource.
        createChildrenFromProto(context, hsv);

        return hsv;
    }

    @Override
    public void bind(final View view, final JSONObject data, final ViewFactory.Listener listener)
            throws JSONException
    {
        // Any earlier end-action view is detached before the base bind; the cast assumes the bound
        // view is a ViewGroup.
        final View swipeEndContent = view.findViewById(R.id.f_swipe_action_end);
        if (swipeEndContent != null)
            ((ViewGroup)view).removeView(swipeEndContent);

        super.bind(view, data, listener);

        // A new action is built on every bind, but it is only used when a RecyclerView is set up
        // for the first time; on later binds for the same id it goes unused.
        final SwipeAction action = new SwipeAction();

        if (ready(mBackgroundColor, data)) {
            final int color = mBackgroundColor.get(data, mAttributes);
            action.setBackgroundColor(color);
        }

        if (ready(mTextColor, data)) {
            final int color = mTextColor.get(data, mAttributes);
            action.setTextColor(color);
        }

        if (ready(mImageResource, data)) {
            final int resourceId = mImageResource.get(data, mAttributes);
            // The icon is loaded from the application's resources, using the stored context's
            // theme.
            Drawable icon = mContext.getApplicationContext().getResources().getDrawable(resourceId, mContext.getTheme());
            action.setIcon(icon);
        }

        if (ready(mOnAction, data)) {
            final AndroidIntent onAction = mOnAction.get(data, mAttributes);
            // The listener below reads this tag back as the swipe event's data.
            view.setTag(onAction);
        }

        if(ready(mRecyclerView, data)) {
            // Only an Activity can search its window for the RecyclerView; with any other context,
            // setup is skipped, and since this block is the last step nothing else is lost.
            if(!(mContext instanceof Activity)) {
                return;
            }
            final Activity activity = (Activity) mContext;
            // The id comes from attributes alone, without the bound data.
            final Integer recyclerViewId = mRecyclerView.get(mAttributes);

            final RecyclerView mExistingSwipeRecyclerView = mSwipeUtilityMap.get(recyclerViewId);
            // If we already have a SwipeUtility setup for this recyclerview, we shouldn't
            // continue to set it up again.
            if (mExistingSwipeRecyclerView != null) {
                return;
            }

            // The RecyclerView must already be in the Activity's hierarchy; if it is missing or of
            // another type, nothing is recorded, so a later bind tries again.
            final View foundView = activity.findViewById(recyclerViewId);
            if (!(foundView instanceof RecyclerView)) {
                return;
            }

            final RecyclerView recyclerView = (RecyclerView) foundView;

            // The listener is set only on the action that is actually handed to the strategy.
            action.setSwipeActionListener(new ProtoHorizontalSwipeLayout.SwipeActionListener());

            SwipeStrategy strategy = new SwipeStrategy();
            strategy.addAction(action);

            // Both progress callbacks are empty; setup receives the RecyclerView, null as its
            // second argument and a strategy holding the single action.
            new AlexaHorizontalSwipeUtility().setSwipeProgressListener(mContext, new AlexaSwipeListener.AlexaSwipeProgressListener() {
                @Override
                public void onProgress(View view, float progress) {

                }

                @Override
                public void onUp(View view, float progress) {

                }
            })
                    .setup(recyclerView, null, strategy);

            // The id is recorded only after setup succeeds, so the early returns above never block
            // a later attempt.
            mSwipeUtilityMap.put(recyclerViewId, recyclerView);
        }
    }
    //endregion ProtoFrameLayout Methods

    //region Private Inner Class

    private static class SwipeActionListener implements SwipeAction.SwipeActionListener
    {
        @Override
        public void onAction(final View view) {
            // Sends the swipe event from the view the action fired on, with that view's tag as its
            // data.
            ViewEvent.obtain(view, EVENT_SWIPE)
                .setData(view.getTag())
                .send();
        }

    }
    //endregion Private Inner Class
}
