package com.amazon.alexamediaplayer.musicalarms;

import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.text.TextUtils;

import com.amazon.androidlogutil.nicelogger.NiceLogger;

import java.lang.ref.WeakReference;

/**
 * Holds the logic to handle mediasession interactions. This class also holds the specification for
 * sending a mediasession snooze or dismiss action.
 */
public class MusicAlarmMediaSessionUtil {
    private static final NiceLogger LOGGER = Logger.forClass(MusicAlarmMediaSessionUtil.class);
    /**
     * Held weakly so this util does not keep the callback alive; once it is collected, custom
     * actions are refused with false.
     */
    private final WeakReference<IMusicAlarmCallback> weakMusicAlarmCallback;

    /**
     * The send and receive sides must agree on these strings; changing one breaks snooze and
     * dismiss between controllers and the session.
     */
    static final String MUSIC_ALARM_ACTION = "com.amazon.alexamediaplayer.musicalarms.MUSIC_ALARM_ACTION";
    static final String MUSIC_ALARM_TYPE_KEY = "com.amazon.alexamediaplayer.musicalarms.MUSIC_ALARM_TYPE";
    public static final String DISMISS_TYPE = "com.amazon.alexamediaplayer.musicalarms.DISMISS_TYPE";
    public static final String SNOOZE_TYPE = "com.amazon.alexamediaplayer.musicalarms.SNOOZE_TYPE";

    public MusicAlarmMediaSessionUtil(final IMusicAlarmCallback musicAlarmCallback) {
        weakMusicAlarmCallback = new WeakReference<>(musicAlarmCallback);
    }

    /**
     * Will delegate the music alarm mediasession custom action to the MusicAlarmCallback as required.
     * @param action Your service's action.
     * @param extras Additional bundle arguments sent from the controls.
     * @return true if the action was handled, false if is was not.
     */
    public boolean tryHandleCustomAction(final String action, final Bundle extras) {
        if (!MUSIC_ALARM_ACTION.equals(action)) {
            LOGGER.d("Not handling action: %s", action);
            return false;
        }
        // A null extras bundle throws here; callers must pass a non-null Bundle for music alarm
        // actions.
        if (!extras.containsKey(MUSIC_ALARM_TYPE_KEY)) {
            LOGGER.w("Malformed music alarm custom action, type key not present in extras");
            return false;
        }
        final String actionType = extras.getString(MUSIC_ALARM_TYPE_KEY);
        // Null and empty type strings are both rejected as malformed.
        if (TextUtils.isEmpty(actionType)) {
            LOGGER.e("Malformed music alarm custom action, action type was empty");
            return false;
        }
        // Read the reference once into a local so it cannot be cleared between the null check and
        // the call.
        final IMusicAlarmCallback musicAlarmCallback = weakMusicAlarmCallback.get();
        if (musicAlarmCallback == null) {
            LOGGER.w("MusicAlarmCallback is null, can't handle mediasession commands");
            return false;
        }
        // Only the two known types are handled; any other value returns false so the caller may
        // try other handlers.
        switch (actionType) {
            case SNOOZE_TYPE:
                LOGGER.i("Received mediasession snooze action");
                musicAlarmCallback.onAlarmSnoozed();
                return true;
            case DISMISS_TYPE:
                LOGGER.i("Received mediasession dismiss action");
                musicAlarmCallback.onAlarmDismissed();
                return true;
            default:
                LOGGER.w("Not handling unknown music alarm action type [%s]", actionType);
                return false;
        }
    }

    /**
     * Whether this util can handle the given action for a mediasession controller.
     * @param action The action.
     * @return true if this SDK can handle this action, false otherwise.
     */
    public boolean isMusicAlarmAction(final String action) {
        // Matches only on the action string; the type extra is not checked until
        // tryHandleCustomAction.
        return MUSIC_ALARM_ACTION.equals(action);
    }

    /**
     * Sends a snooze action to the mediasession controller of choice.
     * @param controller Controller to send the action to.
     */
    public static void sendSnoozeAction(final MediaControllerCompat controller) {
        // The type travels in the extras under MUSIC_ALARM_TYPE_KEY, which tryHandleCustomAction
        // requires.
        final Bundle args = new Bundle();
        args.putString(MUSIC_ALARM_TYPE_KEY, SNOOZE_TYPE);
        controller.getTransportControls().sendCustomAction(MUSIC_ALARM_ACTION, args);
    }

    /**
     * Sends a dismiss action to the mediasession controller of choice.
     * @param controller Controller to send the action to.
     */
    public static void sendDismissAction(final MediaControllerCompat controller) {
        final Bundle args = new Bundle();
        args.putString(MUSIC_ALARM_TYPE_KEY, DISMISS_TYPE);
        controller.getTransportControls().sendCustomAction(MUSIC_ALARM_ACTION, args);
    }
}
