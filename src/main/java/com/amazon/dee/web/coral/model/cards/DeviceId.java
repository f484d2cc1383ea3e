/*
 * Device key made of serialNumber and type. Two DeviceId objects are equal only when both fields
 * match under Helper.equals, and both fields plus a class-name constant feed the hash.
 */
package com.amazon.dee.web.coral.model.cards;

import com.amazon.CoralAndroidClient.ClientBase.Helper;

public class DeviceId {

    private String serialNumber;
    private String type;

    @Override
    public int hashCode() {
        return Helper.hash(classNameHashCode, serialNumber, type);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DeviceId)) {
            return false;
        }
        DeviceId other = (DeviceId) o;
        return Helper.equals(serialNumber, other.serialNumber) && Helper.equals(type, other.type);
    }

    private static final int classNameHashCode = Helper.hash("com.amazon.dee.web.coral.model.cards.DeviceId");
}
