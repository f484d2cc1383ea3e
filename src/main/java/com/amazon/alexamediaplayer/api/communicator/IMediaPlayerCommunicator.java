package com.amazon.alexamediaplayer.api.communicator;

import android.content.Context;
import android.os.Handler;

import com.amazon.alexamediaplayer.api.events.mediaplayer.MediaPlayerEvent;
import com.amazon.alexamediaplayer.api.events.mediaplayer.MediaPlayerPlaybackState;

/**
 * Communicator of the MediaPlayer interface.
 */
public interface IMediaPlayerCommunicator extends IPlayerCommunicator<MediaPlayerEvent, MediaPlayerPlaybackState>,
        IPlaybackStateChangedCommunicator<MediaPlayerPlaybackState> {

    /**
     * Clears the device context left by another version of the player, on the handler's thread.
     */
    void initialize(Context context, Handler handler, String versionCode);
}
