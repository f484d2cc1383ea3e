/*
 * Constructed as new UpdateProgressReportIntervalCommand(directiveInfo, intervalMs, eventId), the
 * order of its final fields; usingRalph is set afterwards if at all.
 */
package com.amazon.alexamediaplayer.api.commands.audioplayer;

import com.amazon.alexamediaplayer.api.commands.ICommandCanBeHandledByRalph;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Changes the interval between the periodic progress reports of the current track.
 */
@Getter
@RequiredArgsConstructor
@EqualsAndHashCode
@ToString
public class UpdateProgressReportIntervalCommand implements ICommandCanBeHandledByRalph {
    private final DirectiveInfo directiveInfo;
    /**
     * The new interval in milliseconds; a primitive, so it cannot be null and must be passed to
     * the constructor.
     */
    private final long progressReportIntervalInMilliseconds;
    private final String eventId;
    /**
     * Set after construction and ignored by equals and hashCode.
     */
    @Setter @EqualsAndHashCode.Exclude private boolean usingRalph;
}
