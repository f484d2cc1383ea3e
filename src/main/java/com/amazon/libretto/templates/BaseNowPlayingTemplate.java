/*
 * Base for now-playing templates: builds a view from a JSON layout held in a raw resource, inside
 * a dark-themed context, and keeps a list of lifecycle controllers that subclasses register with
 * addController. Resume registers the template on an EventBus and resumes each controller, and
 * pause unregisters it and pauses each controller, both in registration order. While registered,
 * sticky control-state events drive the controls-up or controls-down animator. Subclasses supply
 * those animators and a background controller; the defaults are empty animators and no background
 * controller.
 */
package com.amazon.libretto.templates;

import android.animation.Animator;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.amazon.gloria.ViewFactory;
import com.amazon.gloria.ViewTemplate;
import com.amazon.libretto.BishopViewFactory;
import com.amazon.libretto.R;
import com.amazon.libretto.common.LogUtil;
import com.amazon.libretto.common.RawResourceProvider;
import com.amazon.libretto.controllers.IControllerLifecycle;
import com.amazon.libretto.controllers.NowPlayingBackgroundController;
import com.amazon.libretto.event.ControlStateChangedEvent;
import com.amazon.libretto.views.BishopAnimators;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseNowPlayingTemplate implements NowPlayingTemplate {
    private static final String TAG = LogUtil.forClass(BaseNowPlayingTemplate.class);

    private RawResourceProvider mResourceProvider;
    private Context mContext;
    protected ViewTemplate mViewTemplate;
    protected View mView;
    protected List<IControllerLifecycle> mControllers;
    protected EventBus mEventBus;

    /**
     * State of playback controls.
     */
    protected boolean mControlsUp;


    public BaseNowPlayingTemplate(final Context context, final int rawResourceId) {
        this(context, new RawResourceProvider(), rawResourceId, EventBus.getDefault());
    }

    public BaseNowPlayingTemplate(final Context context, final RawResourceProvider rawResourceProvider,
                                  final int rawResourceId, final EventBus eventBus) {
        mResourceProvider = rawResourceProvider;
        // All views and controllers built from this template see this wrapped, dark-themed
        // context, which getContext returns.
        mContext = new ContextThemeWrapper(context, R.style.Theme_Fluid_Dark);
        mEventBus = eventBus;
        // Inflation runs before mControllers exists, so controllers can only be added once this
        // constructor returns, as subclasses do after calling super.
        inflateView(rawResourceId);
        mControllers = new ArrayList<>();
    }

    private void inflateView(final int rawResourceId) {
        final ViewFactory viewFactory = BishopViewFactory.create(mContext);
        final String jsonLayout = mResourceProvider.fromId(rawResourceId, mContext);

        try {
            final JSONObject json = new JSONObject(jsonLayout);
            mViewTemplate = viewFactory.template(json);
            // If the layout text is not valid JSON, the catch below only logs, so mViewTemplate
            // and mView stay null and getView returns null.
            mView = mViewTemplate.create(mContext, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.wtf(TAG, "JSONException when inflating template view");
        }
    }

    /**
     * Saved state is bound before the controller joins the list, so it is already bound when the
     * next pause or resume reaches it.
     */
    protected void addController(IControllerLifecycle controller, Bundle savedState) {
        controller.bindData(savedState);
        mControllers.add(controller);
    }

    /** {@inheritDoc} */
    @Override
    public View getView() {
        return mView;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Call this version to handle the view pause event
     */
    @Override
    public void onTemplatePause() {
        Log.d(TAG, "onTemplatePause called");
        // Unregistering before pausing the controllers stops control-state events from reaching
        // the template while they are paused.
        mEventBus.unregister(this);
        for (IControllerLifecycle controller : mControllers) {
            controller.onPause();
        }
    }

    /**
     * Call this version to handle the view resume event
     */
    @Override
    public void onTemplateResume() {
        Log.d(TAG, "onTemplateResume called");
        // EventBus rejects registering the same subscriber twice, so this check lets resume run
        // again without a pause in between. Because the subscriber is sticky, registering also
        // delivers the last posted control-state event at once.
        if (!mEventBus.isRegistered(this)) {
            mEventBus.register(this);
        }
        for (IControllerLifecycle controller : mControllers) {
            controller.onResume();
        }
    }

    /**
     * Play the animator associated with control state change
     * Also update state of mControlsUp
     *
     * @param event the event containing control state information
     */
    @Subscribe(sticky=true)
    public void updateControlStateEvent(ControlStateChangedEvent event) {
        // Acts when the state flips or the event asks for the end state. Example: with mControlsUp
        // false, an up event sets it true and plays the up animator; a second identical up event
        // without the end-state flag does nothing.
        if (mControlsUp != event.areControlsUp() || event.shouldApplyEndState()) {
            mControlsUp = event.areControlsUp();
            Animator changeControlState = mControlsUp ? getControlsUpAnimator() : getControlsDownAnimator();
            BishopAnimators
                    .runControlStateChangeAnimation(changeControlState, event.shouldApplyEndState());
        }
    }

    @Override
    public Animator getControlsUpAnimator() {
        return BishopAnimators.getEmptyAnimator();
    }

    @Override
    public Animator getControlsDownAnimator() {
        return BishopAnimators.getEmptyAnimator();
    }

    @Override
    public NowPlayingBackgroundController getBackgroundController() {
        return null;
    }
}
