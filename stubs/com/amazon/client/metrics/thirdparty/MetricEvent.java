// Stand-in for the third-party device metrics client library (outside code): an event of a program
// and source.
package com.amazon.client.metrics.thirdparty;

public class MetricEvent extends com.amazon.client.metrics.common.MetricEvent {
    public MetricEvent(String program, String source) {
        super(program, source);
    }
}
