/*
 * Implements the music alarm APL extension. It declares two commands a document may call, dismiss
 * and snooze, plus one event handler that native code can fire into the document. Commands
 * arriving from the document are forwarded as media session actions through the controller set by
 * setMediaController, and playback is then paused. onSnoozed goes the other way, invoking the
 * document's OnSnoozed handler through a supplied APL controller. The object registers itself as
 * its own event callback.
 */
package com.amazon.alexamediaplayer.runtime.apl.extension;

import android.support.v4.media.session.MediaControllerCompat;

import com.amazon.alexamediaplayer.musicalarms.MusicAlarmMediaSessionUtil;
import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.apl.android.ExtensionCommandDefinition;
import com.amazon.apl.android.ExtensionEventHandler;
import com.amazon.apl.android.IAPLController;
import com.amazon.apl.android.dependencies.IExtensionEventCallback;
import com.amazon.apl.android.providers.IExtension;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class handling all events for musicalarm APL Extension.
 */
public class MusicAlarmExtension implements IExtensionEventCallback, IExtension {

    private static final NiceLogger LOGGER = Logger.forClass(MusicAlarmExtension.class);

    public static final String URI = "aplext:musicalarm:10";
    public static final String SNOOZED_HANDLER = "OnSnoozed";
    /**
     * Static and shared: filled once, by the first constructor call.
     */
    private static final List<ExtensionCommandDefinition> COMMANDS = new ArrayList<>();
    private List<ExtensionEventHandler> eventHandlers;

    private MediaControllerCompat mediaController;
    public static final String COMMAND_DISMISS = "DismissAlarm";
    public static final String COMMAND_SNOOZE = "SnoozeAlarm";

    public MusicAlarmExtension() {
        initCommands();
        initEventHandlers();
    }

    public void setMediaController(MediaControllerCompat mediaController) {
        this.mediaController = mediaController;
    }

    /**
     * Creating extension commands and adding them to list
     **/
    private void initCommands() {
        // When instances are built one after another, later ones see a non-empty list and skip, so
        // the list keeps just the two definitions.
        if (!COMMANDS.isEmpty()) {
            return;
        }
        // These command names are literals equal to COMMAND_DISMISS and COMMAND_SNOOZE, which the
        // dispatch in handleEventFromAPLDocument matches.
        COMMANDS.add(new ExtensionCommandDefinition(URI, "DismissAlarm").allowFastMode(true));
        COMMANDS.add(new ExtensionCommandDefinition(URI, "SnoozeAlarm").allowFastMode(true));
    }

    /**
     * Creating event handlers and adding them to a list
     **/
    private void initEventHandlers() {
        // Unlike the commands, each instance builds its own handler list.
        eventHandlers = new ArrayList<>();
        ExtensionEventHandler onSnoozedHandler = new ExtensionEventHandler(URI, SNOOZED_HANDLER);
        eventHandlers.add(onSnoozedHandler);
    }

    /**
     * Handles doc level commands
     */
    @Override
    public void onExtensionEvent(String name, String uri, Map<String, Object> source,
                                 Map<String, Object> params,
                                 IExtensionEventCallback.IExtensionEventCallbackResult resultCallback) {
        handleEventFromAPLDocument(name, params);
        // The result is reported as true whether or not the command was recognised or a media
        // controller was present.
        resultCallback.onResult(true);
    }

    /**
     * Send commands from invokeExtensionEventHandler sent to APL document.
     * @param aplController APL controller that will send command to APL document.
     */
    public void onSnoozed(IAPLController aplController) {
        if (aplController != null) {
            // The null arguments are passed through unchanged; this call only signals to the
            // document that a snooze happened.
            aplController.invokeExtensionEventHandler(URI, SNOOZED_HANDLER, null,
                    false, null);
        } else {
            LOGGER.w("cannot send snoozed event, aplController is null");
        }
    }

    @Override
    public Object getEnvironment() {
        // Returns a new empty map on each call, so the extension exposes no environment values.
        return new HashMap();
    }

    @Override
    public List<ExtensionCommandDefinition> getCommandDefinitions() {
        // Returns the shared static list itself, so changes made through it affect every instance.
        return COMMANDS;
    }

    @Override
    public List<ExtensionEventHandler> getEventHandlers() {
        return eventHandlers;
    }

    /**
     * The event is dropped while no mediaController has been set.
     */
    private void handleEventFromAPLDocument(String name, Map<String, Object> parameters) {
        LOGGER.i("handleEventFromAPLDocument %s", name);
        if (mediaController == null) {
            LOGGER.e("MediaController is null!");
            return;
        }
        // Only exact command names trigger a session action; any other name is logged, yet still
        // reaches the pause below.
        switch (name) {
            case COMMAND_DISMISS:
                MusicAlarmMediaSessionUtil.sendDismissAction(mediaController);
                break;
            case COMMAND_SNOOZE:
                MusicAlarmMediaSessionUtil.sendSnoozeAction(mediaController);
                break;
            default:
                LOGGER.w("Unknown extension event received: " + name);
                break;
        }
        // Pause playback after any extension event
        mediaController.getTransportControls().pause();
    }

    @Override
    public IExtensionEventCallback getCallback() {
        // Returning this routes document commands to onExtensionEvent on the same instance.
        return this;
    }

    @Override
    public String getUri() {
        return URI;
    }
}
