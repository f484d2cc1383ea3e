package com.amazon.alexamediaplayer.avscomponent.mediaplayer;

import com.amazon.alexamediaplayer.TrackInfo;
import com.amazon.alexamediaplayer.api.playback.PlaybackState;
import com.amazon.alexamediaplayer.api.playback.PlaybackStateProvider;

/**
 * Gives the MediaPlayer playback state of the current item, or of a given track, from the
 * sequence controller.
 */
public class MediaPlayerPlaybackStateProvider implements PlaybackStateProvider<TrackInfo> {
    /**
     * All state comes from the sequence controller. This class only adapts it to the provider
     * interface.
     */
    private final MediaPlayerSequenceController mSequenceController;

    public MediaPlayerPlaybackStateProvider(MediaPlayerSequenceController sequenceController) {
        mSequenceController = sequenceController;
    }

    @Override
    public PlaybackState getPlaybackState() {
        // The state of the current item, as the sequence controller holds it at call time.
        return mSequenceController.getPlaybackState();
    }

    @Override
    public PlaybackState getPlaybackState(TrackInfo trackInfo) {
        // The given track is passed on unchanged. The controller decides what a track it does not
        // own yields.
        return mSequenceController.getPlaybackState(trackInfo);
    }
}
