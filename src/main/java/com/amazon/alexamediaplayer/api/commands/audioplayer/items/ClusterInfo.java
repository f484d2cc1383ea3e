package com.amazon.alexamediaplayer.api.commands.audioplayer.items;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * The whole home audio cluster a command or event belongs to.
 */
@Getter
@Builder
@EqualsAndHashCode
@ToString
public class ClusterInfo {
    private final String clusterId;
    private final String clusterType;
    private final String clusterRole;
    /**
     * The only int field here, so a builder that leaves it out gives 0.
     */
    private final int playerVersion;
}
