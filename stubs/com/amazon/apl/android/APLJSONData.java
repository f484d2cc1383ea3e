// Stand-in for the APL view host's holder of a fetched JSON document (the renderer is not rebuilt).
package com.amazon.apl.android;

import java.nio.charset.StandardCharsets;

public final class APLJSONData {
    private final String mJson;

    private APLJSONData(String json) {
        mJson = json;
    }

    public static APLJSONData create(byte[] data) {
        return new APLJSONData(new String(data, StandardCharsets.UTF_8));
    }

    /** The JSON text. */
    @Override
    public String toString() {
        return mJson;
    }
}
