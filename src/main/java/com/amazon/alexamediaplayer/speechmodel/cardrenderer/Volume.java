package com.amazon.alexamediaplayer.speechmodel.cardrenderer;

import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volume encapsulates volume and mute information for an audio player on the device.
 */
public class Volume {
    private static final String VOLUME = "volume";
    private static final String MUTED = "muted";

    private final int mVolume;
    private final boolean mMuted;

    /**
     * @param volume number representing the volume level of the audio player.
     * @param muted <code>true</code> if the audio player is muted, <code>false</code> otherwise
     */
    public Volume(int volume, boolean muted) {
        mVolume = volume;
        mMuted = muted;
    }

    /**
     * @return the volume level of the audio player
     */
    public int getVolume() {
        return mVolume;
    }

    /**
     * @return <code>true</code> if the audio player is muted, <code>false</code> otherwise
     */
    public boolean getMuted() {
        return mMuted;
    }

    /**
     * @param jsonObject A JSONObject describing a volume object.
     * @return {@link Volume} object corresponding to jsonObject.
     * @throws JSONException
     */
    public static Volume fromJsonObject(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }
        // A missing volume reads as 0 and a missing muted flag as false, so an absent object and
        // an explicit zero, unmuted volume give equal objects.
        int volume = JSONUtils.getInt(jsonObject, VOLUME, 0);
        boolean muted = JSONUtils.getBoolean(jsonObject, MUTED, false);
        return new Volume(volume, muted);
    }

    @Override
    public int hashCode() {
        // The hash mixes both fields with the same multiplier of 33 used by the other card
        // classes, consistent with equals comparing both fields.
        return 33 * Integer.valueOf(getVolume()).hashCode() + Boolean.valueOf(getMuted()).hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Volume)) {
            return false;
        }

        Volume volume = (Volume) obj;
        return volume.getVolume() == this.getVolume() &&
                volume.getMuted() == this.getMuted();
    }
}
