/*
 * Java front end for a native Spotify adapter whose work all happens in native code. The
 * constructor converts each collaborator into its native handle, passes them with the event JSON
 * to nCreate, and stores the resulting handle through setNativeObject. Every public method then
 * forwards that stored handle and its own arguments to a matching private native method, returning
 * the native result unchanged. The constructor must finish before any other method is called,
 * since all of them read the stored handle. destroyNativeObject passes the handle to nDestroy to
 * free the native adapter.
 */
package com.amazon.alexaclientsdk.capabilityagents.externalmediaplayer.spotify;

import com.amazon.alexaclientsdk.acsdkaliasmanagerinterfaces.AliasType;
import com.amazon.alexaclientsdk.acsdkaliasmanagerinterfaces.EventSenderInterface;
import com.amazon.alexaclientsdk.acssdkexternalmediaplayerinterfaces.AdapterState;
import com.amazon.alexaclientsdk.acssdkexternalmediaplayerinterfaces.RequestType;
import com.amazon.alexaclientsdk.avscommon.avs.FocusState;
import com.amazon.alexaclientsdk.avscommon.avs.MixingBehavior;
import com.amazon.alexaclientsdk.avscommon.avs.PlayRequestor;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.ChannelVolumeInterface;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.ContextManagerInterface;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.FocusManagerInterface;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.MessageSenderInterface;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.SpeakerInterface;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.SpeakerManagerInterface;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.SpeakerManagerObserverInterface;
import com.amazon.alexaclientsdk.avscommon.utils.mediaplayer.MediaPlayerFactoryInterface;
import com.amazon.alexaclientsdk.avscommon.utils.mediaplayer.MediaPlayerInterface;
import com.amazon.alexaclientsdk.avscommon.utils.metrics.MetricRecorderInterface;
import com.amazon.alexaclientsdk.internal.NativeLibrary;
import com.amazon.alexaclientsdk.internal.PlatformInterface;

public class SpotifyESDKAdapter extends PlatformInterface {

    static {
        // Runs once when the class is initialized, so both libraries are loaded before any native
        // method below can be called; AVSCommon_jni is loaded ahead of the adapter's own library.
        NativeLibrary.load("AVSCommon_jni");        
        NativeLibrary.load("SpotifyESDKAdapter_jni");
    }

    /**
     * The medaPlayer and contextManger parameter names are used as they stand; each one maps to
     * one nCreate argument in the same position.
     */
    public SpotifyESDKAdapter(
        MetricRecorderInterface metricRecorder, 
        MediaPlayerInterface medaPlayer,
        ChannelVolumeInterface spotifyVolume,
        SpeakerManagerInterface speakerManager,
        MessageSenderInterface  messageSender,
        FocusManagerInterface focusManager,
        ContextManagerInterface contextManger,
        EventSenderInterface  eventSender,
        String eventJson) {        

        // Every collaborator except the media player is turned into a handle with getNativeObject,
        // so passing null for any of them throws NullPointerException before nCreate runs; the
        // media player handle comes from the static MediaPlayerInterface.getCPtr instead.
        setNativeObject(nCreate(
            metricRecorder.getNativeObject(),
            MediaPlayerInterface.getCPtr(medaPlayer),
            spotifyVolume.getNativeObject(),
            speakerManager.getNativeObject(),
            messageSender.getNativeObject(),
            focusManager.getNativeObject(),
            contextManger.getNativeObject(),
            eventSender.getNativeObject(),
            eventJson
            ));
    }
    
    // Initializes the underlying adapter.
    public void init() {
        // No Java-side flag records whether init or deInit has run, so the order of these calls is
        // enforced only by the native adapter, if at all.
        nInit(getNativeObject());
    }

    // De-initializes the underlying adapter.
    public void deInit() {
        nDeInit(getNativeObject());
    }

    // Handles a login-event.
    public void handleLogin(String token, String accountId, boolean isPremiumAccount, long expiresInSeconds, String refreshToken) {
        // Credentials and expiresInSeconds are passed through unchanged; no validation or unit
        // conversion happens here.
        nHandleLogin(getNativeObject(), token, accountId, isPremiumAccount, expiresInSeconds, refreshToken);
    }

    // Handles a logout-event.
    public void handleLogout() {
        nHandleLogout(getNativeObject());
    }

