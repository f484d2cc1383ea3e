package com.amazon.alexaclientsdk.capabilityagents.mrm.mrmmediaplayer;

import com.amazon.alexaclientsdk.avscommon.utils.mediaplayer.MediaPlayerInterface;
import com.amazon.alexaclientsdk.avscommon.utils.metrics.MetricRecorderInterface;
import com.amazon.alexaclientsdk.internal.NativeLibrary;

/**
 * A Java wrapper for the @c MRMMediaPlayer class.
 */
public class MRMMediaPlayer extends MediaPlayerInterface {

    static {
        NativeLibrary.load("MRMMediaPlayer_jni");
    }


    /**
     * Passes false as the second base constructor argument, as MRMMediaPlayerFactory does.
     */
    public MRMMediaPlayer(long cPtr) {
        super(cPtr,false);
    }

    /**
     * Checks if MRM Media Player is supported on this platform.
     *
     * @return @c true if MRM Media Player is supported.
     */
    private native static boolean nIsMRMSupported();


    /**
     * Creates a new native @c MRMMediaPlayer
     * @param metricRecorder native @c MetricRecorderInterface to use for recording metrics, or 0.
     * @param playerName Name of the player
     * @return the native handle of the new player, or 0 on failure
     */
    private static native long nCreate(long metricRecorder, String playerName);

    /**
     * Passes a null player name through to the native create.
     */
    public static MRMMediaPlayer create(MetricRecorderInterface metricRecorder){
        return create(metricRecorder,null);
    }

    /**
     * A null metricRecorder is sent as handle 0, and a failed native create returns null rather
     * than a wrapper.
     */
    public static MRMMediaPlayer create(MetricRecorderInterface metricRecorder, String playerName) {
        long retVal = nCreate(metricRecorder != null ? metricRecorder.getNativeObject() : 0, playerName);
        if ( 0 == retVal) {
            return null;
        }
        return new MRMMediaPlayer(retVal);
    }




    /**
     * Sets the volume for the @c MRMMediaPlayer instance.
     * @return @c true if the volume was set, else @c false.
     */
    public boolean setVolume(float volume) {
        return nSetVolume(getNativeObject(),volume);
    }


    /**
     * Frees the handle returned by getNativeObject rather than the nativeObject argument.
     */
    @Override
    public void destroyNativeObject(long nativeObject) {
        nDestroy(getNativeObject());
    }

    private native void nDestroy(long nativeObject);
    private native boolean nSetVolume(long nativeObject,float volume);
}
