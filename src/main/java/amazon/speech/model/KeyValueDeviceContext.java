/*
 * Device context whose payload is a JSON object built from string properties added with
 * addProperty. writeToParcel writes a type tag, the base fields, and then an entry count followed
 * by key and value pairs. The Parcel constructor reads back everything after the tag in that same
 * order.
 */
package amazon.speech.model;

import android.os.Parcel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class KeyValueDeviceContext extends DeviceContext {

    private Map<String, String> mProperties = new HashMap<String, String>();

    public KeyValueDeviceContext(String namespace, String name) {
        super(namespace, name);
    }

    public KeyValueDeviceContext(Parcel in) {
        super(in);

        final int count = in.readInt();
        for(int i=0; i<count; ++i) {
            // Reads the key and then the value, matching the order writeToParcel writes each
            // entry.
            mProperties.put(in.readString(), in.readString());
        }
    }

    public Type getType() {
        return Type.KeyValue;
    }

    public void addProperty(String key, String value) {
        mProperties.put(key, value);
    }

    @Override
    public String getPayload() {
        // The JSON is rebuilt on every call, so properties added later appear in the next payload.
        final JSONObject json = new JSONObject(mProperties);
        return json.toString();
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        if(null != this.mProperties) {
            result = 33 * result + this.mProperties.hashCode();
        }
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getType().toString());
        super.writeToParcel(dest, flags);
        dest.writeInt(mProperties.size());
        for(Map.Entry<String, String> item : mProperties.entrySet()) {
            dest.writeString(item.getKey());
            dest.writeString(item.getValue());
        }
    }
}
