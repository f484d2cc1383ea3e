/*
 * Tracks the current MediaPlayer sequence, page token, normalization level and current item, and
 * drives MainPlayer through that sequence. setCurrentItem builds track info from an item's first
 * stream, sets it on the player and enqueues the following item, so the player always holds the
 * next track ahead of time. When the player reports IDLE with a track whose audio source differs
 * from the current track, the controller treats that as having moved to the enqueued item,
 * advances its current item token by one and enqueues the item after that. appendItem enqueues
 * immediately when the current item was the last one. Fetch, parse and unsupported-media failures
 * are handed to the error handler instead of being thrown. setSequence must be called before the
 * methods that read the sequence.
 */
package com.amazon.alexamediaplayer.avscomponent.mediaplayer;

import android.util.Log;

import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.amazon.alexamediaplayer.StateBag;
import com.amazon.alexamediaplayer.TrackInfo;
import com.amazon.alexamediaplayer.TrackState;
import com.amazon.alexamediaplayer.TrackStateChangeListener;
import com.amazon.alexamediaplayer.api.commands.NormalizationLevel;
import com.amazon.alexamediaplayer.api.commands.mediaplayer.items.MediaPlayerItem;
import com.amazon.alexamediaplayer.api.commands.mediaplayer.items.MediaPlayerSequence;
import com.amazon.alexamediaplayer.api.commands.mediaplayer.items.MediaPlayerStream;
import com.amazon.alexamediaplayer.api.events.mediaplayer.MediaPlayerPlaybackState;
import com.amazon.alexamediaplayer.avscomponent.audioplayer.AlexaErrorHandler;
import com.amazon.alexamediaplayer.exceptions.FetchException;
import com.amazon.alexamediaplayer.exceptions.ParseException;
import com.amazon.alexamediaplayer.playback.InternalPlayer;
import com.amazon.alexamediaplayer.playback.MainPlayer;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.alexamediaplayer.util.PriorityProvider;

public class MediaPlayerSequenceController implements TrackStateChangeListener, PriorityProvider {
    private static final String TAG = AMPLogger.tagForClass(MediaPlayerSequenceController.class);

    private final MainPlayer mainPlayer;
    private final AlexaErrorHandler errorHandler;
    private final IMetricsRecorder metricsRecorder;

    /**
     * Null until setSequence is called; replaced wholesale on each call.
     */
    private MediaPlayerSequence sequence;
    /**
     * Token of the item treated as playing; null until an item is set or advanced to.
     */
    private String currentItemToken;
    /**
     * Track info of the current item; getPlaybackState returns null while this is null.
     */
    private TrackInfo currentTrack;
    /**
     * Last track state seen while the MediaPlayer was active, used by the no-argument
     * getPlaybackState.
     */
    private TrackState currentTrackState;
    private String currentPageToken;
    /**
     * Applied to every track info this controller builds, including enqueued ones.
     */
    private NormalizationLevel normalizationLevel = NormalizationLevel.OFF;

    public MediaPlayerSequenceController(MainPlayer mainPlayer, AlexaErrorHandler errorHandler, IMetricsRecorder metricsRecorder) {
        this.mainPlayer = mainPlayer;
        this.errorHandler = errorHandler;
        this.metricsRecorder = metricsRecorder;
    }

    /**
     * Replaces the sequence, page token and level but leaves the current item token and track
     * unchanged.
     */
    public void setSequence(MediaPlayerSequence sequence, String pageToken, NormalizationLevel normalizationLevel) {
        Log.d(TAG, String.format("Setting sequence with sequence token '%s' and page token '%s'",
                sequence.getToken(),
                pageToken));

        this.sequence = sequence;
        this.currentPageToken = pageToken;
        this.normalizationLevel = normalizationLevel;
    }

    public String getSequenceToken() {
        return sequence == null ? null : sequence.getToken();
    }

    public String getPageToken() {
        return currentPageToken;
    }

    /**
     * All three arguments must be non-null; the result is true only when sequence, page token and
     * level all match the stored ones.
     */
    public boolean isSequenceCurrent(MediaPlayerSequence sequence, String pageToken, NormalizationLevel level) {
        return sequence.equals(this.sequence) && pageToken.equals(this.currentPageToken) && level.equals(normalizationLevel);
    }

    public void setPageToken(String pageToken) {
        Log.d(TAG, String.format("Setting current page token to '%s'", pageToken));
        this.currentPageToken = pageToken;
    }

