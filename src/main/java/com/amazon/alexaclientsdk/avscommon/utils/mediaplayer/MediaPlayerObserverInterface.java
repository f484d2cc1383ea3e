/*
 * Lets Java code observe a native media player. Each instance creates a native peer, and that
 * peer's events arrive through the final primitive* methods. Those methods turn raw longs, ints
 * and arrays into BigInteger ids, enums, tag lists and JavaBackedMediaPlayerState wrappers, then
 * call the abstract handlers that subclasses implement. The peer is freed in destroyNativeObject.
 */
package com.amazon.alexaclientsdk.avscommon.utils.mediaplayer;

import com.amazon.alexaclientsdk.internal.NativeLibrary;
import com.amazon.alexaclientsdk.internal.PlatformInterface;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * Observer of a media player.
 */
public abstract class MediaPlayerObserverInterface extends PlatformInterface {

    static {
        // The library must be loaded before any constructor calls nCreate or nUpcast.
        NativeLibrary.load("AVSCommon_jni");
    }

    private transient long swigCPtr;

    /**
     * Tag Type enum. @see sdkinterfaces::MediaPlayerObserverInterfaces::TagType
     */
    public enum TagType {
        STRING,
        UINT,
        INT,
        DOUBLE,
        BOOLEAN;

        /**
         * Maps codes 0 to 4 in declaration order; any other code, such as 7, yields null, so a
         * tag's mType can be null.
         */
        public static TagType fromInteger(int swigValue) {
            switch (swigValue) {
                case 0:
                    return STRING;
                case 1:
                    return UINT;
                case 2:
                    return INT;
                case 3:
                    return DOUBLE;
                case 4:
                    return BOOLEAN;
                default:
                    return null;
            }
        }
    }

    public static class TagKeyValueType {
        public String mKey;
        public String mValue;
        public TagType mType;

        public TagKeyValueType(String key, String value, TagType type) {
            this.mKey = key;
            this.mValue = value;
            this.mType = type;
        }
    }

    /**
     * Order matters: nUpcast reads the handle that setNativeObject has just stored, and its result
     * becomes swigCPtr.
     */
    protected MediaPlayerObserverInterface() {
        setNativeObject(nCreate());
        swigCPtr = nUpcast(getNativeObject());
    }

    public static long getCPtr(MediaPlayerObserverInterface obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    /**
     * Both handles are passed because the peer and its upcast pointer are tracked separately.
     * Zeroing swigCPtr makes getCPtr return 0 afterwards.
     */
    @Override
    public void destroyNativeObject(long nativeObject) {
        nDestroy(nativeObject, swigCPtr);
        swigCPtr = 0;
    }

    /** @see sdkinterfaces::MediaPlayerObserverInterface#onFirstByteRead */
    public abstract void onFirstByteRead(BigInteger sourceId, JavaBackedMediaPlayerState state);

    /** @see sdkinterfaces::MediaPlayerObserverInterface#onPlaybackStarted */
    public abstract void onPlaybackStarted(BigInteger sourceId, JavaBackedMediaPlayerState state);

    /** @see sdkinterfaces::MediaPlayerObserverInterface#onPlaybackFinished */
    public abstract void onPlaybackFinished(BigInteger sourceId, JavaBackedMediaPlayerState state);

    /** @see sdkinterfaces::MediaPlayerObserverInterface#onPlaybackError */
    public abstract void onPlaybackError(
            BigInteger sourceId, ErrorType type, String error, JavaBackedMediaPlayerState state);

    /** @see sdkinterfaces::MediaPlayerObserverInterface#onTags */
    public abstract void onTags(BigInteger sourceId, List<TagKeyValueType> tagTypes, JavaBackedMediaPlayerState state);

    private native long nCreate();
    private native void nDestroy(long nativeObject, long swigCPtr);
    private native long nUpcast(long nativeObject);

    /**
     * Converts the raw id with BigInteger.valueOf and wraps the state handle in a new
     * JavaBackedMediaPlayerState on every call.
     */
    final public void primitiveOnFirstByteRead(long sourceId, long mediaPlayerState) {
        onFirstByteRead(BigInteger.valueOf(sourceId), new JavaBackedMediaPlayerState(mediaPlayerState));
    }

    final public void primitiveOnPlaybackStarted(long sourceId, long mediaPlayerState) {
        onPlaybackStarted(BigInteger.valueOf(sourceId), new JavaBackedMediaPlayerState(mediaPlayerState));
    }

    final public void primitiveOnPlaybackFinished(long sourceId, long mediaPlayerState) {
        onPlaybackFinished(BigInteger.valueOf(sourceId), new JavaBackedMediaPlayerState(mediaPlayerState));
    }

    final public void primitiveOnPlaybackError(long sourceId, int type, String error, long mediaPlayerState) {
        // The int code is converted before dispatch; what an unknown code becomes depends on
        // ErrorType.swigToEnum.
        ErrorType convertedType = ErrorType.swigToEnum(type);
        onPlaybackError(BigInteger.valueOf(sourceId), convertedType, error, new JavaBackedMediaPlayerState(mediaPlayerState));
    }

    /**
     * The three arrays are read in parallel by the index of keys, so values and types must be at
     * least as long as keys. An empty keys array yields an empty list, and an unknown type code
     * leaves a pair with a null type.
     */
    final public void primitiveOnTags(long sourceId, String[] keys, String[] values, int[] types, long mediaPlayerState) {
        List<TagKeyValueType> tagKeyValues = new ArrayList<MediaPlayerObserverInterface.TagKeyValueType>();
        for (int i = 0; i < keys.length; ++i) {
            TagKeyValueType newPair = new TagKeyValueType(keys[i], values[i], TagType.fromInteger(types[i]));
            tagKeyValues.add(newPair);
        }
        onTags(BigInteger.valueOf(sourceId), tagKeyValues, new JavaBackedMediaPlayerState(mediaPlayerState));
    }
}
