package com.amazon.alexamediaplayer.processors.mediaplayer;

import android.text.TextUtils;
import android.util.Log;

import com.amazon.alexamediaplayer.api.commands.mediaplayer.AppendSequenceCommand;
import com.amazon.alexamediaplayer.api.commands.mediaplayer.items.MediaPlayerItem;
import com.amazon.alexamediaplayer.avscomponent.mediaplayer.MediaPlayerSequenceController;
import com.amazon.alexamediaplayer.processors.CommandProcessor;
import com.amazon.alexamediaplayer.util.AMPLogger;

/**
 * This is a helper class to take the item of an AppendSequence Directive and
 * send it off to the actual implementation to be appended and played.
 */
public class AppendSequenceCommandProcessor implements
        CommandProcessor<AppendSequenceCommand> {

    private static final String TAG = AMPLogger.tagForClass(AppendSequenceCommandProcessor.class);

    private final MediaPlayerSequenceController mSequenceController;

    /**
     * Create a AppendSequenceCommandProcessor instance.
     *
     * @param sequenceController    A {@link MediaPlayerSequenceController} instance.
     */
    public AppendSequenceCommandProcessor(MediaPlayerSequenceController sequenceController) {
        mSequenceController = sequenceController;
    }

    @Override
    public void prepareCommand(AppendSequenceCommand command) {
        // Nothing to prepare.
    }

    @Override
    public void handleCommand(AppendSequenceCommand command) {
        Log.d(TAG, "handleDirective");
        // Only the first media item is appended; any further items in the command are ignored. An
        // empty item list throws here, before any state changes.
        MediaPlayerItem append = command.getMediaItems().get(0);
        mSequenceController.appendItem(append);

        // Sanity check to verify your page tokens are in sync
        if (!TextUtils.equals(command.getPrevPageToken(), mSequenceController.getPageToken())) {
            Log.e(TAG, String.format("Page tokens are out sync! "
                            + "current pageToken = '%s'"+ "previousPageToken in Directive = '%s', "
                            + "nextPageToken in Directive = '%s',",
                            mSequenceController.getPageToken(),
                            command.getPrevPageToken(),
                            command.getNextPageToken()));
        }
        // Set page token
        mSequenceController.setPageToken(command.getNextPageToken());
        // This runs after the append and the token update, so an idle controller starts on a
        // sequence that already holds the new item.
        mSequenceController.playCurrentItemIfIdle();
    }
}
