/*
 * Device context that carries a ready-made payload string, which getPayload returns unchanged. Its
 * parcel form is a type tag, the base fields, and then the payload; the Parcel constructor reads
 * from the base fields onward.
 */
package amazon.speech.model;

import android.os.Parcel;

public final class PayloadDeviceContext extends DeviceContext {

    private String mPayload;

    public PayloadDeviceContext(String namespace, String name, String payload) {
        super(namespace, name);
        mPayload = payload;
    }

    public PayloadDeviceContext(Parcel in) {
        super(in);
        mPayload = in.readString();
    }

    public Type getType() {
        return Type.Payload;
    }

    @Override
    public String getPayload() {
        return mPayload;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        if(null != this.mPayload) {
            // A null payload leaves the base hash unchanged.
            result = 33 * result + this.mPayload.hashCode();
        }
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getType().toString());
        super.writeToParcel(dest, flags);
        dest.writeString(mPayload);
    }
}
