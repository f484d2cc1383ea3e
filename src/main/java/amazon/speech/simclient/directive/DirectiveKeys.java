package amazon.speech.simclient.directive;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The delivery keys of a directive, a JSON object such as {"isBlocking":true}.
 */
public class DirectiveKeys implements Parcelable {
    private static final String KEY_IS_BLOCKING = "isBlocking";

    /**
     * Raw JSON text, possibly null. It is parsed again on every isBlocking call.
     */
    private final String mKeys;

    public static final Parcelable.Creator<DirectiveKeys> CREATOR = new Parcelable.Creator<DirectiveKeys>() {
        @Override
        public DirectiveKeys createFromParcel(Parcel in) {
            // Reads the single string that writeToParcel writes; both must stay in step.
            return new DirectiveKeys(in.readString());
        }

        @Override
        public DirectiveKeys[] newArray(int size) {
            return new DirectiveKeys[size];
        }
    };

    public DirectiveKeys(String keys) {
        mKeys = keys;
    }

    /**
     * A blocking directive holds the service until it is acknowledged. Missing keys, a
     * non-boolean value or malformed JSON all count as non-blocking.
     */
    public boolean isBlocking() {
        try {
            // Null text returns false before any parsing.
            return mKeys != null && new JSONObject(mKeys).optBoolean(KEY_IS_BLOCKING, false);
        } catch (JSONException e) {
            return false;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mKeys);
    }

    /** The keys as JSON text. */
    @Override
    public String toString() {
        return mKeys;
    }
}
