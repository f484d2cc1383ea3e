// Stand-in for the device metrics client library (outside code): the key of one batch pipeline.
package com.amazon.client.metrics.common.batch.creator;

import com.amazon.client.metrics.common.Channel;
import com.amazon.client.metrics.common.Priority;

import java.util.Objects;

public final class PriorityChannelPair {
    private final Priority priority;
    private final Channel channel;

    public PriorityChannelPair(Priority priority, Channel channel) {
        this.priority = priority;
        this.channel = channel;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PriorityChannelPair && ((PriorityChannelPair) o).priority == priority
                && ((PriorityChannelPair) o).channel == channel;
    }

    @Override
    public int hashCode() {
        return Objects.hash(priority, channel);
    }
}
