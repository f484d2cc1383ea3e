/*
 * Shows an up-next line in place of the hint text while playback is inside a display window given
 * for the first up-next item. setUpNextDetails, called directly or from an up-next change event,
 * rebuilds the text and the millisecond window. Sticky playback progress events then compare
 * progress with that window and swap the two text views. The upNextVisible flag is shared by both
 * paths, so each swap happens once per crossing. Events arrive only between onResume and onPause,
 * and the animators fade the up-next layout along with controls and activity transitions.
 */
package com.amazon.libretto.controllers;

import amazon.fluid.motion.SoftStagger;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.amazon.alexamediaplayer.speechmodel.cardrenderer.DisplayTimeInfo;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.PlayerInfoDirective;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.TimeUnit;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.UpNextItem;
import com.amazon.libretto.R;
import com.amazon.libretto.common.DeviceTypeUtil;
import com.amazon.libretto.common.DeviceTypeUtil.DeviceType;
import com.amazon.libretto.common.LogUtil;
import com.amazon.libretto.event.NowPlayingActivityVisibilityEvent;
import com.amazon.libretto.event.PlaybackProgressUpdateEvent;
import com.amazon.libretto.event.PlayerInfoChangeEvents;
import com.amazon.libretto.views.AlphaSoftStagger;
import com.amazon.libretto.views.BishopAnimators;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UpNextController extends BaseNowPlayingController {
    private static final String TAG = LogUtil.forClass(UpNextController.class);
    /**
     * Injected through the package constructor; both event subscriptions and the activity
     * visibility lookup go through it.
     */
    private EventBus mEventBus;
    private UpNextItem mUpNextItem;
    private DisplayTimeInfo mDisplayTimeInfo;
    private TextView mUpNextTextView;
    private TextView mHintTextView;
    private View mUpNextLayout;
    /**
     * Window bounds in ms; an end of 0 means no window, and progress events then change nothing.
     */
    private long upNextStartTimeInMS = 0;
    private long mTimeDurationMillisec = 0;
    private long upNextEndTimeInMS = 0;
    private Context mContext;
    private String upNextText = "";
    private Animator mLastControlsDownAnimator;
    /**
     * True while the up-next text is the one shown; only the swap sites change it.
     */
    boolean upNextVisible = false;
    private DeviceType deviceType = DeviceTypeUtil.getDeviceType();

    public UpNextController(final Context context, final View hintsLayout, TextView hintTextView) {
        // hintsLayout must not be null here, since the up-next text view is looked up inside it.
        this(context, hintsLayout, EventBus.getDefault(),
                (TextView) hintsLayout.findViewById(R.id.up_next_text), hintTextView);
    }

    UpNextController(final Context context, final View hintsLayout,
                     EventBus eventBus, TextView upNextView, TextView hintTextView) {

        mContext = context;
        mUpNextLayout = hintsLayout;
        mEventBus = eventBus;
        mUpNextTextView = upNextView;
        mHintTextView = hintTextView;

    }

    @Override
    public void bindData(Bundle data) {
        //Do nothing
    }

    /**
     * Set up next details based on the given PlayerInfoDirective
     */
    public void setUpNextDetails(PlayerInfoDirective playerInfoDirective) {
        Log.d(TAG, "setUpNextDetails invoked");
        // Resetting first means a directive without up-next items or time info clears the previous
        // text and window.
        upNextStartTimeInMS = 0;
        mTimeDurationMillisec = 0;
        upNextEndTimeInMS = 0;
        upNextText = "";
        // Only the first up-next item is used; without a layout the directive is not read at all.
        if (mUpNextLayout != null && playerInfoDirective.getUpNextItems() != null && playerInfoDirective.getUpNextItems().size() != 0) {
            mUpNextItem = playerInfoDirective.getUpNextItems().get(0);
            // Text is built only when time info exists, so an item without it leaves the text
            // empty.
            if (mUpNextItem.getDisplayTimeInfoList() != null && mUpNextItem.getDisplayTimeInfoList().size() != 0) {
                upNextText = buildUpNextText(mUpNextItem);
                processDisplayTimeInfo();
            }
        }
        // With no window left, a shown up-next line is swapped back to the hint at once, without
        // waiting for a progress event.
        if (upNextEndTimeInMS == 0 && upNextVisible) {
            swapView(mHintTextView, mUpNextTextView);
            upNextVisible = false;
        }
        Log.d(TAG, String.format("Available 'Up Next' text: [%s]", upNextText));
        // mUpNextTextView is set in every case, so it must not be null even when the layout is.
        mUpNextTextView.setText(upNextText);

    }

    private void processDisplayTimeInfo() {

        mDisplayTimeInfo = mUpNextItem.getDisplayTimeInfoList().get(0);
        // Example: offset 20 and duration 10 in SECOND give start 20000 and end 30000; any other
        // unit is taken as ms unchanged.
        if (mDisplayTimeInfo.getTimeUnit() == TimeUnit.getValue("SECOND")) {
            // The 1000L literal makes each product a long.
            upNextStartTimeInMS = mDisplayTimeInfo.getDisplayOffset() * 1000L;
            mTimeDurationMillisec = mDisplayTimeInfo.getDisplayDuration() * 1000L;
        } else {
            upNextStartTimeInMS = mDisplayTimeInfo.getDisplayOffset();
            mTimeDurationMillisec = mDisplayTimeInfo.getDisplayDuration();
        }
        Log.d(TAG, String.format("Retrieved display time info: [Duration of display in ms = %s, UpNext Start " +
                "time in ms = %s]", mTimeDurationMillisec, upNextStartTimeInMS));
        upNextEndTimeInMS = upNextStartTimeInMS + mTimeDurationMillisec;
    }

    /**
     * Example: name "Song" and artist "Band" give "Up Next · Song by Band"; a null name gives an
     * empty string even when an artist is set.
     */
    String buildUpNextText(UpNextItem upNextItem) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (upNextItem.getItemName() != null) {
            sb.append("Up Next")
                    .append(" \u00b7 ")
                    .append(upNextItem.getItemName());

            if (upNextItem.getArtistName() != null) {
                sb.append(" by ").append(upNextItem.getArtistName());
            }
        }
        return sb.toString();
    }

    @Override
    public void onPause() {
        //unregister from event bus
        mEventBus.unregister(this);
    }

    @Override
    public void onResume() {
        //register with the event bus if not already registered
        if (!mEventBus.isRegistered(this)) {
            // EventBus throws when a subscriber is registered twice; on registration, a sticky
            // progress event, if one was posted, is delivered right away.
            mEventBus.register(this);
        }
    }

    @Override
    public Animator getControlsUpAnimator() {
        //Cancel last controls down animation
        BishopAnimators.cancelAnimator(mLastControlsDownAnimator);
        // The cancel happens before the device check, so SMALL_RECT also stops a running fade-in,
        // but there the layout gets no controls-up animation.
        if(deviceType.equals(DeviceType.SMALL_RECT)){
            return BishopAnimators.getEmptyAnimator();
        }
        return BishopAnimators.getAnimatorForTarget(mUpNextLayout,
                R.animator.hints_controls_up_fade_out, mContext);
    }

    @Override
    public Animator getControlsDownAnimator() {
        // Remember the animator so controls up can cancel it.
        mLastControlsDownAnimator = getDefaultControlsDownAnimator();
        return mLastControlsDownAnimator;
    }

    private Animator getDefaultControlsDownAnimator() {
        final AnimatorSet fadeInAnimator = BishopAnimators.animateViewsTogether(mContext , R.animator.fade_in, mUpNextLayout);
        BishopAnimators.makeVisibleOnAnimatorStart(mUpNextLayout, fadeInAnimator);
        return fadeInAnimator;
    }

    @Override
    public Animator getEnterAnimator() {
        Animator enterAnimator = BishopAnimators.getEmptyAnimator();
        // While controls are up, enter and exit both return empty animators, leaving the layout
        // untouched.
        if(!mControlsUp) {
            final AnimatorSet enterSet = BishopAnimators.animateViewsTogether(mContext , R.animator.fade_in, mUpNextLayout);
            // The returned fade-in set makes the layout visible when it starts.
            BishopAnimators.makeVisibleOnAnimatorStart(mUpNextLayout, enterSet);
            enterAnimator = enterSet;
        }
        return enterAnimator;
    }

    @Override
    public Animator getExitAnimator() {
        Animator exitAnimator = BishopAnimators.getEmptyAnimator();
        if(!mControlsUp) {
            // Exit fades the layout as a chrome item through AlphaSoftStagger.
            exitAnimator = new AlphaSoftStagger.Builder(mContext).addView(SoftStagger.ViewType.CHROME, mUpNextLayout)
                    .build().exit(SoftStagger.ExitDirection.FADE);
        }
        return exitAnimator;
    }

    @Override
    public Animator getActivityEnterAnimator() {
        // Activity transitions reuse the same controls-dependent enter and exit animators.
        return getEnterAnimator();
    }

    @Override
    public Animator getActivityExitAnimator() {
        return getExitAnimator();
    }

    /**
     * Receive {@link PlaybackProgressUpdateEvent} from event bus. The up next text is shown while playback
     * progress is within the display window from the server response.
     */
    @Subscribe(sticky = true)
    public void onPlaybackProgressUpdateEvent(final PlaybackProgressUpdateEvent event) {
        long playbackProgress = event.getPlaybackProgress();

        // Bounds are exclusive: with start 20000 and end 30000, progress 25000 shows the up-next
        // text, while 20000 or 30000 keep the hint.
        if(upNextEndTimeInMS > 0) {
            if(playbackProgress > upNextStartTimeInMS && playbackProgress < upNextEndTimeInMS) {
                //Need to show up next text, hide hint.
                if(!upNextVisible) {
                    swapView(mUpNextTextView,mHintTextView);
                    upNextVisible = true;
                }
            } else {
                //If up next text was visible, hide it and show the hint again.
                if(upNextVisible) {
                    swapView(mHintTextView,mUpNextTextView);
                    upNextVisible = false;
                }
            }
        }
    }

    @Subscribe
    public void onUpNextChangedEvent(PlayerInfoChangeEvents.UpNextChangedEvent e) {
        // Not sticky, so only changes posted while registered reach this handler.
        setUpNextDetails(e.getChangedInfo());
    }

    private void swapView(TextView showView, TextView hideView) {
        // A sticky NowPlayingActivityVisibilityEvent must already have been posted, since
        // getStickyEvent returns null otherwise and isVisible is called on the result.
        boolean isActivityVisible = mEventBus.getStickyEvent(NowPlayingActivityVisibilityEvent.class).isVisible();
        Log.d(TAG, String.format("Swapping views for values: [isActivityVisible: %b, " +
                "areControlsUp: %b, upNextVisible: %b]", isActivityVisible, mControlsUp, upNextVisible));

        // The swap animates only when the activity is visible and either controls are down or the
        // device is SMALL_RECT; otherwise both alphas are set at once.
        if(isActivityVisible &&
                (!mControlsUp || deviceType.equals(DeviceType.SMALL_RECT))) {
            Animator fadeInAnimator = BishopAnimators.getAnimatorForTarget(showView, R.animator.fade_in, mContext);
            Animator fadeOutAnimator = BishopAnimators.getAnimatorForTarget(hideView, R.animator.fade_out, mContext);

            final AnimatorSet fadeInOutAnimatorSet = new AnimatorSet();
            // Playing sequentially fades the old view fully out before the new one fades in.
            fadeInOutAnimatorSet.playSequentially(fadeOutAnimator, fadeInAnimator);
            fadeInOutAnimatorSet.start();
        } else {
            Log.d(TAG, String.format("Setting alpha values on upNext and hints textView : " +
                    "[ViewVisible: %s, ViewNotVisible: %s]", showView, hideView));
            showView.setAlpha(1.0f);
            hideView.setAlpha(0.0f);
        }
    }
}
