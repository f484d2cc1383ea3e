/*
 * Builds the music alarm screen from the music_alarm_template layout. It combines track details, a
 * greeting with the alarm time, an event controller for the alarm background, text and
 * confirmation views, and an animated dismiss caret. The constructor creates the controllers,
 * starts the caret animation and fills in the greeting and time, then registers only the track
 * details controller with the base template. Resume and pause run the base behaviour first, then
 * the event controller's. New alarm data can be pushed later through setBundle, and the template
 * supplies no enter, exit or activity animators.
 */
package com.amazon.libretto.templates;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;

import com.amazon.libretto.R;
import com.amazon.libretto.common.ImageDownloader;
import com.amazon.libretto.controllers.MusicAlarmEventController;
import com.amazon.libretto.controllers.MusicAlarmGreetingController;
import com.amazon.libretto.controllers.TrackDetailsController;

import org.greenrobot.eventbus.EventBus;

public class MusicAlarmDeviceTemplate extends BaseNowPlayingTemplate {
    private MusicAlarmEventController mMusicAlarmEventController;
    private Bundle mBundle;
    private TrackDetailsController mTrackDetailsController;
    private MusicAlarmGreetingController mGreetingController;

    public MusicAlarmDeviceTemplate(final Context context, final Bundle bundle,
                                    final ImageDownloader imageDownloader) {
        super(context, R.raw.music_alarm_template);
        mBundle = bundle;
        initTrackDetailsContainer(context, imageDownloader);
        initGreetingAndBackgroundController(context);
        initEventController(context);
        // Runs after the greeting controller is created, since it sets the greeting and time text
        // through that controller.
        initializeScene();
        addControllers(bundle);
    }

    @Override
    public void onTemplateResume() {
        super.onTemplateResume();
        // The event controller is resumed and paused here directly because it is not registered
        // through addController.
        mMusicAlarmEventController.onResume();
    }

    @Override
    public void onTemplatePause() {
        super.onTemplatePause();
        mMusicAlarmEventController.onPause();
    }

    private void initTrackDetailsContainer(final Context context, ImageDownloader imageDownloader) {
        RelativeLayout parentContainer = (RelativeLayout)getView().findViewById(R.id.music_alarm_details_container);
        mTrackDetailsController = new TrackDetailsController(
                parentContainer,
                context,
                mView,
                mViewTemplate,
                imageDownloader);
    }

    private void addControllers(final Bundle bundle) {
        addController(mTrackDetailsController, bundle);
    }

    private void initGreetingAndBackgroundController(final Context context) {
        final TextView alarmGreetingText = (TextView)getView().findViewById(R.id.alarm_greeting_main);
        final TextClock alarmTimeText = (TextClock)getView().findViewById(R.id.alarm_time_string);
        mGreetingController = new MusicAlarmGreetingController(context,  alarmGreetingText,
                                                              alarmTimeText);
    }

    /**
     * The event controller gets the alarm background, text container and confirmation views plus
     * the default EventBus. Its touch listener is installed at construction, before the template
     * is resumed.
     */
    private void initEventController(Context context) {
        mMusicAlarmEventController =
                new MusicAlarmEventController(context,
                        getView().findViewById(R.id.alarm_background_image),
                        ((ViewGroup)getView().findViewById(R.id.music_alarm_text_container)),
                        getView().findViewById(R.id.music_alarm_confirmation_screen),
                        EventBus.getDefault());
        mMusicAlarmEventController.initTouchListener();
    }

    private void initializeScene(){
        startDismissAnimation();
        mGreetingController.setGreetingText();
        mGreetingController.setTimeString();
    }

    private void startDismissAnimation(){
        final ImageView dismissView = (ImageView)getView().findViewById(R.id.alarm_dismiss_image);
        // The drawable is cast to AnimationDrawable, so the caret resource must be a frame
        // animation; it becomes the dismiss image's background and starts running at construction.
        AnimationDrawable dismissAnimation =  (AnimationDrawable)getContext().getDrawable(
                R.drawable.ic_anim_caret_up_48dp);
        dismissView.setBackground(dismissAnimation);
        dismissAnimation.start();
    }

    public Bundle getBundle() {
        return mBundle;
    }

    /**
     * Replaces the stored bundle and rebinds track details with it; the greeting text and the
     * event controller are not refreshed here.
     */
    public void setBundle(final Bundle bundle) {
        mBundle = bundle;
        mTrackDetailsController.bindData(mBundle);
    }

    /**
     * This and the three other transition getters below return null, so the template supplies no
     * animator for any of them.
     */
    @Override
    public Animator getActivityEnterAnimator() {
        return null;
    }

    @Override
    public Animator getActivityExitAnimator() {
        return null;
    }

    @Override
    public Animator getEnterAnimator() {
        return null;
    }

    @Override
    public Animator getExitAnimator() {
        return null;
    }
}