    // Instructs the library to play a new song.
    public void handlePlay(String contextUri, long index, long offset, String requestId, String contextType, String playbackContextType, boolean playWhenQueueFinished, PlayRequestor playRequestor, String playSessionId, String skipToken) {
        // All ten arguments, including the playRequestor object, are handed to native code in the
        // same order they arrive.
        nHandlePlay(getNativeObject(), contextUri, index, offset, requestId, contextType, playbackContextType, playWhenQueueFinished, playRequestor, playSessionId, skipToken);
    }

    // Handle various play control requests.
    public void handlePlayControl(RequestType requestType, String contextType, String requestId) {
        nHandlePlayControl(getNativeObject(), requestType, contextType, requestId);
    }

    // Handle seek request.
    public void handleSeek(long offset, String requestId) {
        // offset is an absolute position, unlike handleAdjustSeek, which passes a relative
        // deltaMilliseconds.
        nHandleSeek(getNativeObject(), offset, requestId);
    }

    // Handle authorization event.
    public void handleAuthorized(boolean isAuthorized, String displayName, String avsAccountId) {
        nHandleAuthorized(getNativeObject(), isAuthorized, displayName, avsAccountId);
    }

    // Request adjustment of seek.
    public void handleAdjustSeek(long deltaMilliseconds, String requestId) {
        nHandleAdjustSeek(getNativeObject(), deltaMilliseconds, requestId);
    }

    // Get current playback state
    public AdapterState getState() {
        // The AdapterState object is built on the native side and returned as is.
        return nGetState(getNativeObject());
    }

    // Returns current offset in milliseconds.
    public long getOffset() {
        // The value comes straight from native code with no conversion, so it is in the
        // milliseconds that native code reports.
        return nGetOffset(getNativeObject());
    }

    // Notify of a focus change.
    public void onFocusChanged(FocusState state, MixingBehavior mixingBehavior) {
        nOnFocusChanged(getNativeObject(), state, mixingBehavior);
    }

    // Notify of speaker volume or mute status change.
    public void onSpeakerSettingsChanged(SpeakerManagerObserverInterface.Source source, ChannelVolumeInterface.Type type, SpeakerInterface.SpeakerSettings settings) {
        // All three enum and settings objects are passed to native code as Java objects, not as
        // handles.
        nOnSpeakerSettingsChanged(getNativeObject(), source, type, settings);
    }

    // Set the display name.
    public void setDisplayName(String displayName) {
        nSetDisplayName(getNativeObject(), displayName);
    }

    // Update the flac weblab value.
    public void setFlacWeblabValue(String weblabFlacValue) {
        nSetFlacWeblabValue(getNativeObject(), weblabFlacValue);
    }

    // Enable the singleton spotify flow
    public void enableSingletonSpotify() {
        nEnableSingletonSpotify(getNativeObject());
    }

    // Disable the singleton spotify flow
    public void disableSingletonSpotify() {
        nDisableSingletonSpotify(getNativeObject());
    }

    // Enable or disable discoverable mode
    public void handleSetDiscoverable(boolean discoverable, long lastKnownVolume) {
        // lastKnownVolume travels with the discoverable flag in the same native call, so both are
        // applied together.
        nHandleSetDiscoverable(getNativeObject(), discoverable, lastKnownVolume);
    }

    // Returns the currently used server port
    public int getServerPort() {
        // The port number is read from native code on every call and is not cached in Java.
        return nGetServerPort(getNativeObject());
    }

    public boolean registerAlias(String aliasName, EventSenderInterface eventSender, MediaPlayerFactoryInterface mediaPlayerFactory, AliasType aliasType) {
        // The event sender and factory reach native code only as handles; the boolean that native
        // code returns is passed back to the caller unchanged.
        return nRegisterAlias(getNativeObject(), aliasName, eventSender.getNativeObject(), mediaPlayerFactory.getNativeObject(), aliasType);
    }

    public boolean deregisterAlias(String aliasName) {
        // The deregistration and lookup methods below identify an alias only by its name string.
        return nDeregisterAlias(getNativeObject(), aliasName);
    }

    public boolean isAliasRegistered(String aliasName) {
        return nIsAliasRegistered(getNativeObject(), aliasName);
    }

    public boolean updateAliasName(String aliasName, String newName) {
        return nUpdateAliasName(getNativeObject(), aliasName, newName);
    }

    public MediaPlayerFactoryInterface updateAliasMediaPlayerFactory(String aliasName, MediaPlayerFactoryInterface mediaPlayerFactory) {
        // Native code swaps in the new factory's handle and returns the handle of the factory it
        // replaced.
        long previousFactory = nUpdateAliasMediaPlayerFactory(getNativeObject(), aliasName, mediaPlayerFactory.getNativeObject());
        // The caller's factory wrapper is closed as soon as its handle has been passed on, so it
        // has to be replaced before this returns.
        mediaPlayerFactory.close();
        // The returned stub wraps whatever handle native code reported; this method does not check
        // it for 0.
        return new MediaPlayerFactoryStub(previousFactory);        
    }

