/*
 * Turns incoming speech directives into media player commands and runs them. A directive is first
 * checked against the supported namespace and name pairs, then built into a command by the
 * factory. In prepare-only mode the command is only prepared. Otherwise audio focus may be
 * abandoned, the command is handled, and blocking directives are acknowledged to the client.
 */
package com.amazon.alexamediaplayer.runtime;

import amazon.speech.model.Directive;
import amazon.speech.synchronizedsimclient.ISynchronizedSimClient;

import android.text.TextUtils;

import com.amazon.alexamediaplayer.AlexaMediaPlayer;
import com.amazon.alexamediaplayer.api.commands.ICommand;
import com.amazon.alexamediaplayer.api.commands.audioplayer.ClearQueueCommand;
import com.amazon.alexamediaplayer.api.commands.audioplayer.behaviors.ClearQueueBehavior;
import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.alexamediaplayer.v2factory.commands.CommandFactory;
import com.amazon.alexamediaplayer.v2factory.commands.SupportedCommands;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class DirectiveProcessor {
    private static final NiceLogger LOGGER = Logger.forClass(DirectiveProcessor.class);
    private static final String STOP_COMMAND_TAG = "Stop";
    private static final String PAUSE_COMMAND_TAG = "Pause";
    private static final String IS_BLOCKING_KEY = "isBlocking";
    private final AlexaMediaPlayer alexaMediaPlayer;
    private final CommandFactory commandFactory;
    private final ISynchronizedSimClient simClient;
    private final FocusManager focusManager;

    /**
     * Uses a new command factory and the shared synchronized client from SimClientHelper.
     */
    public DirectiveProcessor(AlexaMediaPlayer alexaMediaPlayer, FocusManager focusManager) {
        this(alexaMediaPlayer,
            new CommandFactory(),
            SimClientHelper.getInstance().getSynchronizedSimClient(),
            focusManager
        );
    }

    DirectiveProcessor(AlexaMediaPlayer alexaMediaPlayer,
            CommandFactory commandFactory,
            ISynchronizedSimClient simClient,
            FocusManager focusManager) {
        this.alexaMediaPlayer = alexaMediaPlayer;
        this.commandFactory = commandFactory;
        this.simClient = simClient;
        this.focusManager = focusManager;
    }

    /**
     * Unsupported directives, and those the factory rejects, return early without preparing,
     * handling or acknowledging anything.
     */
    public void handleDirective(final Directive directive, String directiveMessageId,
                                String segmentId, final boolean prepareOnly) {
        if (!SupportedCommands.isSupportedCommand(directive.getNamespace(),
                directive.getName())) {
            LOGGER.i("Directive %s.%s does not map to an AMP command, skipping...",
                    directive.getNamespace(), directive.getName());
            return;
        }
        LOGGER.d("Handling directive = " + directive);
        ICommand command;
        try {
            command = commandFactory.createAnyCommand(directive);
        } catch (CommandFactory.UnsupportedDirectiveException e) {
            LOGGER.wtf("Unsupported directive provided to the factory %s.%s",
                    directive.getNamespace(), directive.getName());
            return;
        }

        // The prepare-only path never touches focus and never acknowledges, even for a blocking
        // directive.
        if (prepareOnly) {
            alexaMediaPlayer.prepareCommand(command);
        } else {
            // Focus is abandoned before the command is handed to the player.
            if (shouldAbandonAudioFocus(command)) {
                focusManager.abandonFocus(directive);
            }
            LOGGER.i("Passing command [%s] to AlexaMediaPlayer with segment id [%s]",
                    command.getCommandName(),
                    segmentId);
            alexaMediaPlayer.handleCommand(command);
            // The acknowledgement follows handleCommand, so a blocking directive is acknowledged
            // only after the player has been given the command.
            if (isBlocking(directive)) {
                simClient.acknowledgeDirective(directiveMessageId);
            }
        }
    }

    private boolean isBlocking(Directive directive) {
        try {
            // The directive keys are parsed as a JSON object. For keys {"isBlocking": true} this
            // returns true, while a missing key, a false value or unparsable keys all give false.
            JSONObject jsonObject = new JSONObject(directive.getKeys());
            return jsonObject.has(IS_BLOCKING_KEY) && jsonObject.getBoolean(IS_BLOCKING_KEY);
        } catch (JSONException e) {
            return false;
        }
    }

    /*
     * Audio focus is abandoned when the command name contains the tag "Stop" or "Pause",
     * or when the command is a ClearQueueCommand with the CLEAR_ALL behavior.
     * CLEAR_ENQUEUED does not abandon focus.
     */
    private boolean shouldAbandonAudioFocus(ICommand command) {
        boolean shouldAbandonAudioFocus;
        String commandName = command.getCommandName();
        if (TextUtils.isEmpty(commandName)) {
            LOGGER.d("Command name was empty, won't abandon audiofocus");
            return false;
        }
        // These are plain case-sensitive substring checks. A name such as "PauseCommand" matches,
        // and so does any name that merely contains "Stop" or "Pause", while lower-case "stop"
        // does not.
        boolean isStopCommand = commandName.contains(STOP_COMMAND_TAG);
        boolean isPauseCommand = commandName.contains(PAUSE_COMMAND_TAG);
        if (isStopCommand || isPauseCommand) {
            shouldAbandonAudioFocus = true;
        } else // Could be ClearQueueCommand.
        {
            // Any command that is neither named with one of the tags nor a ClearQueueCommand keeps
            // focus.
            shouldAbandonAudioFocus = (command instanceof ClearQueueCommand) && ((ClearQueueCommand) command)
                    .getClearBehavior().equals(ClearQueueBehavior.CLEAR_ALL);
        }
        return shouldAbandonAudioFocus;
    }
}
