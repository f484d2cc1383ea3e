package com.amazon.alexamediaplayer.processors.mediaplayer;

import android.util.Log;

import com.amazon.alexamediaplayer.api.commands.mediaplayer.StoreSequenceCommand;
import com.amazon.alexamediaplayer.avscomponent.mediaplayer.MediaPlayerSequenceController;
import com.amazon.alexamediaplayer.processors.CommandProcessor;
import com.amazon.alexamediaplayer.util.AMPLogger;

/**
 * This is a helper class to convert a StoreSequence Directive into a MediaSequence and
 * send it off to the actual implementation to be stored and played.
 */
public class StoreSequenceCommandProcessor implements
        CommandProcessor<StoreSequenceCommand> {

    private static final String TAG = AMPLogger.tagForClass(StoreSequenceCommandProcessor.class);

    private final MediaPlayerSequenceController mSequenceController;

    /**
     * Creates a StoreSequenceCommandProcessor instance.
     *
     * @param sequenceController    A {@link MediaPlayerSequenceController} instance.
     */
    public StoreSequenceCommandProcessor(MediaPlayerSequenceController sequenceController) {
        mSequenceController = sequenceController;
    }

    @Override
    public void prepareCommand(StoreSequenceCommand command) {
        Log.i(TAG, "Prepare StoreSequenceCommand");
        // The sequence is stored on prepare so it is ready before handling. handleCommand stores
        // it again only if the controller no longer reports it as current.
        mSequenceController.setSequence(command.getSequence(), command.getPageToken(), command.getNormalizationLevel());
    }

    @Override
    public void handleCommand(StoreSequenceCommand command) {
        Log.i(TAG, "Handle StoreSequenceCommand");

        // The comparison covers sequence, page token and normalization level together, so a change
        // in any one of them makes the sequence get stored again.
        if(!mSequenceController.isSequenceCurrent(command.getSequence(), command.getPageToken(), command.getNormalizationLevel())) {
            mSequenceController.setSequence(command.getSequence(), command.getPageToken(), command.getNormalizationLevel());
        }
    }
}
