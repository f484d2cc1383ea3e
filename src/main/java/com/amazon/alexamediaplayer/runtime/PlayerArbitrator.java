/*
 * Coordinates several Player instances: lifecycle calls are fanned out to every registered player,
 * and each player reports back through this class as its listener. The player that last reported
 * an ACTIVE audio focus state becomes currentPlayer and is handed to the BasePlayerController.
 * Only currentPlayer's updates drive the audio focus state machine, the sticky
 * PlayerStateChangedEvent on the EventBus and the controller's playback state. Focus changes go
 * through an FSM that starts at ABANDONED and posts each transition to the bus from onTransition.
 * Players are registered with addPlayer, which also sets this class as their listener.
 */
package com.amazon.alexamediaplayer.runtime;

import android.support.v4.media.session.PlaybackStateCompat;

import com.amazon.alexamediaplayer.runtime.audiofocus.AudioFocusState;
import com.amazon.alexamediaplayer.runtime.audiofocus.AudioFocusStateTransitionEvent;
import com.amazon.alexamediaplayer.runtime.fsm.FSM;
import com.amazon.alexamediaplayer.runtime.fsm.StateTransitionCallback;
import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.libretto.event.PlayerStateChangedEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PlayerArbitrator implements Player.PlayerAudioFocusListener, StateTransitionCallback<AudioFocusState> {

    private static final NiceLogger LOGGER = Logger.forClass(PlayerArbitrator.class);

    private List<Player> players = new ArrayList<>();
    private BasePlayerController playerController;
    private EventBus eventBus;
    private FSM<AudioFocusState> audioFocusStateMachine;
    private Player currentPlayer;
    /**
     * Last state posted for the current player. It is compared by reference to skip repeats and is
     * used to build an error state when a player reports null.
     */
    private PlaybackStateCompat lastReportedPlayerState;

    public PlayerArbitrator(BasePlayerController playerController, EventBus eventBus) {
        this.playerController = playerController;
        this.eventBus = eventBus;
        this.audioFocusStateMachine = new FSM<>(AudioFocusState.ABANDONED);
        this.audioFocusStateMachine.registerTransitionCallback(this);
        this.lastReportedPlayerState = null;
    }

    public void addPlayer(Player player) {
        players.add(player);
        player.setPlayerListener(this);
    }

    public Player getCurrentPlayer() {
        return currentPlayer;
    }

    public void onStart(String componentClassName) {
        LOGGER.i("onStart player=%s",
                componentClassName);

        for (Player player : players) {
            player.onStart(componentClassName);
        }
    }

    public void onResume() {
        LOGGER.i("onResume");
        for (Player player : players) {
            player.onResume();
        }
    }


    public void onPause() {
        LOGGER.i("onPause");
        for (Player player : players) {
            player.onPause();
        }
    }

    public void onStop(boolean pause) {
        LOGGER.i("onStop forcePause=%b",
                pause);

        for (Player player : players) {
            player.onStop(pause);
        }
    }

    /**
     * players becomes null, so addPlayer and the lifecycle fan-outs must not be called after this.
     */
    public void onDestroy() {
        LOGGER.i("onDestroy");
        for (Player player : players) {
            player.onDestroy();
        }
        players = null;
    }

    public void onConnect(String clientName) {
        LOGGER.i("onConnect [%s]", clientName);
        for (Player player: players) {
            player.onConnect(clientName);
        }
    }

    /**
     * Connects only players for the audio-player service component and leaves the other players
     * untouched.
     */
    public void onConnect() {
        LOGGER.i("onConnect default player");
        for (Player player: players) {
            if (player.isAudioPlayerService) {
                player.connect();
            }
        }
    }

    @Override
    public void onPlaybackStateChanged(Player player, AudioFocusState audioFocusState, PlaybackStateCompat lastReportedState) {
        LOGGER.i("onPlaybackStateChanged");

        // A different player that became ACTIVE is selected as the current player and connected.
        if (player != currentPlayer && AudioFocusState.ACTIVE == audioFocusState) {
            currentPlayer = player;
            playerController.onPlayerSelected(player.getMediaController(), player.getMediaControllerCallback());
            playerController.setPlayerServiceComponentName(player.getServiceComponentName());
            LOGGER.i("player changed to " + (player.getServiceComponentName()));
            onConnect(player.getServiceComponentName().getClassName());
        }

        // Always handle updates from the currentPlayer
        if (currentPlayer == player) {
            LOGGER.i("currentPlayer is " + (player.getServiceComponentName()));

            if (audioFocusState != null) {
                //Update the Playback State Controller with current audio focus state and playback state
                handleAudioFocusStateChange(audioFocusState);
            }
            // The comparison is by reference, so an equal but newly built state object is posted
            // again.
            if (lastReportedPlayerState != null && this.lastReportedPlayerState == lastReportedState) {
                // The same state object was already reported; nothing to post.
            } else {
                // Example: the last state was PLAYING at position 42000 with speed 1.0, and then a
                // disconnect reports null; a copy with STATE_ERROR, position 42000 and speed 1.0
                // is posted. With no earlier state, a null report posts nothing.
                if (lastReportedState == null && this.lastReportedPlayerState != null) {
                    // No state from the player: report the last known state as an error state.
                    lastReportedState = new PlaybackStateCompat.Builder(this.lastReportedPlayerState).
                            setState(PlaybackStateCompat.STATE_ERROR, this.lastReportedPlayerState.getPosition(), this.lastReportedPlayerState.getPlaybackSpeed())
                            .build();
                }
                if (lastReportedState != null) {
                    this.lastReportedPlayerState = lastReportedState;
                    LOGGER.i("Posting PlayerStateChangedEvent state %d", lastReportedState.getState());
                    // postSticky keeps this as the bus's latest PlayerStateChangedEvent, so
                    // subscribers that register later still receive the current state.
                    eventBus.postSticky(new PlayerStateChangedEvent(lastReportedState));
                    playerController.onPlaybackStateChanged(lastReportedState);
                }
            }
        } else {
            // Updates from players other than the current one are ignored.
            LOGGER.i("wrong player, no-op");
        }
    }

    @Override
    public void onSessionEvent(String event) {
        playerController.onSessionEvent(event);
    }

    @Override
    public void onUpdateProgress(long progressInMillis) {
        playerController.onUpdateProgress(progressInMillis);
    }

    /**
     * Reached only for the current player and only with a non-null focus state.
     */
    private void handleAudioFocusStateChange(AudioFocusState audioFocusState) {
        LOGGER.i("handleAudioFocusStateChange: "+audioFocusState);
        // only transition to a new state if the state is different
        if (audioFocusStateMachine.getCurrentState() != audioFocusState) {
            audioFocusStateMachine.transitionTo(audioFocusState);
        }
    }

    @Override
    public void onTransition(FSM.Transition<AudioFocusState> transition) {
        LOGGER.i(String.format("On AudioFocusState transition: %s -> %s", transition.getFrom(), transition.getTo()));
        // Unlike the playback state, transitions are posted non-sticky, so only subscribers
        // registered at that moment receive them.
        eventBus.post(new AudioFocusStateTransitionEvent(transition));
    }
}
