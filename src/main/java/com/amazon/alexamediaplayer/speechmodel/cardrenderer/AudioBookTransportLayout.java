/*
 * Holds the display state of five audio book transport controls (play/pause, rewind, forward,
 * slower and faster) and builds them from JSON. fromJsonObject reads each control's string under
 * its key, turns it into a DisplayState or leaves it null, and hands the five values to the
 * constructor, which sets the parent's layout type to AUDIO_BOOK. equals and hashCode both walk
 * the same five fields in the same order, so two layouts parsed from matching JSON compare equal
 * and hash alike.
 */
package com.amazon.alexamediaplayer.speechmodel.cardrenderer;

import amazon.speech.model.utils.JSONUtils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@link TransportLayout} describes transport layout for an audio book.
 */
public class AudioBookTransportLayout extends TransportLayout {
    /**
     * Public JSON keys for the five controls, each read once by fromJsonObject.
     */
    public static final String PLAY_PAUSE = "playPause";
    public static final String REWIND = "rewind";
    public static final String FORWARD = "forward";
    public static final String SLOWER = "slower";
    public static final String FASTER = "faster";

    /**
     * Each state is null when its key was missing or empty in the JSON, so readers of the getters
     * must handle null.
     */
    private final DisplayState mPlayPause;
    private final DisplayState mRewind;
    private final DisplayState mForward;
    private final DisplayState mSlower;
    private final DisplayState mFaster;

    /**
     * Constructor for {@code AudioBookTransportLayout}
     * @param playPause playPause display state.
     * @param rewind rewind display state.
     * @param forward forward display state.
     * @param slower slower display state.
     * @param faster faster display state.
     */
    public AudioBookTransportLayout(
            DisplayState playPause,
            DisplayState rewind,
            DisplayState forward,
            DisplayState slower,
            DisplayState faster) {
        // The layout type is fixed here; no constructor argument can change it.
        super(TransportLayoutType.AUDIO_BOOK);
        mPlayPause = playPause;
        mRewind = rewind;
        mForward = forward;
        mSlower = slower;
        mFaster = faster;
    }

    public DisplayState getPlayPause() {
        return mPlayPause;
    }

    public DisplayState getRewind() {
        return mRewind;
    }

    public DisplayState getForward() {
        return mForward;
    }

    public DisplayState getSlower() {
        return mSlower;
    }

    public DisplayState getFaster() {
        return mFaster;
    }

    /**
     * Returns an instance of {@code AudioBookTransportLayout} by given {@code JSONObject}
     * @param audioBookTransportLayoutObject JSON object representation of
     * {@code AudioBookTransportLayout}
     * @return An instance of {@code AudioBookTransportLayout}.
     * @throws JSONException if there is an exception while parsing the JSON structure.
     */
    public static AudioBookTransportLayout fromJsonObject(
            JSONObject audioBookTransportLayoutObject) throws JSONException {
        // A null object yields a null layout rather than one with five null states.
        if (audioBookTransportLayoutObject == null) {
            return null;
        }

        String playPauseStr = JSONUtils.getString(audioBookTransportLayoutObject, PLAY_PAUSE);
        // Missing or empty text leaves this control null; any other text goes to
        // DisplayState.valueOf unchanged. The four blocks below repeat the same rule.
        final DisplayState playPause = !TextUtils.isEmpty(playPauseStr) ?
                DisplayState.valueOf(playPauseStr) : null;

        String rewindStr = JSONUtils.getString(audioBookTransportLayoutObject, REWIND);
        final DisplayState rewind = !TextUtils.isEmpty(rewindStr) ?
                DisplayState.valueOf(rewindStr) : null;

        String forwardStr = JSONUtils.getString(audioBookTransportLayoutObject, FORWARD);
        final DisplayState forward = !TextUtils.isEmpty(forwardStr) ?
                DisplayState.valueOf(forwardStr) : null;

        String slowerStr = JSONUtils.getString(audioBookTransportLayoutObject, SLOWER);
        final DisplayState slower = !TextUtils.isEmpty(slowerStr) ?
                DisplayState.valueOf(slowerStr) : null;

        String fasterStr = JSONUtils.getString(audioBookTransportLayoutObject, FASTER);
        final DisplayState faster = !TextUtils.isEmpty(fasterStr) ?
                DisplayState.valueOf(fasterStr) : null;

        return new AudioBookTransportLayout(playPause, rewind, forward, slower, faster);
    }

    @Override
    public int hashCode() {
        // Starts at 0 and, for each non-null control in order, multiplies by 33 then adds its
        // hash; with only rewind set, the result is 0*33 plus rewind's hash.
        int hash = 0;
        if (getPlayPause() != null) {
            hash += getPlayPause().hashCode();
        }
        if (getRewind() != null) {
            hash *= 33;
            hash += getRewind().hashCode();
        }
        if (getForward() != null) {
            hash *= 33;
            hash += getForward().hashCode();
        }
        if (getSlower() != null) {
            hash *= 33;
            hash += getSlower().hashCode();
        }
        if (getFaster() != null) {
            hash *= 33;
            hash += getFaster().hashCode();
        }
        return hash;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false.
        if (!(o instanceof AudioBookTransportLayout)) {
            return false;
        }
        final AudioBookTransportLayout other = (AudioBookTransportLayout) o;
        // States are compared with ==, so two nulls match; every one of the five must match for
        // the result to be true.
        boolean equals = other.getPlayPause() == getPlayPause();
        equals = equals && other.getRewind() == getRewind();
        equals = equals && other.getForward() == getForward();
        equals = equals && other.getSlower() == getSlower();
        equals = equals && other.getFaster() == getFaster();
        return equals;
    }
}
