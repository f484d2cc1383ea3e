/*
 * Turns a play-item command into a choice of current item in the shared sequence controller and
 * starts it playing. prepareCommand selects the item early; handleCommand selects it again only
 * when the controller reports that the token and offset are not already current, then always asks
 * the controller to play its current item. Both paths go through setItem, which refuses any
 * command whose sequence token differs from the stored sequence.
 */
package com.amazon.alexamediaplayer.processors.mediaplayer;

import android.text.TextUtils;
import android.util.Log;

import com.amazon.alexamediaplayer.api.commands.mediaplayer.PlayItemCommand;
import com.amazon.alexamediaplayer.avscomponent.mediaplayer.MediaPlayerSequenceController;
import com.amazon.alexamediaplayer.processors.CommandProcessor;
import com.amazon.alexamediaplayer.util.AMPLogger;

/**
 * This is a helper class to convert a PlayItem Directive into a MediaSequence and
 * send it off to the actual implementation to be stored and played.
 */
public class PlayItemCommandProcessor implements CommandProcessor<PlayItemCommand> {

    private static final String TAG = AMPLogger.tagForClass(PlayItemCommandProcessor.class);

    private final MediaPlayerSequenceController mSequenceController;

    /**
     * Create a PlayItemCommandProcessor instance.
     *
     * @param sequenceController    A {@link MediaPlayerSequenceController} instance.
     */
    public PlayItemCommandProcessor(MediaPlayerSequenceController sequenceController) {
        mSequenceController = sequenceController;
    }

    @Override
    public void prepareCommand(PlayItemCommand command) {
        Log.i(TAG, "Prepare PlayItemCommand");
        setItem(command);
    }

    @Override
    public void handleCommand(PlayItemCommand command) {
        Log.i(TAG, "Handle PlayItemCommand");
        // Skips re-selecting when prepare already set the same item token and offset, so the item
        // is not set a second time.
        if(!mSequenceController.isItemCurrent(command.getItemToken(), command.getMediaOffsetMilliseconds())) {
            setItem(command);
        }
        mSequenceController.playCurrentItem();
    }

    private void setItem(PlayItemCommand command) {
        // TextUtils.equals counts two nulls as equal, so a command without a sequence token
        // matches a controller that has none.
        if (!TextUtils.equals(command.getSequenceToken(), mSequenceController.getSequenceToken())) {
            Log.e(TAG, String.format("Sequence token mismatch. Told to play [%s] but current sequence is [%s]",
                    command.getSequenceToken(), mSequenceController.getSequenceToken()));
            // The current item stays unchanged here, and handleCommand still plays whatever item
            // was current before.
            return;
        }
        mSequenceController.setCurrentItem(command.getItemToken(), command.getMediaOffsetMilliseconds());
    }
}
