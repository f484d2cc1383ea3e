package com.amazon.alexamediaplayer.processors.mediaplayer;

import android.util.Log;

import com.amazon.alexamediaplayer.api.commands.mediaplayer.MediaPlayerStopCommand;
import com.amazon.alexamediaplayer.playback.MainPlayer;
import com.amazon.alexamediaplayer.processors.CommandProcessor;
import com.amazon.alexamediaplayer.util.AMPLogger;

/**
 * Stops the current MediaPlayer item when the command is handled; the item is kept, so it can be
 * played again.
 */
public class MediaPlayerStopCommandProcessor implements CommandProcessor<MediaPlayerStopCommand> {
    private static final String TAG = AMPLogger.tagForClass(MediaPlayerStopCommandProcessor.class);

    private final MainPlayer mMainPlayer;

    public MediaPlayerStopCommandProcessor(MainPlayer mainPlayer) {
        mMainPlayer = mainPlayer;
    }

    @Override
    public void prepareCommand(MediaPlayerStopCommand command) {
        // Nothing to do.
    }

    @Override
    public void handleCommand(MediaPlayerStopCommand command) {
        Log.i(TAG, "Handle MediaPlayerStopCommand");
        // Stop is carried out as a pause, so the current item stays and can be played again.
        mMainPlayer.pause(false);
    }
}
