package amazon.speech.model.cardrenderer;

import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Volume information.</p>
 */
public class Volume {
    private final int mVolume;
    private final boolean mMuted;

    /**
     * <p>Constructs a Volume.</p>
     *
     * @param volume       - The volume.
     * @param muted     - Boolean value
     */
    public Volume(final int volume, final boolean muted) {
        mVolume = volume;
        mMuted = muted;
    }

/**
     * <p>Retrieves the volume.</p>
     *
     * @return The volume
     */
    public int getVolume() {
        return mVolume;
    }

    /**
     * <p>Retrieves the muted value.</p>
     *
     * @return The muted status
     */
    public boolean getMuted() {
        return mMuted;
    }

    /**
     * <p>Constructs a Volume using a JSONObject.</p>
     *
     * @param jsonObject - The JSONObject that contains all of the fields of the Volume.
     * @return The new Volume, or null if jsonObject is null.
     * @throws JSONException When there is a malformed field in the JSONObject.
     */
    public static Volume fromJsonObject(final JSONObject jsonObject) throws JSONException {
        if (null == jsonObject) {
            return null;
        }
        // A missing "volume" reads as 0 and a missing "muted" as false; no range is enforced on
        // the volume.
        final int volume = JSONUtils.getInt(jsonObject, "volume", 0);
        final boolean muted = JSONUtils.getBoolean(jsonObject, "muted", false);

        return new Volume(volume, muted);
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        // Both fields always count. Volume 5 unmuted hashes as 5 * 33 + 1237 = 1402.
        int result = Integer.valueOf(getVolume()).hashCode();
        result = result * 33 + Boolean.valueOf(getMuted()).hashCode();

        return result;
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Volume)) {
            return false;
        }
        final Volume otherVolume = (Volume)other;

        // Plain == suffices since both fields are primitives.
        return ((otherVolume.getVolume() == getVolume())
                && (otherVolume.getMuted() == getMuted()));
    }
}
