// Stand-in for the device metrics client library (outside code): batch encoding and its version.
package com.amazon.client.metrics.common.configuration;

public class CodecConfiguration {
    private final CodecType codecType;
    private final String version;

    public CodecConfiguration(CodecType codecType, String version) {
        this.codecType = codecType;
        this.version = version;
    }
}
