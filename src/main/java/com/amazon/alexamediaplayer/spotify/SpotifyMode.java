/*
 * Records whether the device supports esdk, whether esdk is currently enabled, and whether the
 * device acts as the player. The Factory methods fix the three supported combinations, and enabled
 * starts out equal to supported.
 */
package com.amazon.alexamediaplayer.spotify;

import lombok.ToString;

@ToString
public class SpotifyMode {
    private final boolean esdkSupported;
    private boolean esdkEnabled;
    private final boolean isPlayer;

    private SpotifyMode(boolean esdkSupported, boolean active){
        this.esdkSupported = esdkSupported;
        this.esdkEnabled = esdkSupported;
        this.isPlayer= active;
    }

    /**
     * Ignored when esdk is unsupported. For example, a createWHAPlayerMode instance stays disabled
     * after enableEsdk(true).
     */
    public synchronized void enableEsdk(boolean supported){
        if(this.esdkSupported){
            this.esdkEnabled = supported;
        }
    }

    public boolean isPlayer() {
        return isPlayer;
    }

    public synchronized boolean esdkEnabled(){
        return esdkEnabled;
    }

    public boolean esdkSupported(){
        return esdkSupported;
    }

    public static class Factory {
        public static SpotifyMode createWHADistributorMode(){
            return new SpotifyMode(true, false);
        }

        public static SpotifyMode createWHAPlayerMode(){
            return new SpotifyMode(false, true);
        }

        public static SpotifyMode createPlayerMode(){
            return new SpotifyMode(true, true);
        }
    }

}
