package com.amazon.alexamediaplayer.v2factory.events.wholehomeaudio;

import amazon.speech.model.Event;

import com.amazon.alexamediaplayer.api.commands.audioplayer.items.ClusterInfo;
import com.amazon.alexamediaplayer.api.events.IEvent;
import com.amazon.wha.event.WHAEventDecorator;
import com.amazon.wha.event.WHAInfo;

/**
 * Wraps the outgoing event of a player event sent for a whole home audio cluster so that it goes to
 * the cluster; events of a single device go out as they are.
 */
public class ClusterInfoHelper {
    private final WHAEventDecorator mDecorator;

    public ClusterInfoHelper() {
        this(new WHAEventDecorator());
    }

    /**
     * Lets a given decorator replace the default one.
     */
    ClusterInfoHelper(WHAEventDecorator decorator) {
        mDecorator = decorator;
    }

    public Event decorateClusterEvent(IEvent event, Event eventOut) {
        ClusterInfo clusterInfo = event.getClusterInfo();
        // No cluster info means a single-device event, and a null converted event has nothing to
        // wrap. Both are returned unchanged.
        if (clusterInfo == null || eventOut == null) {
            return eventOut;
        }
        return mDecorator.decorate(eventOut,
                new WHAInfo(clusterInfo.getClusterId(), clusterInfo.getClusterRole(), clusterInfo.getClusterType()));
    }
}
