/*
 * Value object for a delivered directive that can cross processes as a Parcel and be rendered as
 * directive JSON. writeToParcel and CREATOR must keep the same field order. getFullJson builds the
 * header from namespace, name, sequence id and correlation token.
 */
package amazon.speech.simclient.directive;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A directive as the voice service delivers it: ids, namespace, name, delivery keys and the JSON
 * payload.
 */
public class Directive implements Parcelable {
    private final String mSequenceId;
    private final String mDirectiveId;
    private final String mNamespace;
    private final String mName;
    private final DirectiveKeys mKeys;
    private final String mPayload;
    private final String mCorrelationToken;

    public static final Parcelable.Creator<Directive> CREATOR = new Parcelable.Creator<Directive>() {
        @Override
        public Directive createFromParcel(Parcel in) {
            // Arguments are evaluated left to right, so the reads follow the write order: sequence
            // id, directive id, namespace, name, keys string, payload, correlation token.
            return new Directive(in.readString(), in.readString(), in.readString(), in.readString(),
                    new DirectiveKeys(in.readString()), in.readString(), in.readString());
        }

        @Override
        public Directive[] newArray(int size) {
            return new Directive[size];
        }
    };

    /**
     * @param sequenceId the message id of the directive
     */
    public Directive(String sequenceId, String directiveId, String namespace, String name,
                     DirectiveKeys keys, String payload) {
        // Leaves the correlation token null, so getFullJson writes no correlationToken.
        this(sequenceId, directiveId, namespace, name, keys, payload, null);
    }

    public Directive(String sequenceId, String directiveId, String namespace, String name,
                     DirectiveKeys keys, String payload, String correlationToken) {
        mSequenceId = sequenceId;
        mDirectiveId = directiveId;
        mNamespace = namespace;
        mName = name;
        mKeys = keys;
        mPayload = payload;
        mCorrelationToken = correlationToken;
    }

    public String getSequenceId() {
        return mSequenceId;
    }

    public String getDirectiveId() {
        return mDirectiveId;
    }

    public String getNamespace() {
        return mNamespace;
    }

    public String getName() {
        return mName;
    }

    public DirectiveKeys getKeys() {
        return mKeys;
    }

    public String getPayload() {
        return mPayload;
    }

    public String getCorrelationToken() {
        return mCorrelationToken;
    }

    /**
     * The whole directive as JSON: {"directive":{"header":{...},"payload":{...}}}. A payload that
     * is not a JSON object is carried as a string.
     */
    public String getFullJson() {
        try {
            // The sequence id becomes messageId. Directive id and keys are not part of the JSON,
            // and putOpt drops the correlation token when it is null.
            JSONObject header = new JSONObject()
                    .put("namespace", mNamespace)
                    .put("name", mName)
                    .put("messageId", mSequenceId)
                    .putOpt("correlationToken", mCorrelationToken);
            // A null payload is written as JSON null.
            Object payload = JSONObject.NULL;
            if (mPayload != null) {
                // For example the payload {"volume":5} is embedded as an object, while hello fails
                // to parse and is embedded as the string "hello".
                try {
                    payload = new JSONObject(mPayload);
                } catch (JSONException e) {
                    payload = mPayload;
                }
            }
            JSONObject directive = new JSONObject().put("header", header).put("payload", payload);
            return new JSONObject().put("directive", directive).toString();
        } catch (JSONException e) {
            // Turns the checked JSONException that put declares into an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mSequenceId);
        dest.writeString(mDirectiveId);
        dest.writeString(mNamespace);
        dest.writeString(mName);
        // Keys travel as their string form and are rebuilt from it by the DirectiveKeys
        // constructor in CREATOR. Null keys are written as a null string.
        dest.writeString(mKeys == null ? null : mKeys.toString());
        dest.writeString(mPayload);
        dest.writeString(mCorrelationToken);
    }

    @Override
    public String toString() {
        // Leaves out payload, keys and correlation token.
        return "Directive{" + mNamespace + "." + mName + ", directiveId=" + mDirectiveId
                + ", sequenceId=" + mSequenceId + "}";
    }
}