    @Override
    public void onTrackStateChange(TrackState newState, TrackState oldState, StateBag state) {
        if (!MediaPlayerFocusChecker.isMediaPlayerActive(state)) {
            Log.v(TAG, "MediaPlayer not active");
            return;
        }

        if (mainPlayer != null) {
            Log.i(TAG, String.format("onTrackStateChange. previous state = [%s] new state = [%s]", oldState, newState));

            // Update the current state
            currentTrackState = newState;

            switch (newState) {
                case IDLE:
                    // This indicates that the player is ready to
                    // accept commands
                    TrackInfo trackInfo = state.getTrackInfo();
                    // Example: item A is current and B is enqueued; the player goes IDLE carrying
                    // B's track, which differs from A, so B becomes current and C is enqueued. A
                    // repeated IDLE with B's track matches currentTrack and advances nothing.
                    if (trackInfo != null && !trackInfo.hasSameAudioSource(currentTrack)) {
                        updateCurrentItem(state);
                        queueNextItem(currentItemToken);
                    }
                    break;
                default:
                    Log.d(TAG, String.format("Ignoring track state: %s", newState));
                    break;
            }
        } else {
            Log.e(TAG, "MainPlayer is null");
        }
    }

    public void appendItem(MediaPlayerItem newItem) {
        Log.d(TAG, String.format("appending media item with token '%s'",newItem.getToken()));
        // Evaluated before the append, because once the new item is added the current item would
        // no longer be the last one and the new item would never be enqueued.
        boolean readyToQueue = (currentItemToken == null || sequence.isLastItem(currentItemToken));

        if (sequence != null) {
            sequence.append(newItem);
        } else {
            Log.e(TAG, "Attempting to append to null media sequence");
        }

        if(readyToQueue){
            queueNextItem(currentItemToken);
        }
    }

    /**
     * True only when a sequence is set, a current item and track exist, the token resolves to an
     * item whose token equals the current one, and the current track's position equals the offset.
     * Example: current item "a" at position 0 gives true for ("a", 0) and false for ("a", 5000).
     */
    public synchronized boolean isItemCurrent(String newItemToken, long newOffset) {
        // Pretty hefty conditional. Unravelling explained below!
        boolean itemIsCurrent = false;

        if(sequence == null) {
            return itemIsCurrent;
        }

        MediaPlayerItem newItem = sequence.getItem(newItemToken);

        // If the current item token is NULL that means that no track has been set or the sequence has not started
        itemIsCurrent = (currentItemToken != null && currentTrack != null);

        // Is the current token the same as the passed token
        itemIsCurrent = itemIsCurrent && newItem != null && currentItemToken.equals(newItem.getToken());

        // Is the current offset the same as the passed in offset
        itemIsCurrent = itemIsCurrent && currentTrack.getPosition() == newOffset;

        return itemIsCurrent;
    }

    public synchronized void setCurrentItem(String newItemToken, long newOffset) {
        Log.d(TAG, String.format("Setting current media item with token '%s'",newItemToken));
        // Requires a sequence; an unknown token leaves all state unchanged.
        MediaPlayerItem newItem = sequence.getItem(newItemToken);

        if(newItem == null) {
            Log.wtf(TAG,
                    String.format("Could not find media item with token '%s' in current sequence, doing nothing...",
                            newItemToken));
            return;
        }

        // NOTE: Always update current item token
        currentItemToken = newItem.getToken();

        // Track info
        MediaPlayerStream stream = newItem.getStreams().get(0);

        MediaPlayerTrackInfo trackInfo = new MediaPlayerTrackInfo(currentItemToken,
                stream.getSourceUri(),
                stream.getStreamType(),
                newItem.getCardData(),
                newOffset,
                metricsRecorder,
                normalizationLevel);

        // This is required to ensure the stream gets setup correctly
        trackInfo.parsePlaylist();

        // Assigned before setTrack, so if setTrack fails the current item and track still name the
        // requested item.
        currentTrack = trackInfo;

        try {
            mainPlayer.setTrack(trackInfo);
            // Runs only after setTrack succeeds; a failure in either call goes to the error
            // handler with this track info.
            queueNextItem(currentItemToken);
        } catch (FetchException | InternalPlayer.MediaUnsupportedException | ParseException e) {
            // Send failure event
            errorHandler.notifyError(e, e.getMessage(), trackInfo);
        }
    }

