package com.amazon.alexaclientsdk.mrm.mrmreceiverplaybackhandler;

import android.net.Uri;
import android.util.Log;

import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.ChannelVolumeInterface;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.FocusManagerInterface;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.MediaSessionInterface;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.SpeakerManagerInterface;
import com.amazon.alexaclientsdk.avscommon.utils.mediaplayer.MediaPlayerFactoryInterface;
import com.amazon.alexaclientsdk.internal.NativeLibrary;
import com.amazon.alexaclientsdk.internal.PlatformInterface;

/**
 * <p>
 * Java wrapper around the native MRM receiver playback handler, which forwards
 * media session requests to the native implementation.
 *
 * The key messages that get routed through this class are:
 * <ul>
 * <li> PlayMediaSessionFromUri
 * <li> PrepareMediaSessionFromUri
 * <li> StopMediaSession
 * <li> PauseMediaSession
 * <li> ResumeMediaSession
 * <li> SeekToMediaSession
 * </ul>
 *
 */
public class MRMReceiverPlaybackHandler extends PlatformInterface {
    static {
        // Loaded when the class initialises so the native methods below can be resolved before the
        // first call.
        NativeLibrary.load("MRMReceiverPlaybackHandler_jni");
    }
        
    /**
     * An inner class rather than a static one, so every instance is bound to a handler; the native
     * getter fills in its fields.
     */
    public class ClusterData {
        public String clusterId;
        public String clusterType;
        public String eventingRole;
    }
    
    /**
     * Static because it runs before this object has a native handle; it returns the new native
     * object's address.
     */
    private static native long nCreate(long mediaPlayerFactoryInterfacePtr,
                     long channelVolumeInterfacePtr,
                     long speakerManagerInterfacePtr,
                     long focusManagerInterfacePtr);
    
    private native void  nSetMediaSession(long nativeObject, long mediaSessionInterfacePtr);
    
    private native void  nDestroy(long nativeObject);
    
    private native void  nOnPlayMediaSessionFromUri(long nativeObject, String uri, String shiftedMediaUri);
    
    private native void  nOnPrepareMediaSessionFromUri(long nativeObject, String uri, String shiftedMediaUri);
    
    private native void  nOnStopMediaSession(long nativeObject);
    
    private native void  nOnPauseMediaSession(long nativeObject);
    
    private native void  nOnResumeMediaSession(long nativeObject);
    
    private native void  nOnSeekToMediaSession(long nativeObject, long seekTime);
    
    private native MRMReceiverPlaybackHandler.ClusterData  nGetActiveClusterData(long nativeObject);

    /**
     * Creation call for the MRMReceiverPlaybackHandler
     *
     * @param mediaPlayerFactoryInterface to use
     * @param channelVolumeInterface to use
     * @param speakerManagerInterface to use
     * @param focusManagerInterface to use
     * @return an instance of this class, or null if any parameter is null.
     */
    static public MRMReceiverPlaybackHandler create(MediaPlayerFactoryInterface mediaPlayerFactoryInterface,
                                              ChannelVolumeInterface channelVolumeInterface,
                                              SpeakerManagerInterface speakerManagerInterface,
                                              FocusManagerInterface focusManagerInterface) {
        // Each argument is dereferenced for its native handle in the constructor, so a null one is
        // turned down here instead of raising an exception there.
        if (null == mediaPlayerFactoryInterface || null == channelVolumeInterface || null == speakerManagerInterface
            || null == focusManagerInterface) {
            Log.e("MRM", "Invalid parameter");
            return null;
        }
        return new MRMReceiverPlaybackHandler(mediaPlayerFactoryInterface,
                                           channelVolumeInterface, speakerManagerInterface, focusManagerInterface);
    }

    /**
     * Called directly, the constructor does no null checks, and a null argument throws when its
     * native handle is read.
     */
    public MRMReceiverPlaybackHandler(MediaPlayerFactoryInterface mediaPlayerFactoryInterface,
                                    ChannelVolumeInterface channelVolumeInterface,
                                    SpeakerManagerInterface speakerManagerInterface,
                                    FocusManagerInterface focusManagerInterface) {
        
        setNativeObject(nCreate(mediaPlayerFactoryInterface.getNativeObject(),
                                channelVolumeInterface.getNativeObject(),
                                speakerManagerInterface.getNativeObject(),
                                focusManagerInterface.getNativeObject()
                                ));
    }
    
    public void  onPlayMediaSessionFromUri(Uri visibleMediaUri, String shiftedMediaUri) {
        // A null visibleMediaUri throws here; shiftedMediaUri goes to native code as given.
        nOnPlayMediaSessionFromUri(getNativeObject(), visibleMediaUri.toString(), shiftedMediaUri);
    }

    public void  onPrepareMediaSessionFromUri(Uri visibleMediaUri, String shiftedMediaUri) {
        nOnPrepareMediaSessionFromUri(getNativeObject(), visibleMediaUri.toString(), shiftedMediaUri);
    }

    public void  onResumeMediaSession() {
        nOnResumeMediaSession(getNativeObject());
    }
    
    public void  onPauseMediaSession() {
        nOnPauseMediaSession(getNativeObject());
    }
    
    /**
     * The position goes to native code unchanged; its unit is set by the native handler.
     */
    public void  onSeekToMediaSession(long seekPosition) {
        nOnSeekToMediaSession(getNativeObject(), seekPosition);
    }
    
    public void  onStopMediaSession() {
        nOnStopMediaSession(getNativeObject());
    }
    
    /**
     * Set the MediaSessionInterface object for the handler.
     *
     * @param mediaSessionInterface object that can handle media events.
     */
    public void setMediaSession(MediaSessionInterface mediaSessionInterface) {
        // A null mediaSessionInterface throws when its native handle is read.
        nSetMediaSession(getNativeObject(), mediaSessionInterface.getNativeObject());
    }

    @Override
    public void destroyNativeObject(long nativePointer) {
        // Destroys the object through getNativeObject() and does not use the nativePointer
        // argument.
        nDestroy(getNativeObject());
    }
    
    /**
     * Get the active cluster information from the handler.
     *
     * @return a ClusterData instance containing the basic information about the active cluster.
     */
    public ClusterData getActiveClusterData() {
        // Whatever the native call returns is passed through unchanged, including null.
        return nGetActiveClusterData(getNativeObject());
    }
}
