package com.amazon.alexaclientsdk.acsdkaudioplayerinterfaces;

import com.amazon.alexaclientsdk.avscommon.avs.PlayRequestor;
import com.amazon.alexaclientsdk.avscommon.avs.PlayerActivity;
import com.amazon.alexaclientsdk.internal.NativeLibrary;
import com.amazon.alexaclientsdk.internal.PlatformInterface;

/**
 * Observer of the native audio player, told of each change of player activity and of seeks.
 */
public abstract class AudioPlayerObserverInterface extends PlatformInterface {
    static {
        NativeLibrary.load("AudioPlayer_jni");
    }

    /** Phase of a seek. */
    public enum SeekStatus {
        SEEK_START,
        SEEK_COMPLETE
    }

    /** The audio item and position that a notification is about. */
    public static class Context {
        public String audioItemId;
        /** Current position in the item, in milliseconds. */
        public long offset;
        /** Start and end of the playable part of the item, in milliseconds. */
        public long startOffset;
        public long endOffset;
        /** Playback speed; 1 is normal speed. */
        public float speedMultiplier;
        public PlayRequestor playRequestor;
        public String trackProtectionName;
    }

    /**
     * Creates the native peer through which the audio player calls this observer.
     */
    public AudioPlayerObserverInterface() {
        setNativeObject(nCreate());
    }

    @Override
    public void destroyNativeObject(long nativeObject) {
        nDestroy(nativeObject);
    }

    public abstract void onPlayerActivityChanged(PlayerActivity playerActivity, Context context);

    /**
     * Called when a seek starts and when it completes. Ignored here.
     */
    public void onSeekActivity(SeekStatus seekStatus, Context context) {
    }

    private native long nCreate();
    private native void nDestroy(long nativeObject);
}