    public void playCurrentItem() {
        // Without a current track there is nothing to play, so the call is only logged.
        if(currentTrack != null) {
            Log.d(TAG,
                    String.format("Playing currently set track with id '%s'", currentTrack.getTrackId()));
            try {
                mainPlayer.play();
            } catch (FetchException e) {
                // Send failure event
                errorHandler.notifyError(e, e.getMessage(), currentTrack);
            }
        } else {
            Log.e(TAG, "playCurrentItem called with no item currently selected");
        }
    }

    public void playCurrentItemIfIdle() {
        TrackInfo activePlayerTrackInfo = this.mainPlayer.getTrackInfo();
        // Plays only when the player already holds the current item and is idle, so a track that
        // is already playing or is a different item is not restarted.
        if (activePlayerTrackInfo != null
                && activePlayerTrackInfo.hasSameAudioSource(currentTrack)
                && activePlayerTrackInfo.getTrackState() == TrackState.IDLE) {
            playCurrentItem();
        }
    }

    private void updateCurrentItem(StateBag state) {
        Log.d(TAG, String.format("updateCurrentItem: advancing from item '%s'", currentItemToken));
        // Advances exactly one item from the current token and adopts the player's track info as
        // the current track; if no item follows, token and track stay as they were.
        MediaPlayerItem advancedItem = sequence.getItemAfter(currentItemToken);
        if (advancedItem != null) {
            currentTrack = state.getTrackInfo();
            currentItemToken = advancedItem.getToken();
            Log.d(TAG, String.format("updateCurrentItem: set new current item '%s'", currentItemToken));
        } else {
            Log.e(TAG, "No track in sequence for track on MainPlayer: " + state.getTrackInfo());
        }
    }

    public MediaPlayerPlaybackState getPlaybackState() {
        // Combines the last recorded state with the player's live position.
        return getPlaybackState(currentTrackState, mainPlayer.getCurrentPosition());
    }

    public MediaPlayerPlaybackState getPlaybackState(TrackInfo trackInfo) {
        // Uses the given track's own state and position, while the tokens still come from this
        // controller.
        return getPlaybackState(trackInfo.getTrackState(), trackInfo.getPosition());
    }

    private MediaPlayerPlaybackState getPlaybackState(TrackState trackState, long trackOffset) {
        if (currentTrack == null) {
            Log.w(TAG, "getPlaybackState called with no MediaPlayer item currently set, returning null...");
            return null;
        } else {
            return MediaPlayerPlaybackState.builder()
                    .pageToken(currentPageToken)
                    .mediaItemToken(currentItemToken)
                    .sequenceToken(sequence.getToken())
                    .offsetMilliseconds(trackOffset)
                    .trackState(trackState)
                    .build();
        }
    }

    private void queueNextItem(String itemToken) {
        Log.d(TAG,
                String.format("queueNextItem: queueing item after current item '%s'", itemToken));
        // Null when the given item is last, in which case nothing is enqueued.
        MediaPlayerItem nextItem = sequence.getItemAfter(itemToken);

        if(nextItem == null) {
            Log.d(TAG,
                    "queueNextItem: current item is the last item in the sequence, doing nothing...");
            return;
        }

        MediaPlayerStream stream = nextItem.getStreams().get(0);

        // Enqueued items always start at offset 0, unlike setCurrentItem which uses the requested
        // offset.
        MediaPlayerTrackInfo trackInfo = new MediaPlayerTrackInfo(nextItem.getToken(),
                stream.getSourceUri(),
                stream.getStreamType(),
                nextItem.getCardData(),
                0,
                metricsRecorder,
                normalizationLevel);

        // This is required to ensure the stream gets setup correctly
        trackInfo.parsePlaylist();

        Log.d(TAG, String.format("queueNextItem: queueing item '%s'", nextItem.getToken()));
        queueTrackInfo(trackInfo);
    }

    private void queueTrackInfo(TrackInfo trackInfo) {
        try {
            // Failures are reported with the track that failed to enqueue and are not rethrown, so
            // the caller continues as if queueing succeeded.
            mainPlayer.enqueueNext(trackInfo);
        } catch (FetchException | InternalPlayer.MediaUnsupportedException | ParseException e) {
            // Send failure event
            errorHandler.notifyError(e, e.getMessage(), trackInfo);
        }
    }

    @Override
    public int providePriority() {
        // Fixed priority of 4, compared with 5 reported by the playback events handler.
        return 4;
    }
}
