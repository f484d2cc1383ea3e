package com.amazon.alexamediaplayer.spotify;

import lombok.Generated;

/**
 * An interface to separate large blocks of platform-dependent code.
 * This interface is responsible for fetching playback status data and
 * setting up a play using current state.
 */
public interface TrackActionHandler {

    class TrackState {
        private final int position;
        private final int serialNumber;

        @Generated
        public TrackState(int position, int serialNumber) {
            this.position = position;
            this.serialNumber = serialNumber;
        }

        @Generated
        public int getPosition() {
            return this.position;
        }

        @Generated
        public int getSerialNumber() {
            return this.serialNumber;
        }
    }

    enum Behavior {
        ENQUEUE,
        PLAY_NOW,
        PREPARE
    }

    void setNextTrack(SpotifyTrackInfo trackInfo, Behavior behavior);
    void play(SpotifyTrackInfo spotifyTrackInfo);
    SpotifyWriteProtocol<byte[]> createAudioBuffer(int maxSize);
    void captureStateToResume(String currentTrackId, long currentPosition);
    void clearStateToResume();
    TrackState getTrackState();

}
