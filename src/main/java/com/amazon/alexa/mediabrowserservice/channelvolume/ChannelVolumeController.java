/*
 * Maps one speaker channel onto an Android audio stream, music or alarm, and carries out volume,
 * mute and ducking for it. Volume is a 0 to 100 percentage, scaled to the stream's index range and
 * reduced by a decibel offset read from resources; reading it back reverses both steps. Ducking
 * never touches the stream: it asks the optional attenuator to set a playback level from
 * VolumeSpecification, and fails while none is set. Mute uses a different AudioManager call from
 * API 23 on.
 */
package com.amazon.alexa.mediabrowserservice.channelvolume;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import com.amazon.alexa.mediabrowserservice.R;
import com.amazon.alexa.mediabrowserservice.util.Logger;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.ChannelVolumeInterface;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.SpeakerInterface;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.speech.attenuation.VolumeSpecification;

/**
 * Controls volume, mute and ducking of the audio stream that backs an AVS channel.
 */
public class ChannelVolumeController extends ChannelVolumeInterface {

    /**
     * Sets a linear playback level on the player; its boolean becomes the ducking result.
     */
    public interface PlaybackVolumeAttenuator {
        boolean setPlaybackVolume(float volumeLevel);
    }
    private static final String TAG = ChannelVolumeController.class.getSimpleName();
    private static final NiceLogger LOGGER = Logger.forClass(ChannelVolumeController.class);

    private final VolumeSpecification volumeSpecification;
    private boolean isDucked = false;
    private boolean pendingVolumeChangeOnUnDuck = false;
    private byte pendingVolume = 0;
    private byte unDuckedVolume;
    private ChannelVolumeInterface.Type channelType;
    private int streamType;
    private float decibelScale;
    private AudioManager audioManager;
    private PlaybackVolumeAttenuator attenuator;

    /**
     * @param context Used to construct AudioManager & VolumeSpecification
     * @param channelType Specified type can either be AVS_SPEAKER_VOLUME or AVS_SPEAKER_ALERTS
     */
    public ChannelVolumeController(Context context, ChannelVolumeInterface.Type channelType) {
        this.channelType = channelType;
        streamType = channelTypeToStream(channelType);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        volumeSpecification = new VolumeSpecification(context, audioManager, streamType);
        // This runs before decibelScale is set, so the multiplier is still 1 and the snapshot
        // ignores the decibel offset.
        unDuckedVolume = getUnduckedVolume();
        try {
            decibelScale = Float.parseFloat(context.getResources().getString(R.string.decibel_scale));
        } catch(NullPointerException e) {
            // Float.parseFloat throws NullPointerException for a null string; a scale of 0 makes
            // the multiplier 1, so volumes are not reduced.
            LOGGER.wtf("This code should be unreachable, as there should be a default value.");
            decibelScale = 0.0f;
        }
    }

    @Override
    public boolean startDucking() {
        LOGGER.i("startDucking: isDucked = " + isDucked);
        // With no attenuator setPlaybackVolume returns false, so isDucked ends false.
        isDucked = setPlaybackVolume(true);
        LOGGER.i("setPlaybackVolume returned " + isDucked);
        return isDucked;
    }

    @Override
    public boolean stopDucking() {
        LOGGER.i("stopDucking: isDucked = " + isDucked);
        // isDucked is the inverse of success, so a failed un-duck leaves the controller counted as
        // ducked while returning false.
        isDucked = !setPlaybackVolume(false);
        LOGGER.i("setPlaybackVolume returned " + !isDucked);
        return !isDucked;
    }

    @Override
    public boolean setUnduckedVolume(byte volume) {
        LOGGER.i("setUnduckedVolume: " + volume);

        // Applies at once even while ducked, since ducking acts on the player rather than the
        // stream.
        return setVolume(volume);
    }

