/*
 * Applies a seek command to the main player: it checks that the track has a positive duration and
 * that the offset type is absolute or relative, works out a target position in milliseconds and
 * calls seekTo with it. A command that fails either check is logged and dropped without touching
 * the player.
 */
package com.amazon.alexamediaplayer.processors.mediaplayer;

import android.util.Log;

import com.amazon.alexamediaplayer.AlexaMediaPlayer;
import com.amazon.alexamediaplayer.api.commands.mediaplayer.SeekCommand;
import com.amazon.alexamediaplayer.api.commands.mediaplayer.types.SeekType;
import com.amazon.alexamediaplayer.processors.CommandProcessor;
import com.amazon.alexamediaplayer.util.AMPLogger;

import java.util.EnumSet;

/**
 * Converts the MediaPlayer Directive for seek into a behavior on the main player.
 */
public class SeekCommandProcessor implements CommandProcessor<SeekCommand> {

    private static final String TAG = AMPLogger.tagForClass(SeekCommandProcessor.class);

    private final AlexaMediaPlayer mMainPlayer;
    /**
     * The offset types handleCommand accepts; any other type is logged and ignored.
     */
    static EnumSet<SeekType> sSupportedSeekTypes =
            EnumSet.of(SeekType.ABSOLUTE, SeekType.RELATIVE);

    /**
     * Creates an executor for a seek command.
     *
     * @param mMainPlayer   The main player we're using.
     */
    public SeekCommandProcessor(AlexaMediaPlayer mMainPlayer) {
        this.mMainPlayer = mMainPlayer;
    }

    @Override
    public void prepareCommand(SeekCommand command) {
        // Nothing to do.
    }

    @Override
    public void handleCommand(SeekCommand command) {
        Log.i(TAG, "Handle SeekCommand");

        if (!isTrackSeekable()) {
            Log.i(TAG, "Track is not seekable. Ignoring command.");
            return;
        }

        if (!sSupportedSeekTypes.contains(command.getOffsetType())) {
            Log.wtf(TAG, "Unsupported seek type: " + command.getOffsetType());
            return;
        }

        // For a relative seek of -45000 ms while playing at 30000 ms, the sum of -15000 is clamped
        // to 0.
        final long seekPosition = calculateSeekPosition(command);

        mMainPlayer.seekTo(seekPosition);
    }

    private long calculateSeekPosition(SeekCommand command){
        if (command.getOffsetType() == SeekType.RELATIVE) {
            long currentPosition = mMainPlayer.getCurrentPosition();
            long seekPosition = currentPosition + command.getOffsetMilliseconds(); // use current time, not the position directive came in
            return ensureValidPosition(seekPosition);
        }
        return ensureValidPosition(command.getOffsetMilliseconds());
    }

    private boolean isTrackSeekable() {
        // A duration of zero or below counts as not seekable, so the seek is ignored.
        return mMainPlayer.getDuration() > 0;
    }

    private long ensureValidPosition(long seekPosition) {
        // Only the lower bound is applied: negative positions become 0 and positive ones pass
        // through unchanged.
        return Math.max(0, seekPosition);
    }
}
