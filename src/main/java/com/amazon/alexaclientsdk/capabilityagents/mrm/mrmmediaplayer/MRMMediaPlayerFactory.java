package com.amazon.alexaclientsdk.capabilityagents.mrm.mrmmediaplayer;

import com.amazon.alexaclientsdk.avscommon.utils.mediaplayer.MediaPlayerFactoryInterface;
import com.amazon.alexaclientsdk.avscommon.utils.mediaplayer.MediaPlayerInterface;
import com.amazon.alexaclientsdk.avscommon.utils.metrics.MetricRecorderInterface;
import com.amazon.alexaclientsdk.internal.NativeLibrary;

/**
 * A java wrapper for the @c MRMMediaPlayerFactory class.
 */
public class MRMMediaPlayerFactory extends MediaPlayerFactoryInterface {
	
	static {
        NativeLibrary.load("MRMMediaPlayer_jni");
    }

	/**
	 * Constructor
	 * @param nativeObject native handle of the factory
	 */
	protected MRMMediaPlayerFactory(long nativeObject){
		super(nativeObject,false);
	}
	
	/**
	 * Check if @c MRMMediaPlayer is supported.
	 * @return @c true if supported.
	 */
	private static native boolean nIsMRMMediaPlayerSupported();
		

	 /**
     * Creates a new native @c MRMMediaPlayerFactory
     * @param metricRecorder native @c MetricRecorderInterface to use for recording metrics, or 0.
     * @param playerName Name of the player
     * @return the native handle of the new factory, or 0 on failure
     */
	private static native long nCreate(long metricRecorder,String playerName);

    /**
     * A null metricRecorder becomes handle 0; a zero handle from nCreate yields null instead of a
     * wrapper.
     */
    public static MRMMediaPlayerFactory create(MetricRecorderInterface metricRecorder, String playerName) {
        long retVal = nCreate(metricRecorder != null ? metricRecorder.getNativeObject() : 0,
        		playerName);
        if ( 0 == retVal) {
            return null;
        }
        return new MRMMediaPlayerFactory(retVal);
    }
	
    /**
     * Same as the two-argument form with a null player name.
     */
    public static MRMMediaPlayerFactory create(MetricRecorderInterface metricRecorder) {
        return create(metricRecorder,null);
    }    
	
    public static boolean isMRMMediaPlayerSupported() {
        return nIsMRMMediaPlayerSupported();
    }
    

    private native long nAcquireMediaPlayer(long nativeObject);
    private native boolean nReleaseMediaPlayer(long nativeObject, long mediaPlayer);

    /**
     * Wraps whatever handle nAcquireMediaPlayer returns; a zero handle is not checked and would
     * still produce a wrapper.
     */
    @Override
	public MediaPlayerInterface acquireMediaPlayer() {
        return new MRMMediaPlayer(nAcquireMediaPlayer(getNativeObject()));
	}

	/**
	 * mediaPlayer must be non-null because its native handle is read directly.
	 */
	@Override
	public boolean releaseMediaPlayer(MediaPlayerInterface mediaPlayer) {
		return nReleaseMediaPlayer(getNativeObject(),mediaPlayer.getNativeObject());
	}



	private native void nDestroy(long nativeObject);

	/**
	 * Does nothing for a zero handle; otherwise frees the handle returned by getNativeObject
	 * rather than the argument.
	 */
	@Override
	public void destroyNativeObject(long nativeObject) {
		if ( nativeObject!=0) nDestroy(getNativeObject());
	}



}