    @Override
    public boolean setMute(boolean mute) {
        LOGGER.i("setMute:" + mute);
        // Being in the wanted state already counts as success, with no AudioManager call.
        if (mute == isMute()) {
            LOGGER.i("Skipping processing setMute because already in desired state");
            return true;
        }
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return setMuteInternal(mute);
        } else {
            return setMuteInternalV23(mute);
        }
    }

    @Override
    public boolean getSpeakerSettings(SpeakerInterface.SpeakerSettings settingsToReturn) {
        LOGGER.i("getSpeakerSettings");
        settingsToReturn.volume = getUnduckedVolume();
        settingsToReturn.mute = isMute();
        LOGGER.i("getSpeakerSettings: " + settingsToReturn.volume + ", " + settingsToReturn.mute);
        return true;
    }

    @Override
    public ChannelVolumeInterface.Type getSpeakerType() {
        return channelType;
    }

    public void setPlaybackVolumeAttenuator(PlaybackVolumeAttenuator attenuator) {
        this.attenuator = attenuator;
    }

    public boolean setPlaybackVolume(boolean shouldDuck) {
        if(attenuator == null) {
            LOGGER.w("Playback Volume Attenuator is null. Ignoring ducking!!");
            return false;
        }
        // shouldDuck selects the ducked or the normal level that VolumeSpecification gives for
        // this stream.
        float volumeLevel = volumeSpecification.getVolumeLevel(shouldDuck);
        LOGGER.i("ducking to volumeLevel = " + volumeLevel);
        return attenuator.setPlaybackVolume(volumeLevel);
    }

    private boolean setVolume(byte volume) {
        LOGGER.i("setVolume : " + volume);
        int maxVolume = audioManager.getStreamMaxVolume(streamType);
        // Example: volume 50 on a stream with max 15 gives round(7.5) = 8; with a decibel scale of
        // 6 the multiplier is about 0.501, so 8 becomes (int) 4.01 = 4.
        int volumeToSet = translateVolumePercentToAbsolute(clampVolume(volume), maxVolume);
        int finalVolumeToSet = (int) (volumeToSet * getVolumeMultiplier());
        LOGGER.i("finalVolumeToSet : " + finalVolumeToSet);
        // Flag 1 is AudioManager.FLAG_SHOW_UI, so the system volume panel is shown.
        audioManager.setStreamVolume(streamType, finalVolumeToSet, 1);
        return true;
    }

    private byte getUnduckedVolume() {
        int maxVolume = audioManager.getStreamMaxVolume(streamType);
        // Continuing the setVolume example: 4 / 0.501 rounds to 8, capped at 15, then 8 * 100 / 15
        // = 53, so a volume set to 50 reads back as 53.
        int currVolume = Math.min(maxVolume,
                Math.round(audioManager.getStreamVolume(streamType) / getVolumeMultiplier()));
        // This divides out the decibel multiplier, but rounding means it may not invert setVolume
        // exactly. A maxVolume of 0 would divide by zero.
        byte unduckedVol = translateScaledVolumeToPercent(currVolume, maxVolume);
        LOGGER.i("getUnduckedVolume: streamMaxVolume = " + maxVolume + " streamVolume = " + currVolume + " unduckedVol = " + unduckedVol);
        return unduckedVol;
    }

    private int channelTypeToStream(ChannelVolumeInterface.Type type) {
        switch (type) {
            case AVS_SPEAKER_VOLUME:
                return AudioManager.STREAM_MUSIC;
            case AVS_SPEAKER_ALERTS:
                return AudioManager.STREAM_ALARM;
            default:
                return -1;
        }
    }

    @TargetApi(23)
    private boolean isMuteV23() {
        return audioManager.isStreamMute(streamType);
    }

    private boolean isMute() {
        // isStreamMute exists only from API 23, so earlier levels treat a zero volume as muted.
        return android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? audioManager.getStreamVolume(streamType) == 0 : isMuteV23();
    }

    @TargetApi(23)
    private boolean setMuteInternalV23(boolean mute){
        LOGGER.i("setMuteInternalV23 : " + mute);
        final  int direction = mute ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE;
        audioManager.adjustStreamVolume(streamType, direction,0);
        return true;
    }

    private boolean setMuteInternal(boolean mute){
        LOGGER.i("setMuteInternal : " + mute);
        audioManager.setStreamMute(streamType, mute);
        return true;
    }

    private float getVolumeMultiplier() {
        // Converts a decibel reduction to a linear factor, 10^(-dB/20): 0 gives 1, 6 gives about
        // 0.501 and 20 gives 0.1.
        return (float) Math.pow(10.0, (0 - decibelScale) / 20.0);
    }

    private int translateVolumePercentToAbsolute(int percentage, int maxVolume) {
        // Rounds to the nearest index: 33 percent of 15 is 4.95, giving 5.
        return Math.round((float) percentage * maxVolume / 100f);
    }

    private byte translateScaledVolumeToPercent(int volume, int maxVolume) {
        // Integer division truncates: index 7 of 15 gives 700 / 15 = 46.
        return (byte) (volume * 100 / maxVolume);
    }

    /**
     * Clamps the value to a valid volume percentage.
     */
    private static byte clampVolume(byte volumeIndex) {
        // The input is a signed byte from -128 to 127, so 120 becomes 100 and -5 becomes 0.
        return (byte) Math.max(0,
                (byte) Math.min(100, volumeIndex));
    }
}