    public boolean setSelected(String alias) {
        // The result reports whether native code accepted the alias as selected.
        return nSetSelected(getNativeObject(), alias);
    }

    public void stopPlayback(String aliasName) {
        nStopPlayback(getNativeObject(), aliasName);
    }

    public void setAliasVolume(String aliasName, int volume) {
        // volume is a Java int, and it is passed to native code unchanged with no range check.
        nSetAliasVolume(getNativeObject(), aliasName, volume);
    }

    public void setHDEnabled(String aliasName, boolean enableHighDefinition) {
        nSetHDEnabled(getNativeObject(), aliasName, enableHighDefinition);
    }


    @Override
    public void destroyNativeObject(long nativeObject) {
        // Uses the handle given as the argument rather than reading the stored one, so it frees
        // exactly the object the caller names.
        nDestroy(nativeObject);
    }

    /**
     * Every native method takes the adapter handle as its first argument, except nCreate, which
     * produces that handle.
     */
    private native void nDestroy(long nativeObject);
    /**
     * Parameters follow the same order as the public constructor; a mismatch with the native
     * signature would pass handles into the wrong slots.
     */
    private native long nCreate(
        long metricRecorder, 
        long mediaPlayer, 
        long spotifyVolume,
        long speakerManager,
        long messageSender,
        long focusManager,
        long contextManger,
        long eventSender,
        String eventJson
        );

    private native void nInit(long nativeObject);
    private native void nDeInit(long nativeObject);
    private native void nHandleLogin(long nativeObject, String token, String accountId, boolean isPremiumAccount, long expiresInSeconds, String refreshToken);
    private native void nHandleLogout(long nativeObject);
    private native void nHandlePlay(long nativeObject, String contextUri, long index, long offset, String requestId, String contextType, String playbackContextType, boolean playWhenQueueFinished, PlayRequestor playRequestor, String playSessionId, String skipToken);
    private native void nHandlePlayControl(long nativeObject, RequestType requestType, String contextType, String requestId);
    private native void nHandleSeek(long nativeObject, long offset, String requestId);
    private native void nHandleAuthorized(long nativeObject, boolean isAuthorized, String displayName, String avsAccountId);
    private native void nHandleAdjustSeek(long nativeObject, long deltaMilliseconds, String requestId);
    /**
     * Returns a Java enum object built in native code, unlike the primitive-returning natives.
     */
    private native AdapterState nGetState(long nativeObject);
    private native long nGetOffset(long nativeObject);
    private native void nOnFocusChanged(long nativeObject, FocusState state, MixingBehavior mixingBehavior);
    private native void nOnSpeakerSettingsChanged(long nativeObject, SpeakerManagerObserverInterface.Source source, ChannelVolumeInterface.Type type, SpeakerInterface.SpeakerSettings settings);
    private native void nSetDisplayName(long nativeObject, String displayName);
    private native void nSetFlacWeblabValue(long nativeObject, String weblabFlacValue);
    private native void nEnableSingletonSpotify(long nativeObject);
    private native void nDisableSingletonSpotify(long nativeObject);
    private native void nHandleSetDiscoverable(long nativeObject, boolean discoverable, long lastKnownVolume);
    private native int nGetServerPort(long nativeObject);
    private native boolean nRegisterAlias(long nativeObject, String aliasName, long eventSender, long mediaPlayerFactory, AliasType aliasType);
    private native boolean nDeregisterAlias(long nativeObject, String aliasName);
    private native boolean nIsAliasRegistered(long nativeObject, String aliasName);
    private native boolean nUpdateAliasName(long nativeObject, String aliasName, String newName);
    /**
     * Returns the previous factory as a raw long handle, which updateAliasMediaPlayerFactory wraps
     * in a MediaPlayerFactoryStub.
     */
    private native long nUpdateAliasMediaPlayerFactory(long nativeObject, String aliasName, long mediaPlayerFactory);
    private native boolean nSetSelected(long nativeObject,String alias);
    private native void nStopPlayback(long nativeObject, String alias);
    private native void nSetAliasVolume(long nativeObject, String alias, int volume);
    private native void nSetHDEnabled(long nativeObject, String alias, boolean enableHighDefinition);
}
