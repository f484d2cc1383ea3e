/*
 * Java front for a native audio player. The constructors validate the required collaborators and
 * pass their native pointers to nCreate, and the result becomes this object's native handle. Every
 * later method forwards that handle to a private native method, together with plain values or
 * other objects' native pointers. Directives arrive in two forms: preHandleDirective receives the
 * full AVSDirective, while handleDirective and cancelDirective receive only the message id. Enum
 * arguments cross as integers, some by swigValue and some by ordinal, and the native object is
 * released through destroyNativeObject.
 */
package com.amazon.alexaclientsdk.capabilityagents.audioplayer;

import com.amazon.alexaclientsdk.acsdkaudioplayerinterfaces.AudioPlayerObserverInterface;
import com.amazon.alexaclientsdk.acsdkaudioplayerinterfaces.MediaSessionInterface;
import com.amazon.alexaclientsdk.avscommon.avs.AVSDirective;
import com.amazon.alexaclientsdk.avscommon.avs.CapabilityTag;
import com.amazon.alexaclientsdk.avscommon.avs.FocusState;
import com.amazon.alexaclientsdk.avscommon.avs.MixingBehavior;
import com.amazon.alexaclientsdk.avscommon.core.crypto.acsdkcrypto.CryptoFactory;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.DirectiveHandlerResultInterface;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.LocalPlaybackHandlerInterface;
import com.amazon.alexaclientsdk.internal.NativeLibrary;
import com.amazon.alexaclientsdk.internal.PlatformInterface;

public class AudioPlayer extends PlatformInterface {
    /**
     * Every native method except nCreate takes a native handle first. nCreate builds the handle
     * from ten collaborator pointers, with 0 standing for an absent optional one.
     */
    private native void nAddObserver(long jarg1, long jarg2);
    private native void nCancelDirective(long jarg1, String jarg2);
    private native long nCreate(
        long jarg1,
        long jarg2,
        long jarg3,
        long jarg4,
        long jarg5,
        long jarg6,
        long jarg7,
        long jarg8,
        long jarg9,
        long jarg10);
    private native void nDestroy(long jarg1);
    private native long nGetAudioItemOffset(long jarg1);
    private native boolean nHandleDirective(long jarg1, String jarg2);
    private native boolean nLocalOperation(long jarg1, int jarg2);
    private native boolean nLocalSeekTo(long jarg1, long jarg2, boolean jarg3);
    private native void nOnFocusChanged(long jarg1, int jarg2, int jarg3);
    private native void nPreHandleDirective(long jarg1, long jarg2, long jarg3);
    private native void nProvideState(long jarg1, String jarg2, String jarg3, int jarg4);
    private native void nRemoveObserver(long jarg1, long jarg2);
    private native void nSetMediaSession(long jarg1, long jarg2);
    private native void nStopPlayback(long jarg1);

    static {
        NativeLibrary.load("AudioPlayer_jni");
    }

    public AudioPlayer(
            PlatformInterface mediaResourceProvider,
            PlatformInterface messageSender,
            PlatformInterface focusManager,
            PlatformInterface contextManager,
            PlatformInterface exceptionSender,
            PlatformInterface playbackRouter,
            PlatformInterface conduitFactory,
            PlatformInterface offlineEngine,
            PlatformInterface cryptoFactory) {
        // Delegates with a null alerts storage, which the full constructor then sends to native
        // code as 0.
        this(
            mediaResourceProvider,
            messageSender,
            focusManager,
            contextManager,
            exceptionSender,
            playbackRouter,
            conduitFactory,
            offlineEngine,
            cryptoFactory,
            null);
    }

    public AudioPlayer(
             PlatformInterface mediaResourceProvider,
             PlatformInterface messageSender,
             PlatformInterface focusManager,
             PlatformInterface contextManager,
             PlatformInterface exceptionSender,
             PlatformInterface playbackRouter,
             PlatformInterface conduitFactory,
             PlatformInterface offlineEngine,
             PlatformInterface cryptoFactory,
             PlatformInterface alertsStorage) {
         // All six required collaborators are checked before nCreate runs, so a missing one fails
         // with IllegalArgumentException and no native object is created.
         if (mediaResourceProvider == null) {
             throw new IllegalArgumentException("MediaResourceProvider must not be null");
         }
         if (messageSender == null) {
             throw new IllegalArgumentException("MessageSender must not be null");
         }
         if (focusManager == null) {
             throw new IllegalArgumentException("FocusManager must not be null");
         }
         if (contextManager == null) {
             throw new IllegalArgumentException("ContextManager must not be null");
         }
         if (exceptionSender == null) {
             throw new IllegalArgumentException("ExceptionSender must not be null");
         }
         if (playbackRouter == null) {
             throw new IllegalArgumentException("PlaybackRouter must not be null");
         }
         // A null crypto factory is replaced by a new CryptoFactory, so that slot is always filled
         // by a factory object.
         if (cryptoFactory == null) {
            cryptoFactory = new CryptoFactory();
        }
         // Optional collaborators map null to 0. For example, with conduitFactory and
         // offlineEngine omitted, the seventh and eighth arguments are 0 and the rest carry the
         // objects' handles.
         setNativeObject(nCreate(
             mediaResourceProvider.getNativeObject(),
             messageSender.getNativeObject(),
             focusManager.getNativeObject(),
             contextManager.getNativeObject(),
             exceptionSender.getNativeObject(),
             playbackRouter.getNativeObject(),
             (conduitFactory != null) ? conduitFactory.getNativeObject() : 0,
             (offlineEngine != null) ? offlineEngine.getNativeObject() : 0,
             cryptoFactory.getNativeObject(),
             (alertsStorage != null) ? alertsStorage.getNativeObject() : 0));
     }

