/*
 * Transport layout for audio-book playback, giving the display state of five controls: play/pause,
 * rewind, forward, slower and faster. The constructor fixes the layout type to AUDIO_BOOK through
 * the TransportLayout superclass. fromJsonObject builds an instance by reading one string per
 * control and converting it with DisplayState.valueOf. Fields are set once in the constructor, and
 * equals and hashCode cover the five states but not the layout type.
 */
package amazon.speech.model.cardrenderer;

import amazon.speech.model.utils.JSONUtils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioBookTransportLayout extends TransportLayout {

    /**
     * Each state is null when its JSON string is null or empty.
     */
    private final DisplayState                  mPlayPause;
    private final DisplayState                  mRewind;
    private final DisplayState                  mForward;
    private final DisplayState                  mSlower;
    private final DisplayState                  mFaster;

    //----------------------------------------------------------------------------------------------
    //  Constructors
    //----------------------------------------------------------------------------------------------

    public AudioBookTransportLayout(final DisplayState playPause,
            final DisplayState rewind,
            final DisplayState forward,
            final DisplayState slower,
            final DisplayState faster) {
        super(TransportLayoutType.AUDIO_BOOK);
        mPlayPause = playPause;
        mRewind = rewind;
        mForward = forward;
        mSlower = slower;
        mFaster = faster;
    }

    //----------------------------------------------------------------------------------------------
    //  Public
    //----------------------------------------------------------------------------------------------

    public DisplayState     getPlayPause() { return mPlayPause; }
    public DisplayState     getRewind() { return mRewind; }
    public DisplayState     getForward() { return mForward; }
    public DisplayState     getSlower() { return mSlower; }
    public DisplayState     getFaster() { return mFaster; }


    //----------------------------------------------------------------------------------------------
    //  Json Handling
    //----------------------------------------------------------------------------------------------

    public static AudioBookTransportLayout fromJsonObject(final JSONObject json)
            throws JSONException {
        if (json == null) {
            return null;
        }

        // Each control follows the same pattern: a null or empty string leaves the state null, and
        // any other string goes to DisplayState.valueOf, so it must name a valid state.
        String tempString = JSONUtils.getString(json, AudioBookTransportLayoutKeys.PLAY_PAUSE);
        DisplayState playPause = TextUtils.isEmpty(tempString) ? null
                : DisplayState.valueOf(tempString);

        tempString = JSONUtils.getString(json, AudioBookTransportLayoutKeys.REWIND);
        DisplayState rewind = TextUtils.isEmpty(tempString) ? null : DisplayState
                .valueOf(tempString);

        tempString = JSONUtils.getString(json, AudioBookTransportLayoutKeys.FORWARD);
        DisplayState forward = TextUtils.isEmpty(tempString) ? null
                : DisplayState.valueOf(tempString);

        tempString = JSONUtils.getString(json, AudioBookTransportLayoutKeys.SLOWER);
        DisplayState slower = TextUtils.isEmpty(tempString) ? null : DisplayState
                .valueOf(tempString);

        tempString = JSONUtils.getString(json, AudioBookTransportLayoutKeys.FASTER);
        DisplayState faster = TextUtils.isEmpty(tempString) ? null : DisplayState
                .valueOf(tempString);

        return new AudioBookTransportLayout(playPause, rewind, forward, slower,
                faster);
    }

    private static class AudioBookTransportLayoutKeys {
        private static final String 	PLAY_PAUSE	= "playPause";
        private static final String 	REWIND	= "rewind";
        private static final String 	FORWARD	= "forward";
        private static final String 	SLOWER	= "slower";
        private static final String 	FASTER	= "faster";
    }
    
    //----------------------------------------------------------------------------------------------
    //  Object Methods
    //----------------------------------------------------------------------------------------------

    @Override
    public int hashCode() {
        int result = 0;

        // Play/pause seeds the hash without a multiplier. Every later non-null state multiplies
        // the running total by 33 before adding its own hash, and null states are skipped
        // entirely. With only rewind (hash r) and faster (hash f) set, the result is r*33+f.
        if (getPlayPause() != null) { result += getPlayPause().hashCode(); }
        // combine field hashes with multiplier 33
        if (getRewind() != null) { result *= 33; result += getRewind().hashCode(); }
        if (getForward() != null) { result *= 33; result += getForward().hashCode(); }
        if (getSlower() != null) { result *= 33; result += getSlower().hashCode(); }
        if (getFaster() != null) { result *= 33; result += getFaster().hashCode(); }

        return result;
    }

    @Override
    public boolean equals(final Object otherObject) {
        if (!(otherObject instanceof AudioBookTransportLayout)) {
            return false;
        }
        AudioBookTransportLayout other = (AudioBookTransportLayout) otherObject;

        // States are compared by reference with ==, so two nulls match and a null never matches a
        // non-null state.
        return other.getPlayPause() == getPlayPause() &&
                other.getRewind() == getRewind() &&
                other.getForward() == getForward() &&
                other.getSlower() == getSlower() &&
                other.getFaster() == getFaster();
    }
}
