package com.amazon.alexamediaplayer.musicalarms;

import static android.text.TextUtils.isEmpty;
import static com.amazon.alexamediaplayer.musicalarms.IMusicAlarmStateListener.InteractionType.DIRECTIVE;
import static com.amazon.alexamediaplayer.musicalarms.IMusicAlarmStateListener.InteractionType.DIRECTIVE_STOP;
import static com.amazon.alexamediaplayer.musicalarms.IMusicAlarmStateListener.InteractionType.INTERNAL;
import static com.amazon.alexamediaplayer.musicalarms.MusicAlarmMediaSessionUtil.sendDismissAction;
import static com.amazon.alexamediaplayer.musicalarms.MusicAlarmMediaSessionUtil.sendSnoozeAction;

import amazon.speech.model.Directive;
import amazon.speech.synchronizedsimclient.ISynchronizedSimClient;

import android.content.Context;
import android.content.Intent;
import android.support.v4.media.session.MediaControllerCompat;

import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.amazon.alexamediaplayer.speechmodel.util.AMPDirectiveIntentParser;
import com.amazon.alexamediaplayer.speechmodel.util.MayAlterMusicAlarmId;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.google.common.base.Optional;

import java.util.Arrays;
import java.util.List;

/**
 * Class which monitors the music alarm state and then broadcasts state
 * according to the configured broadcasters.
 */
public class MusicAlarmCoordinator implements IMusicAlarmCallback {

    private static final NiceLogger LOGGER = Logger.forClass(MusicAlarmCoordinator.class);

    static final String LOCAL_COMMAND_STOP = "com.amazon.speech.LocalCommand.Stop";
    static final String LOCAL_COMMAND_SNOOZE = "com.amazon.speech.LocalCommand.Snooze";
    static final String LOCAL_COMMAND_CANCEL = "com.amazon.speech.LocalCommand.Cancel";

    /**
     * Fixed-size list backed by the constructor's varargs array; adding or removing elements
     * throws.
     */
    private final List<IMusicAlarmStateListener> communicators;
    private String currentNotificationId = null;

    /**
     * Create {@link MusicAlarmCoordinator} with provided {@link IMusicAlarmStateListener}s
     *
     * @param listeners that this music alarm state will communicate the state with.
     */
    public MusicAlarmCoordinator(IMusicAlarmStateListener... listeners) {
        // Listeners are called in the order they are passed in.
        communicators = Arrays.asList(listeners);
    }

    /**
     * Create multimodal {@link MusicAlarmCoordinator} with Android communication and dcm communication and passed in stateListener.
     *
     * @param context           android application context
     * @param synchronizedSimClient to provide dcm communication
     * @param stateListener     {@link IMusicAlarmStateListener} to delegate to
     * @return {@link MusicAlarmCoordinator}
     */
    public static MusicAlarmCoordinator createMultimodalMusicAlarmCoordinator(Context context,
                                                                              ISynchronizedSimClient synchronizedSimClient,
                                                                              IMusicAlarmStateListener stateListener,
                                                                              IMetricsRecorder metricsManager) {
        return new MusicAlarmCoordinator(new MusicAlarmIntentBroadcaster(context),
                new MusicAlarmSimEventer(synchronizedSimClient, metricsManager),
                stateListener);
    }

    /**
     * Create Headless or Partner Builds {@link MusicAlarmCoordinator}. Uses Android Communication without DCM.
     *
     * @param context Android application context
     * @return {@link MusicAlarmCoordinator}
     */
    public static MusicAlarmCoordinator createHeadlessMusicAlarmCoordinator(Context context) {
        return new MusicAlarmCoordinator(new MusicAlarmIntentHeadlessBroadcaster(context));
    }

    /**
     * Parse music alarm id from intent and delegate results
     *
     * @param directiveIntent containing music alarm stop or play directive
     * @param stop if true a dismissal is reported as a stop directive
     */
    public void handleDirectiveIntent(Intent directiveIntent, boolean stop) {
        Optional<Directive> directiveOptional = AMPDirectiveIntentParser.getInstance().getSingletonDirective(directiveIntent);
        if (!directiveOptional.isPresent()) {
            LOGGER.e("Directive returned null");
            return;
        }
        Directive directive = directiveOptional.get();
        handleDirective(directive, stop);
    }

    /**
     * Parses music alarm id from provided directive and delegates results
     *
     * @param directive either a music alarm stop directive or play directive
     * @param stop      if true a dismissal is reported as a stop directive
     */
    public void handleDirective(Directive directive, boolean stop) {
        if (directive instanceof MayAlterMusicAlarmId) {
            String musicAlarmId = ((MayAlterMusicAlarmId) directive).getNotificationId();
            processNewNotificationId(musicAlarmId, stop);
        }
    }