    public AudioPlayer(
            PlatformInterface mediaResourceProvider,
            PlatformInterface messageSender,
            PlatformInterface focusManager,
            PlatformInterface contextManager,
            PlatformInterface exceptionSender,
            PlatformInterface playbackRouter,
            PlatformInterface conduitFactory,
            PlatformInterface offlineEngine) {
        // Takes no crypto factory or alerts storage: it always builds a new CryptoFactory and
        // passes 0 for alerts storage, and otherwise runs the same checks as the full constructor.
        super();
        if (mediaResourceProvider == null) {
            throw new IllegalArgumentException("MediaResourceProvider must not be null");
        }
        if (messageSender == null) {
            throw new IllegalArgumentException("MessageSender must not be null");
        }
        if (focusManager == null) {
            throw new IllegalArgumentException("FocusManager must not be null");
        }
        if (contextManager == null) {
            throw new IllegalArgumentException("ContextManager must not be null");
        }
        if (exceptionSender == null) {
            throw new IllegalArgumentException("ExceptionSender must not be null");
        }
        if (playbackRouter == null) {
            throw new IllegalArgumentException("PlaybackRouter must not be null");
        }
        CryptoFactory cryptoFactory = new CryptoFactory();
        setNativeObject(nCreate(
            mediaResourceProvider.getNativeObject(),
            messageSender.getNativeObject(),
            focusManager.getNativeObject(),
            contextManager.getNativeObject(),
            exceptionSender.getNativeObject(),
            playbackRouter.getNativeObject(),
            (conduitFactory != null) ? conduitFactory.getNativeObject() : 0,
            (offlineEngine != null) ? offlineEngine.getNativeObject() : 0,
            cryptoFactory.getNativeObject(),
            0));
    }

    /**
     * Frees whatever handle it is given through nDestroy, with no ownership check in Java.
     */
    public void destroyNativeObject(long nativeObject) {
        nDestroy(nativeObject);
    }

    /**
     * Both arguments are required and are checked before any native call, and only their native
     * pointers cross.
     */
    public void preHandleDirective(AVSDirective avsDirective, DirectiveHandlerResultInterface result) {
        if (avsDirective == null) {
            throw new IllegalArgumentException("AVSDirective must not be null");
        }
        if (result == null) {
            throw new IllegalArgumentException("DirectiveHandlerResultInterface must not be null");
        }
        nPreHandleDirective(getNativeObject(), avsDirective.getNativeObject(), result.getNativeObject());
    }

    /**
     * A null id is rejected here rather than sent across, and the boolean comes straight from
     * native code.
     */
    public boolean handleDirective(String directiveMessageId) {
        if (directiveMessageId == null) {
            throw new IllegalArgumentException("messageId must not be null");
        }
        return nHandleDirective(getNativeObject(), directiveMessageId);
    }

    /**
     * Uses the same null rule as handleDirective, and returns nothing, so the caller does not see
     * the outcome.
     */
    public void cancelDirective(String directiveMessageId) {
        if (directiveMessageId == null) {
            throw new IllegalArgumentException("messageId must not be null");
        }
        nCancelDirective(getNativeObject(), directiveMessageId);
    }

    /**
     * The tag crosses as its two strings, namespace then name, and the token is passed unchanged.
     * A null tag throws NullPointerException when its fields are read.
     */
    public void provideState(CapabilityTag capabilityTag, int stateRequestToken) {
        nProvideState(getNativeObject(), capabilityTag.namespace, capabilityTag.name, stateRequestToken);
    }

    public void stopPlayback() {
        nStopPlayback(getNativeObject());
    }

    /**
     * The operation is sent by swigValue rather than by ordinal, unlike in onFocusChanged.
     */
    public boolean localOperation(LocalPlaybackHandlerInterface.PlaybackOperation operation) {
        return nLocalOperation(getNativeObject(), operation.swigValue());
    }

    /**
     * location and fastSeek are forwarded unchanged, and the returned flag is native code's
     * answer.
     */
    public boolean localSeekTo(long location, boolean fastSeek) {
        return nLocalSeekTo(getNativeObject(), location, fastSeek);
    }

    public void addObserver(AudioPlayerObserverInterface observer) {
        // A null observer throws NullPointerException here, before any native call, and the same
        // holds for setMediaSession and removeObserver.
        nAddObserver(getNativeObject(), observer.getNativeObject());
    }

    public void setMediaSession(MediaSessionInterface mediaSession) {
        nSetMediaSession(getNativeObject(), mediaSession.getNativeObject());
    }

    public void removeObserver(AudioPlayerObserverInterface observer) {
        nRemoveObserver(getNativeObject(), observer.getNativeObject());
    }

    public void onFocusChanged(FocusState focusState, MixingBehavior mixingBehavior) {
        // Both enums cross by ordinal, their position in declaration order, so reordering the
        // constants of FocusState or MixingBehavior changes what native code receives.
        nOnFocusChanged(getNativeObject(), focusState.ordinal(), mixingBehavior.ordinal());
    }

    /**
     * Returns the native value as is, with no conversion in Java.
     */
    public long getAudioItemOffsetMillis() {
        return nGetAudioItemOffset(getNativeObject());
    }
}
