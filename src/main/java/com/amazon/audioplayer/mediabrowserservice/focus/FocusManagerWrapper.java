/*
 * Links the SDK focus interface to the AudioPlayer's audio content focus on the synchronized sim
 * client. Direct acquireChannel and releaseChannel calls, and gain or loss callbacks from the
 * wrapped FocusManager, all pass through the same two handlers. Those handlers act only on the
 * "Content" channel, where they add or release "AudioPlayer" content focus on the sim client. For
 * direct calls, the sim client is updated before the request goes to the FocusManager. The
 * constructor registers the wrapper as a FocusManager listener, so no separate start call is
 * needed.
 */
package com.amazon.audioplayer.mediabrowserservice.focus;

import android.media.AudioManager;

import amazon.speech.synchronizedsimclient.ISynchronizedSimClient;

import com.amazon.alexa.mediabrowserservice.focusmanager.AudioFocusChangeListener;
import com.amazon.alexa.mediabrowserservice.focusmanager.FocusManager;
import com.amazon.alexa.mediabrowserservice.util.Logger;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.FocusManagerActivity;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.FocusManagerInterface;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

public class FocusManagerWrapper extends FocusManagerInterface implements AudioFocusChangeListener {
    private static final NiceLogger LOGGER = Logger.forClass(FocusManagerWrapper.class);

    private final ISynchronizedSimClient syncSimClient;
    private final FocusManager focusManager;

    public FocusManagerWrapper(final FocusManager focusManager, final ISynchronizedSimClient syncSimClient) {
        this.focusManager = focusManager;
        this.syncSimClient = syncSimClient;

        // After this registration, focus changes reported by the FocusManager arrive in
        // onAudioFocusChange, in addition to the changes this wrapper requests itself.
        this.focusManager.addAudioFocusChangeListener(this);
    }

    @Override
    public boolean acquireChannel(final String channelName, final FocusManagerActivity focusManagerActivity) {
        // Sim client content focus is taken before delegating, and does not depend on the boolean
        // the FocusManager returns.
        handleChannelFocusGain(channelName, focusManagerActivity);
        return this.focusManager.acquireChannel(channelName, focusManagerActivity);
    }

    @Override
    public boolean releaseChannel(final String channelName, final FocusManagerActivity focusManagerActivity) {
        // Content focus is released on the sim client first, whether or not the FocusManager then
        // reports the release as successful.
        handleChannelFocusLoss(channelName, focusManagerActivity);
        return this.focusManager.releaseChannel(channelName, focusManagerActivity);
    }

    private void handleChannelFocusGain(final String channelName, final FocusManagerActivity focusManagerActivity) {
        if (!"Content".equals(channelName)) {
            LOGGER.i("Focus gain for channel [%s] and not Content. Not acquiring content focus for AudioPlayer...", channelName);
            return;
        }

        // A mismatched activity interface only produces a warning; the channel name alone decides
        // whether content focus is taken.
        if (!"AudioPlayer".equals(focusManagerActivity.getInterface())) {
            LOGGER.w("Focus gain for activity interface [%s] and not AudioPlayer. Acquiring content focus for AudioPlayer anyway...", focusManagerActivity.getInterface());
        }

        this.syncSimClient.addAudioContentFocus("AudioPlayer");

        LOGGER.i("Acquired content focus for AudioPlayer.");
    }

    private void handleChannelFocusLoss(final String channelName, final FocusManagerActivity focusManagerActivity) {
        if (!"Content".equals(channelName)) {
            LOGGER.i("Focus loss for channel [%s] and not Content. Not releasing content focus for AudioPlayer...", channelName);
            return;
        }

        // As on gain, a non-AudioPlayer interface is logged, but content focus is still released.
        if (!"AudioPlayer".equals(focusManagerActivity.getInterface())) {
            LOGGER.w("Focus loss for activity interface [%s] and not AudioPlayer. Releasing content focus for AudioPlayer anyway...", focusManagerActivity.getInterface());
        }

        this.syncSimClient.releaseAudioContentFocus("AudioPlayer");

        LOGGER.i("Released content focus for AudioPlayer.");
    }

    @Override
    public void onAudioFocusChange(final int focusChange, final FocusManagerActivity focusManagerActivity, final String channelName) {
        // Only AUDIOFOCUS_GAIN and AUDIOFOCUS_LOSS reach a handler; transient gains, transient
        // losses and ducking fall to default and leave sim client focus unchanged.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                handleChannelFocusGain(channelName, focusManagerActivity);
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                handleChannelFocusLoss(channelName, focusManagerActivity);
                break;
            default:
                break;
        }
    }
}
