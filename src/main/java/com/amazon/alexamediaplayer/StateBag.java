package com.amazon.alexamediaplayer;

import android.util.Log;

import com.amazon.alexamediaplayer.util.AMPLogger;

/**
 * The state bag represents all information about the media framework in one place (as
 * of right now just the TrackInfo and the PlayerState). This is generally intended as a
 * snapshot of all relevant information needed to get a high level understanding of
 * the state of the media players.
 * As implied by the name, a StateBag represents an individual snapshot of the state of our
 * world at some moment in time. There is a clone method to match this.
 */
public class StateBag implements Cloneable {
    private static final String TAG = AMPLogger.tagForClass(StateBag.class);
    private PlayerState mPlayerState;
    private TrackInfo mTrackInfo;

    StateBag(PlayerState playerState, TrackInfo trackInfo) {
        mPlayerState = playerState;
        mTrackInfo = trackInfo;
    }

    /**
     * Shallow copy plus a snapshot of the track info, so later position or state changes are not
     * seen by listeners holding the copy.
     */
    @Override
    public StateBag clone() {
        try {
            StateBag clonedStateBag = (StateBag) super.clone();
            if (mTrackInfo != null) {
                clonedStateBag.mTrackInfo = mTrackInfo.toSnapshot();
                Log.d(TAG, "Cloning State to reflect track state");
            }
            // no clone on PlayerState, there is only one of each
            return clonedStateBag;
        } catch (CloneNotSupportedException e) {
            Log.wtf(TAG, "Cloning a StateBag Failed!", e);
            // Callers then get null.
            return null;
        }
    }

    public synchronized PlayerState getPlayerState() {
        return mPlayerState;
    }

    public synchronized TrackInfo getTrackInfo() {
        return mTrackInfo;
    }

    /* package */ synchronized void setTrackInfo(TrackInfo trackInfo) {
        mTrackInfo = trackInfo;
    }

    /* package */ synchronized void setPlayerState(PlayerState playerState) {
        mPlayerState = playerState;
    }
}
