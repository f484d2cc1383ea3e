package com.amazon.alexamediaplayer.api.commands.audioplayer.items;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * One stream of an {@link AudioItem}: where to fetch it, where to start and how to report on it.
 */
@Getter
@Builder
@AllArgsConstructor
@EqualsAndHashCode
@ToString
public class Stream {
    private final String streamUrl;
    /**
     * All long fields here default to 0 when the builder leaves them out.
     */
    private final long offsetInMilliseconds;
    private final long offsetAdjustInMilliseconds;
    private final long embeddedBasePTSInMilliseconds;
    private final String expiryTime;
    private final boolean mixable;
    private final boolean progressReportRequired;
    private final long progressReportDelayInMilliseconds;
    private final long progressReportIntervalInMilliseconds;
    private final String token;
    /**
     * The headers come as a single string, not as a map.
     */
    private final String httpHeaders;
    private final String expectedPreviousToken;
    private final AudioCaption audioCaption;
}