    /**
     * Call handleDirective(directive, stop) with stop param set to true
     *
     * @param directive either a music alarm stop directive or play directive
     */
    public void handleDirective(Directive directive) {
        handleDirective(directive, true);
    }

    /**
     * Parse local command (button press) to snooze or dismiss alert and delegate the event to MediaController
     *
     * @param intent with intent for dismiss or snooze
     * @param mediaController A MediaSessions's MediaController for sending commands
     */
    public void handleLocalCommand(Intent intent, MediaControllerCompat mediaController) {
        // Commands are ignored unless an alarm id is currently held. A null action would throw in
        // the switch on strings.
        if (isAlarmRinging()) {
            String action = intent.getAction();
            LOGGER.d("Local command received: " + action);
            switch (action) {
                case LOCAL_COMMAND_STOP:
                case LOCAL_COMMAND_CANCEL:
                    sendDismissAction(mediaController);
                    // Pausing comes after the custom action, so the dismiss or snooze is sent
                    // before playback stops.
                    mediaController.getTransportControls()
                            .pause();
                    break;
                case LOCAL_COMMAND_SNOOZE:
                    sendSnoozeAction(mediaController);
                    mediaController.getTransportControls()
                            .pause();
                    break;
                default:
                    LOGGER.w("Unknown action received: " + action);
            }
        } else {
            LOGGER.w("Received local command for music alarm, but no alarm was ringing");
        }
    }

    /**
     * Callback to indicate that the ringing alarm was snoozed;
     * notifies communicators and clears the current notification id
     */
    @Override
    public synchronized void onAlarmSnoozed() {
        if (isAlarmRinging()) {
            for (IMusicAlarmStateListener communicator : communicators) {
                // All listeners get the id before it is cleared; an exception from one listener
                // skips the rest and leaves the id set.
                communicator.onAlarmSnoozed(currentNotificationId);
            }
            clearCurrentNotificationId();
        } else {
            LOGGER.w("Received onAlarmSnoozed command, but no alarm was ringing");
        }
    }

    /**
     * Callback to indicate that the ringing alarm was dismissed;
     * notifies communicators and clears the current notification id
     */
    @Override
    public synchronized void onAlarmDismissed() {
        if (isAlarmRinging()) {
            // Reports the id that is still stored, so clearing must come after this call.
            onAlarmDismissed(INTERNAL);
            clearCurrentNotificationId();
        } else {
            LOGGER.w("Received onAlarmDismissed command, but no alarm was ringing");
        }
    }

    /**
     * Updates {@link MusicAlarmCoordinator}'s field of currentNotificationId,
     * indicating a new music alarm is playing or one is being stopped.
     */
    public synchronized void processNewNotificationId(String musicAlarmId, boolean stopAudio) {
        LOGGER.i("Current notification id is [%s], setting notification id to [%s]",
                currentNotificationId,
                musicAlarmId);
        // Any id that differs from the ringing one, including null or empty, first dismisses the
        // current alarm. Passing the same id again neither dismisses nor clears anything.
        if (isAlarmEnding(musicAlarmId)) {
            onAlarmDismissed(stopAudio ? DIRECTIVE_STOP : DIRECTIVE);
        }
        // Listeners hear onAlarmStarted again even if the id equals the one already ringing.
        if (!isEmpty(musicAlarmId)) {
            // Notify all communicators before the new id is stored
            onAlarmStarting(musicAlarmId);
        }
        // Storing null or empty here means no alarm is ringing.
        currentNotificationId = musicAlarmId;
    }

    /**
     * Updates {@link MusicAlarmCoordinator}'s field of currentNotificationId,
     * indicating a new music alarm is playing or one is being stopped.
     */
    public synchronized void processNewNotificationId(String musicAlarmId) {
        processNewNotificationId(musicAlarmId, true);
    }

    private void onAlarmStarting(String musicAlarmId) {
        for (IMusicAlarmStateListener communicator : communicators) {
            communicator.onAlarmStarted(musicAlarmId);
        }
    }

    private void onAlarmDismissed(IMusicAlarmStateListener.InteractionType interactionType) {
        for (IMusicAlarmStateListener communicator : communicators) {
            communicator.onAlarmDismissed(currentNotificationId, interactionType);
        }
    }

    private boolean isAlarmEnding(String notificationId) {
        // Safe to dereference because isAlarmRinging has already ensured the id is non-empty.
        return isAlarmRinging() && !currentNotificationId.equals(notificationId);
    }

    private boolean isAlarmRinging() {
        return !isEmpty(currentNotificationId);
    }

    private synchronized void clearCurrentNotificationId() {
        LOGGER.i(
                "Current notification id is [%s], clearing and resetting to null",
                currentNotificationId);
        currentNotificationId = null;
    }

    List<IMusicAlarmStateListener> getCommunicators() {
        return communicators;
    }
}
