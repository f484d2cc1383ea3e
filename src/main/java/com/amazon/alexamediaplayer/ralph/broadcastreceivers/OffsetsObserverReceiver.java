/*
 * Answers broadcast queries for audio playback offsets by returning, as the broadcast's result
 * string, values captured from player activity callbacks. An inner observer is attached to an
 * AudioPlayer during register. It records the start, end and current offsets when playback begins,
 * and the current offset when playback finishes, in atomic fields that the player's callback
 * thread and the receiver's thread share. onReceive maps each of four actions to one stored value
 * and returns it as a decimal string. Until a matching callback arrives, each query reports 0.
 */
package com.amazon.alexamediaplayer.ralph.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.amazon.alexaclientsdk.acsdkaudioplayerinterfaces.AudioPlayerObserverInterface;
import com.amazon.alexaclientsdk.avscommon.avs.PlayerActivity;
import com.amazon.alexaclientsdk.capabilityagents.audioplayer.AudioPlayer;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class OffsetsObserverReceiver extends BroadcastReceiver {
    static final String GET_START_OFFSET_ACTION = "com.amazon.alexamediaplayer.ralph.START_OFFSET";
    static final String GET_END_OFFSET_ACTION = "com.amazon.alexamediaplayer.ralph.END_OFFSET";
    static final String GET_PIPELINE_START_OFFSET_ACTION = "com.amazon.alexamediaplayer.ralph.PIPELINE_START_OFFSET";
    static final String GET_PIPELINE_END_OFFSET_ACTION = "com.amazon.alexamediaplayer.ralph.PIPELINE_END_OFFSET";
    /**
     * Each action gets its own filter, so register makes four registerReceiver calls with the same
     * receiver instance.
     */
    private static final IntentFilter START_OFFSET_INTENT_FILTER = new IntentFilter(GET_START_OFFSET_ACTION);
    private static final IntentFilter END_OFFSET_INTENT_FILTER = new IntentFilter(GET_END_OFFSET_ACTION);
    private static final IntentFilter PIPELINE_START_OFFSET_INTENT_FILTER = new IntentFilter(GET_PIPELINE_START_OFFSET_ACTION);
    private static final IntentFilter PIPELINE_END_OFFSET_INTENT_FILTER = new IntentFilter(GET_PIPELINE_END_OFFSET_ACTION);
    private static final NiceLogger LOGGER = AMPLogger.loggerForClass(OffsetsObserverReceiver.class);

    // Keeps track of if the receivers have been registered with the system or not
    private AtomicBoolean isRegistered = new AtomicBoolean(false);

    // Observer for audio offsets callbacks
    private final AudioPlayerOffsetsObserver audioPlayerOffsetsObserver;

    /**
     * Constructor.
     */
    public OffsetsObserverReceiver() {
        // The public constructor builds its own observer, so callers outside the package never
        // handle it directly.
        this.audioPlayerOffsetsObserver = new AudioPlayerOffsetsObserver();
    }

    /**
     * Constructor.
     * @param audioPlayerOffsetsObserver observer for audio offsets callbacks
     */
    OffsetsObserverReceiver(AudioPlayerOffsetsObserver audioPlayerOffsetsObserver) {
        // Package-private so a prepared observer can be injected, for example one whose getters
        // return known values.
        this.audioPlayerOffsetsObserver = audioPlayerOffsetsObserver;
    }

    /**
     * Register the given Broadcast Receiver with the system to listen for offset query
     * intents. Refer to the intent constants defined to find out what intents.
     *
     * @param context A {@link Context} object
     * @param audioPlayer {@link AudioPlayer} object to register audioPlayerOffsetsObserver
     * @param offsetsObserverReceiver The given {@link OffsetsObserverReceiver}
     *     to register with the system
     */
    public static synchronized void register(OffsetsObserverReceiver offsetsObserverReceiver,
            Context context, AudioPlayer audioPlayer) {
        // The compare-and-set makes repeated register calls no-ops. Both methods are static
        // synchronized and lock on the class, so registering and unregistering are serialized
        // across all instances.
        if (offsetsObserverReceiver.isRegistered.compareAndSet(false, true)) {
            context.registerReceiver(offsetsObserverReceiver, START_OFFSET_INTENT_FILTER);
            context.registerReceiver(offsetsObserverReceiver, END_OFFSET_INTENT_FILTER);
            context.registerReceiver(offsetsObserverReceiver, PIPELINE_START_OFFSET_INTENT_FILTER);
            context.registerReceiver(offsetsObserverReceiver, PIPELINE_END_OFFSET_INTENT_FILTER);
            // The observer is attached only on the first successful registration, so it is never
            // added to the player twice through this path.
            audioPlayer.addObserver(offsetsObserverReceiver.audioPlayerOffsetsObserver);
        }
    }

    /**
     * Unregister the given Broadcast Receiver from the system.
     *
     * @param context A {@link Context} object.
     * @param offsetsObserverReceiver The given {@link OffsetsObserverReceiver}
     *      to unregister from the system.
     */
    public synchronized static void unregister(OffsetsObserverReceiver offsetsObserverReceiver, Context context) {
        // The flag is cleared only if it was set. Calling unregister on a receiver that was never
        // registered skips unregisterReceiver.
        if (offsetsObserverReceiver.isRegistered.compareAndSet(true, false)) {
            context.unregisterReceiver(offsetsObserverReceiver);
        }
    }

    /**
     * Package-private wrapper around setResultData. The value reaches the sender only for an
     * ordered broadcast.
     */
    void setResult(String result) {
        setResultData(result);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A broadcast without an action yields no result.
        if (action == null) {
            return;
        }

        switch (action) {
            case GET_START_OFFSET_ACTION:
                // A start-offset query with a stored value of 12345 produces the result "12345".
                // Unrecognised actions leave the result untouched.
                setResult(Long.toString(audioPlayerOffsetsObserver.getStartOffset()));
                return;
            case GET_END_OFFSET_ACTION:
                setResult(Long.toString(audioPlayerOffsetsObserver.getEndOffset()));
                return;
            case GET_PIPELINE_START_OFFSET_ACTION:
                setResult(Long.toString(audioPlayerOffsetsObserver.getPipelineStartOffset()));
                return;
            case GET_PIPELINE_END_OFFSET_ACTION:
                setResult(Long.toString(audioPlayerOffsetsObserver.getPipelineEndOffset()));
                return;
            default:
                return;
            }

    }

    /**
     * Observer for audio offsets callbacks.
     */
    class AudioPlayerOffsetsObserver extends AudioPlayerObserverInterface {

        /**
         * Each value starts at 0 and keeps its last write. AtomicLong keeps reads from onReceive
         * consistent with writes from the player callback.
         */
        private AtomicLong startOffset = new AtomicLong(0L);
        private AtomicLong endOffset = new AtomicLong(0L);
        private AtomicLong pipelineStartOffset = new AtomicLong(0L);
        private AtomicLong pipelineEndOffset = new AtomicLong(0L);

        @Override
        public void onPlayerActivityChanged(PlayerActivity playerActivity, AudioPlayerObserverInterface.Context context) {
            // The speed multiplier is only logged; it does not affect any stored offset.
            LOGGER.i("OffsetsObserverReceiver:onPlayerActivityChanged playerActivity %s, context.speed [%f]",
                    playerActivity, context.speedMultiplier);

            // Only the PLAYING and FINISHED activities update state. Any other activity is logged
            // and otherwise ignored.
            switch (playerActivity) {
                case PLAYING:
                    // The track's start and end offsets are overwritten on each PLAYING callback,
                    // so a resume after a pause replaces the earlier values.
                    startOffset.set(context.startOffset);
                    endOffset.set(context.endOffset);
                    // The current playback offset at the moment playing begins becomes the
                    // pipeline start offset.
                    pipelineStartOffset.set(context.offset);
                    break;
                case FINISHED:
                    // The pipeline end is the offset reported when playback finishes. It keeps
                    // that value through later PLAYING callbacks until the next FINISHED.
                    pipelineEndOffset.set(context.offset);
                    break;
            }
        }

        public long getStartOffset() {
            return startOffset.get();
        }

        public long getEndOffset() {
            return endOffset.get();
        }

        public long getPipelineStartOffset() {
            return pipelineStartOffset.get();
        }

        public long getPipelineEndOffset() {
            return pipelineEndOffset.get();
        }
    }
}
