/*
 * Answers broadcast queries for the offsets of the current AudioPlayer item. register attaches
 * this receiver to four query actions, each limited to senders holding the query permission, and
 * adds the nested observer to the AudioPlayer. The observer records offsets as the player activity
 * changes. onReceive reads the matching value back as a decimal string in the broadcast's result
 * data. The isRegistered flag makes a repeated register or unregister a no-op.
 */
package com.amazon.audioplayer.mediabrowserservice.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import com.amazon.alexaclientsdk.acsdkaudioplayerinterfaces.AudioPlayerObserverInterface;
import com.amazon.alexaclientsdk.avscommon.avs.PlayerActivity;
import com.amazon.alexaclientsdk.capabilityagents.audioplayer.AudioPlayer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A receiver that reports the playback offsets of the current AudioPlayer item.
 */
public class OffsetsObserverReceiver extends BroadcastReceiver {
    private static final IntentFilter START_OFFSET_INTENT_FILTER =
        new IntentFilter("com.amazon.audioplayer.mediabrowserservice.START_OFFSET");

    private static final IntentFilter END_OFFSET_INTENT_FILTER =
        new IntentFilter("com.amazon.audioplayer.mediabrowserservice.END_OFFSET");

    private static final IntentFilter PIPELINE_START_OFFSET_INTENT_FILTER =
        new IntentFilter("com.amazon.audioplayer.mediabrowserservice.PIPELINE_START_OFFSET");

    private static final IntentFilter PIPELINE_END_OFFSET_INTENT_FILTER =
        new IntentFilter("com.amazon.audioplayer.mediabrowserservice.PIPELINE_END_OFFSET");

    /**
     * Guards both register and unregister so the filters and the observer are attached at most
     * once per registered period.
     */
    private final AtomicBoolean isRegistered = new AtomicBoolean(false);

    /**
     * Created with the receiver and kept for its lifetime, so recorded offsets survive an
     * unregister and register cycle.
     */
    private final AudioPlayerOffsetsObserver audioPlayerOffsetsObserver = new AudioPlayerOffsetsObserver();

    public static synchronized void register(
            final OffsetsObserverReceiver receiver,
            final android.content.Context context,
            final AudioPlayer audioPlayer) {
        // Only the false-to-true transition registers, so a second call neither registers again
        // nor adds a second observer to the AudioPlayer.
        if (receiver.isRegistered.compareAndSet(false, true)) {
            // The third argument is the permission a sender must hold for its broadcast to reach
            // this receiver; the null scheduler runs onReceive on the main thread.
            context.registerReceiver(
                    receiver,
                    START_OFFSET_INTENT_FILTER,
                    "com.amazon.audioplayer.mediabrowserservice.SEND_OFFSETS_OBSERVER_QUERY",
                    null);

            context.registerReceiver(
                    receiver,
                    END_OFFSET_INTENT_FILTER,
                    "com.amazon.audioplayer.mediabrowserservice.SEND_OFFSETS_OBSERVER_QUERY",
                    null);

            context.registerReceiver(
                    receiver,
                    PIPELINE_START_OFFSET_INTENT_FILTER,
                    "com.amazon.audioplayer.mediabrowserservice.SEND_OFFSETS_OBSERVER_QUERY",
                    null);

            context.registerReceiver(
                    receiver,
                    PIPELINE_END_OFFSET_INTENT_FILTER,
                    "com.amazon.audioplayer.mediabrowserservice.SEND_OFFSETS_OBSERVER_QUERY",
                    null);

            // Offsets stay at zero until the player reports its first PLAYING or FINISHED activity
            // after this call.
            audioPlayer.addObserver(receiver.audioPlayerOffsetsObserver);
        }
    }

    public static synchronized void unregister(final OffsetsObserverReceiver receiver,
                                               final android.content.Context context) {
        // A single unregisterReceiver call removes all four filters registered above.
        if (receiver.isRegistered.compareAndSet(true, false)) {
            context.unregisterReceiver(receiver);
        }
    }

    /**
     * Result data reaches the sender only when the query is sent as an ordered broadcast.
     */
    void setResult(final String resultData) {
        setResultData(resultData);
    }

    @Override
    public void onReceive(final android.content.Context context, final Intent intent) {
        final String action = intent.getAction();
        // Intents without an action are ignored and get no result data.
        if (action == null) {
            return;
        }

        // Each value is read through its own synchronized getter. For example, after a PLAYING
        // event whose context offset was 1200, a PIPELINE_START_OFFSET query gets the result
        // "1200". Unknown actions set no result.
        switch (action) {
            case "com.amazon.audioplayer.mediabrowserservice.START_OFFSET":
                setResult(Long.toString(audioPlayerOffsetsObserver.getStartOffset()));
                break;
            case "com.amazon.audioplayer.mediabrowserservice.END_OFFSET":
                setResult(Long.toString(audioPlayerOffsetsObserver.getEndOffset()));
                break;

            case "com.amazon.audioplayer.mediabrowserservice.PIPELINE_START_OFFSET":
                setResult(Long.toString(audioPlayerOffsetsObserver.getPipelineStartOffset()));
                break;

            case "com.amazon.audioplayer.mediabrowserservice.PIPELINE_END_OFFSET":
                setResult(Long.toString(audioPlayerOffsetsObserver.getPipelineEndOffset()));
                break;
        }
    }

    /**
     * An audio player observer that is used to track the offsets.
     */
    static class AudioPlayerOffsetsObserver extends AudioPlayerObserverInterface {
        /**
         * All four offsets start at zero and keep their last recorded value until the next
         * relevant activity change, including across track changes.
         */
        private long startOffset = 0;
        private long endOffset = 0;

        private long pipelineStartOffset = 0;
        private long pipelineEndOffset = 0;

        /**
         * Synchronized with the getters on the same instance, so a query never reads a value that
         * is only partly written by a player callback. Separate queries can still see values from
         * different events.
         */
        @Override
        public synchronized void onPlayerActivityChanged(
                final PlayerActivity playerActivity,
                final AudioPlayerObserverInterface.Context context) {
            switch (playerActivity) {
                // PLAYING sets three values at once: startOffset and endOffset from the context's
                // own start and end fields, and pipelineStartOffset from the playback position at
                // that moment.
                case PLAYING:
                    startOffset = context.startOffset;
                    endOffset = context.endOffset;
                    pipelineStartOffset = context.offset;
                    break;
                // FINISHED only updates the pipeline end, and the other three values keep what the
                // last PLAYING event set.
                case FINISHED:
                    pipelineEndOffset = context.offset;
                    break;
                default:
                    break;
            }
        }

        /**
         * Gets the current startOffset.
         *
         * @return  the start offset.
         */
        public synchronized long getStartOffset() {
            return startOffset;
        }

        /**
         * Gets the current endOffset.
         *
         * @return the end offset.
         */
        public synchronized long getEndOffset() {
            return endOffset;
        }

        /**
         * Gets the current pipelineStartOffset.
         *
         * @return pipelineStartOffset  the pipeline start offset.
         */
        public synchronized long getPipelineStartOffset() {
            return pipelineStartOffset;
        }

        /**
         * Gets the current pipelineEndOffset.
         *
         * @return pipelineEndOffset    the pipeline end offset.
         */
        public synchronized long getPipelineEndOffset() {
            return pipelineEndOffset;
        }


    }
}
