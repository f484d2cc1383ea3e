package com.amazon.alexamediaplayer.runtime;

import android.os.Binder;
import android.view.SurfaceHolder;

import com.amazon.alexamediaplayer.AlexaMediaPlayer;

/**
 * This Binder class lets a bound client supply a SurfaceHolder to the AlexaMediaPlayer
 */
public class SurfaceHolderConsumerBinder extends Binder implements ISurfaceHolderConsumerBinder {

    /**
     * Action used to bind to the SurfaceHolderConsumerBinder
     */
    public static final String SURFACE_HOLDER_BINDER_ACTION = "com.amazon.alexamediaplayer.action.SURFACE_HOLDER_BINDER";

    /**
     * Holds the last holder accepted, which is only recorded while a player is set.
     */
    private SurfaceHolder surfaceHolder;
    private AlexaMediaPlayer alexaMediaPlayer;

    public SurfaceHolderConsumerBinder(AlexaMediaPlayer alexaMediaPlayer) {
        this.alexaMediaPlayer = alexaMediaPlayer;
    }

    /**
     * Binder interface for a client to supply its surfaceholder; ignored when no player is set
     *
     * @param surfaceHolder the surfaceHolder most often used when calling {@link android.media.MediaPlayer#setDisplay}
     */
    @Override
    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        // With no player, the holder is dropped rather than kept, so setting a player later does
        // not replay an earlier holder.
        if(alexaMediaPlayer != null) {
            this.surfaceHolder = surfaceHolder;
            alexaMediaPlayer.setSurfaceHolder(surfaceHolder);
        }
    }

    /**
     * Does not forward the stored surface holder to the new player; the client must call
     * setSurfaceHolder again.
     */
    public void setAlexaMediaPlayer(AlexaMediaPlayer alexaMediaPlayer) {
        this.alexaMediaPlayer = alexaMediaPlayer;
    }

    public SurfaceHolder getSurfaceHolder() {
        return surfaceHolder;
    }
}
