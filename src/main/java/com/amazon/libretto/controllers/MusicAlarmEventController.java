/*
 * Turns touch gestures on an alarm screen into snooze or dismiss events and reacts to those events
 * by showing a confirmation. A gesture detector, fed by the base view's touch listener, posts
 * MusicAlarmSnoozedEvent or MusicAlarmDismissedEvent on the EventBus, tagged with the id taken
 * from the sticky PlayDirectiveReceivedEvent. This object's subscriber methods then receive those
 * events and run handleSnooze or handleDismiss, which set the confirmation text, animate the
 * details out and animate the confirmation in. The mAlarmHandled flag is set when a confirmation
 * is shown, and after that the gestures post nothing. Call onResume to register and
 * initTouchListener to attach the detector before gestures are expected.
 */
package com.amazon.libretto.controllers;

import amazon.fluid.motion.SoftStagger;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GestureDetectorCompat;

import com.amazon.libretto.R;
import com.amazon.libretto.common.DeviceTypeUtil;
import com.amazon.libretto.event.musicalarm.MusicAlarmDismissedEvent;
import com.amazon.libretto.event.musicalarm.MusicAlarmSnoozedEvent;
import com.amazon.libretto.event.musicalarm.PlayDirectiveReceivedEvent;
import com.amazon.libretto.views.BishopAnimators;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MusicAlarmEventController {
    private static final String TAG = MusicAlarmEventController.class.getSimpleName();

    /**
     * Upward swipes are accepted between 40 and 140 degrees, measured from the positive x axis
     * with y pointing up, so a fling may lean up to 50 degrees either side of straight up.
     */
    private static final double SWIPE_UP_ANGLE_MIN = Math.toRadians(40.0);
    private static final double SWIPE_UP_ANGLE_MAX = Math.toRadians(140.0);
    /**
     * Nine minutes in milliseconds (540000), added to the current time to get the time shown in
     * the snooze message.
     */
    private static final long SNOOZE_INTERVAL_MS = TimeUnit.MINUTES.toMillis(9);
    private final View mView;
    private final View mConfirmationTextContainer;
    private final ViewGroup mTextContainer;
    private final Context mContext;
    private final EventBus mEventBus;
    /**
     * Set once a dismiss or snooze confirmation is shown; each gesture callback checks it, so
     * later gestures post no more events.
     */
    boolean mAlarmHandled;
    /**
     * These defaults are replaced in the constructor by values derived from the screen height.
     */
    private float mDismissThreshold = 200;
    private float mFlingThreshold = 100;
    GestureDetectorCompat mGestureDetectorCompat;
    /**
     * Holds the id from the latest PlayDirectiveReceivedEvent and is copied into every snooze and
     * dismiss event this controller posts.
     */
    String mAlarmId = "";
    /**
     * Accumulated upward drag in pixels during a scroll. Any scroll step that does not move up
     * resets it to zero, and on Rook devices it is used as the container's upward translation.
     */
    private int mSlideOffset;

    /**
     * Matches the first hour:minute time in the 24-hour range, such as 7:05 or 23:59; in a 12-hour
     * message like 7:05 PM only the 7:05 part matches.
     */
    private static final Pattern TIME_PATTERN = Pattern.compile("([0-1]?[0-9]|2[0-3]):[0-5][0-9]");

    public MusicAlarmEventController(Context context, View baseView,
            ViewGroup textContainer, View confirmationTextContainer, EventBus eventBus) {
        mView = baseView;
        mTextContainer = textContainer;
        mContext = context;
        mAlarmHandled = false;
        mEventBus = eventBus;
        mConfirmationTextContainer = confirmationTextContainer;

        // The dismiss threshold is the full screen height divided by a resource count, and the
        // fling threshold is half of that; for example, 800 pixels divided by 4 gives a 200-pixel
        // scroll threshold and a 100-pixel fling threshold.
        int divisionCount = mContext.getResources().getInteger(R.integer.dismiss_screen_division);
        mDismissThreshold = Resources.getSystem().getDisplayMetrics().heightPixels;
        mDismissThreshold /= divisionCount;
        mFlingThreshold = mDismissThreshold / 2;
    }

    /**
     * Routes touch events on the base view to the gesture detector.
     */
    public void initTouchListener() {
        TouchListener listener = new TouchListener(mEventBus);
        mGestureDetectorCompat = new GestureDetectorCompat(mContext, listener);
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every event, including the down event, so the view keeps
                // receiving the rest of the gesture and the detector sees complete sequences.
                mGestureDetectorCompat.onTouchEvent(event);
                return true;
            }
        });
    }

    /**
     * Unregisters this controller from the EventBus.
     */
    public void onPause() {
        // The isRegistered checks make repeated onPause or onResume calls harmless; while
        // unregistered, posted snooze and dismiss events do not reach this controller's handlers.
        if (mEventBus.isRegistered(this)) {
            mEventBus.unregister(this);
        }
    }

    /**
     * Registers this controller with the EventBus.
     */
    public void onResume() {
        if (!mEventBus.isRegistered(this)) {
            mEventBus.register(this);
        }
    }

    void handleDismiss() {
        Log.i(TAG, "Dismissing music alarm with id: " + mAlarmId);

        // The text is set and mAlarmHandled raised before the animations start, so the
        // confirmation enters already filled and further gestures are ignored.
        updateConfirmationScreen(mContext.getResources().getString(R.string.alarm_dismissed_text));
        animateDismiss();
        animateToConfirmationScreen();
    }

    void handleSnooze() {
        Log.i(TAG, "Snoozing music alarm with id: " + mAlarmId);

        updateConfirmationScreen(createSnoozeMessage());
        animateSnooze();
        animateToConfirmationScreen();
    }

    /**
     * "createSnoozeMessage" handles the snooze confirmation message
     *
     * @return CharSequence when music alarm is snoozed
     */
    private CharSequence createSnoozeMessage() {
        // DateFormat.getTimeFormat follows the device's 12- or 24-hour setting, and the snooze
        // time is inserted as the string resource's format argument.
        final String time =
                DateFormat.getTimeFormat(mContext).format(getSnoozeTime(System.currentTimeMillis()));

        return formatSnoozeTime(mContext.getResources().getString(R.string.music_alarm_snoozed_text,
                time));
    }

    /**
     * Highlight the time in the confirmation message that the music alarm was snoozed until
     *
     * @param confirmationMessage Output confirmation message
     * @return CharSequence of time snoozed until in bold and confirmation message
     */
    private CharSequence formatSnoozeTime(CharSequence confirmationMessage) {
        // Only the first time match is bolded; if none is found, the message is returned unstyled.
        final Matcher timeMatcher = TIME_PATTERN.matcher(confirmationMessage);
        if (timeMatcher.find()) {
            final SpannableString spannable = new SpannableString(confirmationMessage);
            spannable.setSpan(new StyleSpan(Typeface.BOLD),
                              timeMatcher.start(),
                              timeMatcher.end(),
                              Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            return spannable;
        }

        return confirmationMessage;
    }

    private void updateConfirmationScreen(final CharSequence text) {
        mAlarmHandled = true;
        TextView confirmationView =
                (TextView) mConfirmationTextContainer.findViewById(R.id.music_alarm_confirmation_text);
        confirmationView.setText(text);
    }

    /**
     * For example, a current time of 1000 ms gives 1000 + 540000 = 541000 ms.
     */
    long getSnoozeTime(final long currentTimeMs) {
        return currentTimeMs + SNOOZE_INTERVAL_MS;
    }

    private void animateToConfirmationScreen() {
        mConfirmationTextContainer.setVisibility(View.VISIBLE);
        final Animator confirmationScreenAnimators = getConfirmationScreenAnimators();
        confirmationScreenAnimators.start();
    }

    Animator getConfirmationScreenAnimators() {
        // A one-item stagger that slides the confirmation container in from the bottom;
        // animateToConfirmationScreen makes the container visible before starting it.
        final SoftStagger softStagger =
                new SoftStagger.Builder(mContext)
                        .addView(SoftStagger.ViewType.STAGGER_ITEM, mConfirmationTextContainer)
                        .build();
        return softStagger.enter(SoftStagger.EnterDirection.FROM_BOTTOM);
    }


    private void animateDismiss() {
        // The dismiss container gets its own animator, while every other child of the text
        // container shares the details animator, and both run together.
        final Animator dismissAnimator = BishopAnimators.getAnimatorForTarget(
                mTextContainer.findViewById(R.id.dismiss_container), R.animator
                        .dismiss_container_animator, mContext);

        final List<View> children = new ArrayList<>();
        for (int i = 0; i < mTextContainer.getChildCount(); i++) {
            final View child = mTextContainer.getChildAt(i);
            if (child.getId() != R.id.dismiss_container) {
                children.add(child);
            }
        }

        final Animator detailsAndTitleAnimators =
                BishopAnimators.animateViewsTogether(
                        mContext,
                        R.animator.alarm_details_container_animator,
                        children.toArray(new View[children.size()])
                );

        final Animator animator = BishopAnimators.animateTogether(dismissAnimator, detailsAndTitleAnimators);
        animator.start();
    }

    private void animateSnooze() {
        // Snooze only fades the whole text container out, whereas dismiss animates the dismiss
        // container separately from the other children.
        final Animator snoozeAnimator = BishopAnimators.getAnimatorForTarget(
                mTextContainer, R.animator.fade_out, mContext
        );
        snoozeAnimator.start();
    }

    double getSwipeAngle(MotionEvent e1, MotionEvent e2) {
        final float dX = e2.getX() - e1.getX();
        // The y difference is taken as start minus end because screen y grows downward, so an
        // upward swipe gives a positive angle; for example, a drag from (100, 500) to (100, 200)
        // gives atan2(300, 0) = 90 degrees.
        return Math.atan2(e1.getY() - e2.getY(), dX);
    }

    double getSwipeDistance(MotionEvent e1, MotionEvent e2) {
        // Straight-line distance between the start and end points, which onFling compares with
        // mFlingThreshold.
        final float dX = e2.getX() - e1.getX();
        final float dY = e2.getY() - e1.getY();
        return Math.hypot(dX, dY);
    }

    void slideView(int dy) {
        if (mTextContainer != null) {
            // Move the container up by the accumulated drag offset.
            mTextContainer.setTranslationY(-dy);
        }
    }

    class TouchListener extends GestureDetector.SimpleOnGestureListener {

        private final EventBus mEventBus;

        public TouchListener(EventBus mEventBus) {
            this.mEventBus = mEventBus;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Any single tap snoozes while the alarm is not yet handled.
            if (!mAlarmHandled) {
                sendMusicAlarmSnoozeEvent();
            }

            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (!mAlarmHandled) {
                final double angle = getSwipeAngle(e1, e2);
                final double distance = getSwipeDistance(e1, e2);
                // An upward fling at least mFlingThreshold long dismisses; every other fling,
                // including short upward or downward ones, snoozes.
                if ((angle >= SWIPE_UP_ANGLE_MIN) && (angle <= SWIPE_UP_ANGLE_MAX) &&
                    (distance >= mFlingThreshold)) {
                    Log.d(TAG, "Dismissing based on fling detection with angle: " + angle);
                    sendMusicAlarmDismissEvent();
                } else {
                    sendMusicAlarmSnoozeEvent();
                }
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (!mAlarmHandled) {
                sendMusicAlarmSnoozeEvent();
            }
            super.onLongPress(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            if (!mAlarmHandled) {
                // Here dX and dY are start minus current, so dY is positive when the finger is
                // above where it went down, and distance measures the whole drag from the down
                // event.
                final float dX = e1.getX() - e2.getX();
                final float dY = e1.getY() - e2.getY();
                final float distance = (float) Math.hypot(dX, dY);

                // distanceY is the movement since the previous scroll callback, positive when
                // moving up, and is truncated to whole pixels; for example, steps of 12, 8 and -3
                // give offsets of 12, 20 and then 0.
                int dy = (int) distanceY;
                if (dy > 0) {
                    mSlideOffset += dy;
                } else {
                    mSlideOffset = 0;
                }
                // Only Rook devices move the container with the drag; other devices still get the
                // dismiss check without the visual slide.
                if (DeviceTypeUtil.isRookDevice(mContext)) {
                    slideView(mSlideOffset);
                }

                //Validate threshold requirements and send dismiss event.
                if (distance > mDismissThreshold && dY > 0) {
                    // Dismiss fires once the whole drag is longer than mDismissThreshold and ends
                    // above its start, even if part of it is sideways; later scroll steps keep
                    // posting until mAlarmHandled is set.
                    sendMusicAlarmDismissEvent();
                }
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        private void sendMusicAlarmSnoozeEvent() {
            MusicAlarmSnoozedEvent event = new MusicAlarmSnoozedEvent(mAlarmId);
            // Posting delivers the event to every registered subscriber, including this
            // controller's onMusicAlarmSnoozedEvent while it is registered.
            mEventBus.post(event);
        }

        private void sendMusicAlarmDismissEvent() {
            MusicAlarmDismissedEvent event = new MusicAlarmDismissedEvent(mAlarmId);
            mEventBus.post(event);
        }

    }

    /**
     * Because this subscription is sticky, registering delivers the most recent
     * PlayDirectiveReceivedEvent at once, so mAlarmId is filled even if that event was posted
     * before onResume.
     */
    @Subscribe(sticky = true)
    public void onMusicAlarmLaunchedEvent(PlayDirectiveReceivedEvent event) {
        Log.i(TAG, "Music alarm detected with id: " + event.getMusicAlarmId());
        mAlarmId = event.getMusicAlarmId();
    }

    @Subscribe
    public void onMusicAlarmDismissedEvent(MusicAlarmDismissedEvent event) {
        // Dismiss and snooze run only through the bus, so the same confirmation flow runs whether
        // the event came from these gestures or from another poster.
        handleDismiss();
    }

    @Subscribe
    public void onMusicAlarmSnoozedEvent(MusicAlarmSnoozedEvent event) {
        handleSnooze();
    }
}
