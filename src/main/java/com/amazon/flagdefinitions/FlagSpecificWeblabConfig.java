package com.amazon.flagdefinitions;

import java.util.concurrent.TimeUnit;

import lombok.Builder;
import lombok.Getter;

/**
 * Configuration parameters that are used when updating this flags treatment values from a weblab
 * server
 *
 */
@Builder
@Getter
public class FlagSpecificWeblabConfig {
    /**
     * updatePeriodMs will be perturbed by +/- {updatePeriodNoiseRatio} to avoid all customers
     * retrieving the treatment values at the same time.
     */
    @Builder.Default
    private final long updatePeriodMs = TimeUnit.HOURS.toMillis(18);
    /**
     * With the 18 hour default and 0.05, each update period falls between about 17.1 and 18.9
     * hours.
     */
    @Builder.Default
    private final float updatePeriodNoiseRatio = 0.05f;

    @Builder.Default
    private final boolean recordTriggerOnUpdate = true;
    /**
     * Shared default instance. Flags that do not override getFlagSpecificWeblabConfig return this
     * same object and so end up in one group.
     */
    public static final FlagSpecificWeblabConfig DEFAULT = FlagSpecificWeblabConfig.builder().build();
}
